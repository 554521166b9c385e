/*
 * Helpers the Robolectric tests share. server() starts AppServer on the port of
 * AppConstants.BASE_URL, so the app's own requests reach it. freshApp() drops the app's
 * singletons, and session() writes values into AppInitializer. login() drives the login screen and
 * builds whichever activity it started. await() is where the main looper is run, so each wait for
 * an answer (awaitStarted, the tests' own waits) goes through it. canned() and url() give a second
 * HttpServer on a free port for tests that pass a URL themselves.
 */
package com.telvilor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.network.NetworkSingleton;
import com.sun.net.httpserver.HttpServer;
import com.telvilor.activity.LoginActivity;
import com.telvilor.activity.MainActivity;

import app.home.HomeFragment;
import app.plans.loader.OperatorPlanLoader;
import app.plans.loader.PlanListLoader;
import app.plans.loader.TariffLoader;
import app.plans.loader.TextPlanLoader;
import app.recharge.aeps.AepsRequest;
import app.recharge.banner.BannerRepository;
import app.recharge.config.AppConstants;
import app.recharge.request.BannerRequest;
import app.recharge.request.DashboardRequest;
import app.recharge.request.RechargeLogRequest;
import app.recharge.session.AppInitializer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

/**
 * What the tests share: the stand-in server, a fresh app for each test (Robolectric gives each
 * test a new application, so the app's singletons are made again), the session and the wait for
 * Volley's answers on the main looper.
 */
public class AppTestSupport {

    /**
     * The app builds its request URLs from AppConstants.BASE_URL, so the server must listen on
     * that port; the returned server is not stopped here.
     */
    public static AppServer server() throws Exception {
        return AppServer.start(URI.create(AppConstants.BASE_URL).getPort());
    }

    /**
     * Each request and loader class keeps a static instance that its getInstance would reuse, so
     * this runs before any screen is built in a test to have them made again for the new
     * application.
     */
    public static void freshApp() {
        // The old queue is stopped before it is dropped, so its dispatcher threads take no further
        // requests.
        if (NetworkSingleton.instance != null)
            NetworkSingleton.instance.getRequestQueue().stop();
        NetworkSingleton.instance = null;
        DashboardRequest.instance = null;
        BannerRequest.instance = null;
        RechargeLogRequest.instance = null;
        AepsRequest.instance = null;
        TariffLoader.instance = null;
        OperatorPlanLoader.instance = null;
        PlanListLoader.instance = null;
        TextPlanLoader.instance = null;
        // The banner list is static and cleared in place rather than replaced, so anything still
        // holding it sees it empty.
        BannerRepository.banners.clear();
    }

    /**
     * Arguments are key, value pairs in order; an odd count throws ArrayIndexOutOfBoundsException
     * at the last key. Values from earlier calls stay unless overwritten, as the tests that call
     * session twice rely on.
     */
    public static AppInitializer session(String... keysAndValues) {
        AppInitializer session = new AppInitializer(RuntimeEnvironment.getApplication());
        for (int i = 0; i < keysAndValues.length; i += 2)
            session.put(keysAndValues[i], keysAndValues[i + 1]);
        return session;
    }

    /**
     * Gives null if no fragment with HomeFragment.TAG has been added to the activity.
     */
    public static HomeFragment home(FragmentActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist
     * when it is returned.
     */
    public static MainActivity startHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Logs in through the login screen, as a user would, and opens the screen it started.
     */
    public static Activity login(String userId, String pin) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.login_pin)).setText(pin);
        login.findViewById(R.id.login_button).performClick();
        // The login answer comes back asynchronously, so the started intent is awaited rather than
        // read at once.
        Intent started = awaitStarted(login);
        // The target class is loaded from the intent's component name, so this works for whichever
        // screen the server's answer leads to. The same intent is passed so that screen gets its
        // extras.
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. Each pass idles the looper, checks, then sleeps 10 ms
        // so network threads can post their answers.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs everything already posted to the main looper, which is where Volley's
            // answers and so the condition change.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // The condition has been checked after the latest idle before the test fails with
            // timed out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * The text of the alert dialog on screen, or null when none shows.
     */
    public static String dialogMessage() {
        // Only the latest dialog is looked at, so an alert behind a newer dialog of another kind
        // gives null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString() : null;
    }

    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        // A one-element array, because the lambda may only capture effectively final locals; it
        // both tests the intent and keeps it.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so a later call on the same
        // activity will not see it again.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * A server on this machine that answers every call with the given HTTP code and body; the
     * caller stops it.
     */
    public static HttpServer canned(int code, String body) throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body; an empty body gives 0, which
            // HttpServer sends as a chunked response of any length.
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing the exchange ends the response, so the client sees the whole body.
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        // Every path reaches the single "/" context, so this base URL serves any request the app
        // builds on it.
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }
}
