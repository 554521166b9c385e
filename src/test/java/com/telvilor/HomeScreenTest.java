/*
 * Builds MainActivity over values written straight into AppInitializer, with no login and no
 * server. The tests check what the home screen shows from those values: the marquee, the sales
 * targets, and the last recharge with its colour and date format. They also check the service
 * grid, whose entries and target screens depend on usertype and the service flags. freshApp runs
 * before each test, so the screens' request singletons are made again.
 */
package com.telvilor;

import static com.telvilor.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilor.activity.LoadMoneyActivity;
import com.telvilor.activity.MainActivity;
import com.telvilor.activity.OperatorsActivity;
import com.telvilor.activity.ReportServicesActivity;
import com.telvilor.ekodmr.eko.MoneyActivity;
import com.telvilor.ipaydmr.activity.MoneyIPayActivity;

import app.recharge.config.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        freshApp();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSessionsDataAndLastRecharge() throws Exception {
        session("usertype", "Vendor", "marquee", "<b>Big</b> offers today", "saletarget", "50000", "remainingtarget", "1250",
                "provider", "Airtel", "number", "9876543210", "amount", "199", "time", "2026-12-01T10:15:00", "status", "FAILED");
        MainActivity home = startHome();

        // The marquee is stored as HTML and shown without its tags, so <b>Big</b> offers today
        // reads Big offers today.
        assertEquals("Big offers today", text(home, R.id.marqueetext));
        assertEquals(View.VISIBLE, home.findViewById(R.id.marqueetext).getVisibility());
        assertEquals("50000", text(home, R.id.saletarget));
        assertEquals("1250", text(home, R.id.remainingtarget));
        assertEquals("Airtel", text(home, R.id.recharge_provider));
        assertEquals("9876543210", text(home, R.id.recharge_mn));
        // The amount is shown with AppConstants.CURRENCY_SYMBOL in front, 199 becoming that symbol
        // then 199.
        assertEquals(AppConstants.CURRENCY_SYMBOL + "199", text(home, R.id.recharge_amount));
        // The expected text is built with the same two patterns because day and month names and
        // the am/pm marker follow the default locale. In English, 2026-12-01T10:15:00 reads Tue 01
        // December 2026 10:15:AM.
        String shown = new SimpleDateFormat("EE dd MMMM yyyy hh:mm:aa")
                .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2026-12-01T10:15:00"));
        assertEquals(shown, text(home, R.id.recharge_time));
        assertEquals("FAILED", text(home, R.id.recharge_status));
        // A FAILED status is coloured red.
        assertEquals(Color.RED, ((TextView) home.findViewById(R.id.recharge_status)).getCurrentTextColor());
    }

    @Test
    public void successIsGreenAMalformedStampShowsAsItIsAndAShortMarqueeHides() {
        session("usertype", "Vendor", "marquee", "!", "time", "2026-12-01T10:15:00", "status", "SUCCESS");
        MainActivity home = startHome();
        // A SUCCESS status is coloured #259b24.
        assertEquals(Color.parseColor("#259b24"), ((TextView) home.findViewById(R.id.recharge_status)).getCurrentTextColor());

        // Only time changes here. The one-character marquee from the first call stays in the
        // session, and the check below finds it hidden.
        session("time", "yesterday noon");
        home = startHome();
        // A time that does not parse with the yyyy-MM-dd'T'HH:mm:ss pattern is shown as stored,
        // with no error.
        assertEquals("yesterday noon", text(home, R.id.recharge_time));
        assertEquals(View.GONE, home.findViewById(R.id.marqueetext).getVisibility());
    }

    @Test
    public void gridListsTheEnabledServicesAndOpensTheirScreens() throws Exception {
        session("usertype", "Vendor", "aeps", "true", "mobile", "true", "dth", "false", "bus", "true",
                "moneytransfer", "true", "money", "true", "upi", "true",
                "moneytransfertitle", "IMPS Transfer", "moneytitle", "Express Money");
        MainActivity home = startHome();
        GridView grid = home.findViewById(R.id.gridviewtab);

        // A Vendor's grid is headed by the recharge_paybills string.
        assertEquals(home.getString(R.string.recharge_paybills), text(home, R.id.textbox));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.service_name)).getText().toString());
        // For a Vendor the grid follows these flags. DTH is missing because dth is false, and UPI
        // is absent even with upi true. Add Money and Broadband appear without any flag, and the
        // two money entries take their labels from moneytransfertitle and moneytitle.
        assertEquals(List.of("AEPS", "Add Money", "Mobile", "Broadband", "Bus", "IMPS Transfer", "Express Money"), labels);
        // Position 2 is Mobile, whose icon is built from ic_prepaid.
        ImageView icon = grid.getAdapter().getView(2, null, grid).findViewById(R.id.service_icon);
        assertEquals(R.drawable.ic_prepaid, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // With a null view, the click still reaches the grid's item listener by its position.
        grid.performItemClick(null, 2, 0);
        Intent mobile = shadowOf(home).getNextStartedActivity();
        assertEquals(OperatorsActivity.class.getName(), mobile.getComponent().getClassName());
        // Mobile opens OperatorsActivity with the title Mobile Recharge and TYPE_MOBILE in its
        // extras, and the opened screen takes its title from that extra.
        assertEquals("Mobile Recharge", mobile.getStringExtra(AppConstants.EXTRA_TITLE));
        assertEquals(AppConstants.TYPE_MOBILE, mobile.getStringExtra(AppConstants.EXTRA_TYPE));
        assertEquals("Mobile Recharge", Robolectric.buildActivity(OperatorsActivity.class, mobile).setup().get().getTitle());

        // Position 4 is Bus, which starts no screen and only shows the coming_soon toast.
        grid.performItemClick(null, 4, 0);
        assertEquals(home.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
        Class<?>[] screens = {MoneyIPayActivity.class, MoneyActivity.class, LoadMoneyActivity.class};
        // Positions 5, 6 and 1 are IMPS Transfer, Express Money and Add Money, opening
        // MoneyIPayActivity, MoneyActivity and LoadMoneyActivity in that order.
        int[] positions = {5, 6, 1};
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(null, positions[i], 0);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // The report button sits outside the grid and opens ReportServicesActivity.
        home.findViewById(R.id.report).performClick();
        assertEquals(ReportServicesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNonVendorWithUpiAloneGetsTheUpiGridAndNoFlagHidesIt() {
        session("usertype", "Retailer", "upi", "true", "mobile", "true");
        MainActivity home = startHome();
        // A non-Vendor with upi true gets the upi heading and a grid of one entry, so mobile true
        // adds nothing for a Retailer.
        assertEquals(home.getString(R.string.upi), text(home, R.id.textbox));
        assertEquals(1, ((GridView) home.findViewById(R.id.gridviewtab)).getAdapter().getCount());

        // usertype Retailer stays from the earlier call. With upi false the whole tab is hidden.
        session("upi", "false");
        home = startHome();
        assertEquals(View.GONE, home.findViewById(R.id.tab).getVisibility());
    }
}
