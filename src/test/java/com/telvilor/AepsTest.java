/*
 * Robolectric tests of the AEPS tile, from login to the payment screen and back, each starting
 * from freshApp() and server(). They check that the credentials arrive as the payment intent's
 * extras, and that a missing credential and an unknown token each end in their own message with
 * the progress dialog closed. They also check that the payment screen's result makes the home
 * screen reload. Helpers such as login, home, await and session are imported statically from
 * AppTestSupport.
 */
package com.telvilor;

import static com.telvilor.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.telvilor.activity.MainActivity;

import app.home.HomeFragment;

import in.co.eko.ekopay.EkoPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AepsTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
        server();
    }

    /**
     * Taps the AEPS tile of a logged-in Vendor and returns the payment screen it started.
     */
    static ShadowActivity.IntentForResult tapAeps(MainActivity home) throws InterruptedException {
        HomeFragment fragment = home(home);
        ((GridView) home.findViewById(R.id.gridviewtab)).performItemClick(null, 0, 0);
        // The dialog is checked right after the click, so the tile must open it before its request
        // answers.
        assertTrue(fragment.progressDialog.isShowing());
        // A one-element array lets the await lambda hand the start it found back out.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Every start is logged here, the login's start of the home too (request code -1).
        await(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null && started[0].requestCode != -1);
        assertFalse(fragment.progressDialog.isShowing());
        return started[0];
    }

    @Test
    public void theCredentialsReachThePaymentScreen() throws Exception {
        Intent payment = tapAeps((MainActivity) login("RT1001", "1234")).intent;
        assertEquals(EkoPayActivity.class.getName(), payment.getComponent().getClassName());
        String[][] extras = {{"environment", "uat"}, {"product", "aeps"}, {"secret_key_timestamp", "1765700000000"},
                {"secret_key", "k3J9dQ2mZx7"}, {"developer_key", "dev-8a41c0"}, {"initiator_id", "9000012345"},
                {"callback_url", "http://localhost/aeps/callback"}, {"user_code", "20810200"},
                {"initiator_logo_url", "http://localhost/logo.png"}, {"partner_name", "Telvilor"}};
        // Comparing the count first means an extra beyond the expected ten also fails the test.
        assertEquals(extras.length, payment.getExtras().size());
        for (String[] extra : extras)
            assertEquals(extra[1], payment.getStringExtra(extra[0]));
    }

    @Test
    public void anAnswerWithoutCredentialsToastsAndAnUnknownTokenShowsTheDialog() throws Exception {
        HomeFragment retailer = home((MainActivity) login("RT2002", "2222"));
        retailer.startAepsRequest();
        await(() -> "AEPS is not active for this account.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(retailer.progressDialog.isShowing());

        // Replacing the stored token makes the same call go out with a token the server does not
        // know.
        session("token", "unknown");
        retailer.startAepsRequest();
        await(() -> "Session expired. Please log in again.".equals(dialogMessage()));
        assertFalse(retailer.progressDialog.isShowing());
    }

    @Test
    public void thePaymentResultReloadsTheDashboard() throws Exception {
        MainActivity home = (MainActivity) login("RT1001", "1234");
        Intent payment = tapAeps(home).intent;
        Activity eko = Robolectric.buildActivity(EkoPayActivity.class, payment).setup().get();
        // The payment screen reports RESULT_CANCELED here, so the reload checked below also
        // follows a cancelled payment.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eko).getResultCode());

        shadowOf(home).receiveResult(payment, shadowOf(eko).getResultCode(), shadowOf(eko).getResultIntent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.aviLoadingIndicatorView).getVisibility());
        // The wait ends once the window no longer carries FLAG_NOT_TOUCHABLE, after which the
        // indicator must be hidden.
        await(() -> (home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        assertEquals(View.GONE, home.findViewById(R.id.aviLoadingIndicatorView).getVisibility());
    }
}
