/*
 * Runs the home screen's server jobs against AppServer, with a fresh app and server before every
 * test. The tests cover login and refresh, the statuses a refresh can answer with, error dialogs,
 * the offline path, the banner slider and the recharge log. A refresh shows the loading indicator
 * and blocks touches on the window until its answer is handled, which untouchable() reads. RT1001,
 * RT3003 and RT4004 are accounts the server answers for differently.
 */
package com.telvilor;

import static com.telvilor.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvilor.activity.LoginActivity;
import com.telvilor.activity.MainActivity;
import com.telvilor.activity.OTPActivity;

import app.home.HomeFragment;
import app.recharge.config.AppConstants;
import app.recharge.request.DashboardRequest;
import app.recharge.session.AppInitializer;

import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
        server();
    }

    /**
     * True while FLAG_NOT_TOUCHABLE is set in the window's layout params, which is how the screen
     * blocks input during a refresh.
     */
    static boolean untouchable(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /**
     * Refreshes the home of a session and returns the screen it started.
     */
    static String refreshAs(String userId, String pin) throws Exception {
        // Only the id, PIN and usertype are written, on top of whatever earlier calls in the test
        // left in the session.
        session(AppInitializer.USER_ID, userId, AppInitializer.USER_PIN, pin, "usertype", "Vendor");
        MainActivity home = startHome();
        home.findViewById(R.id.refresh_fab).performClick();
        // The refresh answer decides which screen starts, so its intent is awaited and only the
        // class name is returned.
        return awaitStarted(home).getComponent().getClassName();
    }

    @Test
    public void loginShowsTheUsersHomeAndRefreshReloadsIt() throws Exception {
        MainActivity home = (MainActivity) login("RT1001", "1234");
        assertEquals("Welcome! 5% cashback on DTH recharges this week", ((TextView) home.findViewById(R.id.marqueetext)).getText().toString());
        assertEquals("Airtel", ((TextView) home.findViewById(R.id.recharge_provider)).getText().toString());
        // RT1001's dashboard enables sixteen grid entries.
        assertEquals(16, ((GridView) home.findViewById(R.id.gridviewtab)).getAdapter().getCount());

        home.findViewById(R.id.refresh_fab).performClick();
        // The indicator and the touch block are checked right after the click, before the looper
        // runs; the wait then ends once the answer lifts the block.
        assertEquals(View.VISIBLE, home.findViewById(R.id.aviLoadingIndicatorView).getVisibility());
        assertTrue(untouchable(home));
        await(() -> !untouchable(home));
        assertEquals(View.GONE, home.findViewById(R.id.aviLoadingIndicatorView).getVisibility());
        assertEquals("SUCCESS", ((TextView) home.findViewById(R.id.recharge_status)).getText().toString());

        LoginActivity wrong = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // userIdEdit, pinEdit and remarkText are read as fields of LoginActivity rather than
        // looked up by id.
        wrong.userIdEdit.setText("RT1001");
        wrong.pinEdit.setText("9999");
        wrong.findViewById(R.id.login_button).performClick();
        await(() -> wrong.remarkText.getText().length() > 0);
        // A wrong PIN keeps the user on the login screen with the server's remark and starts no
        // screen.
        assertEquals("Invalid user id or PIN", wrong.remarkText.getText().toString());
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void refreshStatusesLeadToTheirScreens() throws Exception {
        // A wrong PIN on refresh leads back to login, while RT3003 is sent to OTPActivity.
        assertEquals(LoginActivity.class.getName(), refreshAs("RT1001", "0000"));
        assertEquals(OTPActivity.class.getName(), refreshAs("RT3003", "3333"));

        assertEquals(LoginActivity.class.getName(), refreshAs("RT4004", "4444"));
        // An inactive account goes to login with a toast naming it, and the session's user id and
        // type are emptied.
        assertEquals("Your account RT4004 is inactive. Please contact your distributor.", ShadowToast.getTextOfLatestToast());
        AppInitializer session = new AppInitializer(RuntimeEnvironment.getApplication());
        assertEquals("", session.getUserId());
        assertEquals("", session.getUserType());
    }

    @Test
    public void anHttpErrorOrAnUnknownStatusShowsADialog() throws Exception {
        HomeFragment home = home(startHome());
        HttpServer failing = canned(503, "down");
        HttpServer pending = canned(200, "{\"Status\":\"PENDING\",\"Remark\":\"later\"}");
        try {
            // send is called directly with the canned servers' URLs instead of through the refresh
            // button, and the fragment gets the answer.
            DashboardRequest.getInstance(home.getActivity()).send(home, "RT1001", "1234", false, url(failing), new HashMap<>());
            await(() -> AppConstants.MSG_UNAVAILABLE.equals(dialogMessage()));
            DashboardRequest.getInstance(home.getActivity()).send(home, "RT1001", "1234", false, url(pending), new HashMap<>());
            // PENDING is a status the fragment does not handle, so the dialog shows the server
            // string, not the Remark.
            await(() -> home.getString(R.string.server).equals(dialogMessage()));
            // With pending stopped, the third send gets no answer and shows the default message.
            pending.stop(0);
            DashboardRequest.getInstance(home.getActivity()).send(home, "RT1001", "1234", false, url(pending), new HashMap<>());
            await(() -> AppConstants.MSG_DEFAULT.equals(dialogMessage()));
        } finally {
            failing.stop(0);
            pending.stop(0);
        }
    }

    @Test
    public void offlineRefreshShowsTheNetworkDialogAndReleasesTheWindow() {
        MainActivity home = startHome();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the refresh is refused before any request. The dialog is there
        // without waiting, the window stays touchable and the indicator stays hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.findViewById(R.id.refresh_fab).performClick();
        assertEquals(home.getString(R.string.network_conn), dialogMessage());
        assertFalse(untouchable(home));
        assertEquals(View.GONE, home.findViewById(R.id.aviLoadingIndicatorView).getVisibility());
    }

    @Test
    public void theSliderShowsTheServersBannersOrTheLogo() throws Exception {
        MainActivity home = (MainActivity) login("RT1001", "1234");
        bannerslider.views.BannerSlider slider = home.findViewById(R.id.banner_slider1);
        await(() -> slider.banners.size() == 2);
        // The banner URL is BASE_URL plus banners/, with the space in the file name
        // percent-encoded.
        assertEquals(AppConstants.BASE_URL + "banners/festive%20offer.png", ((RemoteBanner) slider.banners.get(0)).url);

        // With the token set to expired, the slider gets only the logo drawable.
        session("token", "expired");
        bannerslider.views.BannerSlider logoSlider = startHome().findViewById(R.id.banner_slider1);
        await(() -> logoSlider.banners.size() == 1);
        assertEquals(R.drawable.logo, ((DrawableBanner) logoSlider.banners.get(0)).drawable);
    }

    @Test
    public void theRechargeLogShowsTheServersLastRecharge() throws Exception {
        login("RT1001", "1234");
        // The session is overwritten with stale values after login, and the new home shows them
        // first.
        session("provider", "old", "status", "FAILED");
        MainActivity home = startHome();
        TextView provider = home.findViewById(R.id.recharge_provider);
        assertEquals("old", provider.getText().toString());
        // A log response with an empty body is handed to the fragment. As the wait shows, the
        // server's last recharge then replaces the stale provider and status.
        home(home).onApiResponse(null, null, "log", "");
        await(() -> provider.getText().toString().equals("Airtel"));
        assertEquals("SUCCESS", ((TextView) home.findViewById(R.id.recharge_status)).getText().toString());
    }
}
