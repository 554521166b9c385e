/*
 * Tests the four plan loaders against one-answer HttpServers from canned(). Each fetch reports a
 * status and a message through ResultCallback2, and on success fills the static lists in
 * PlanCache. load() wraps one fetch and the wait for its callback. loaders() puts the four
 * getInstance singletons behind one Loader shape, so the HTTP error and overlap checks run over
 * all of them. freshApp before each test has getInstance build each loader anew.
 */
package com.telvilor;

import static com.telvilor.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.app.callback.ResultCallback2;
import com.app.plans.cache.PlanCache;
import com.sun.net.httpserver.HttpServer;

import app.plans.loader.OperatorPlanLoader;
import app.plans.loader.PlanListLoader;
import app.plans.loader.TariffLoader;
import app.plans.loader.TextPlanLoader;
import app.plans.model.ChannelItem;
import app.plans.model.Plan;
import app.recharge.config.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlanLoadersTest {

    /**
     * The shape shared by the four fetch methods, so references to any of them fit one array.
     */
    interface Loader {
        void fetch(ResultCallback2 callback, String url, Map<String, String> params);
    }

    @Before
    public void setUp() {
        freshApp();
    }

    /**
     * Has the loader fetch from a server answering code and body, and returns "status|message".
     * With code 0 the server is stopped first, so the fetch gets no answer at all.
     */
    static String load(Loader loader, int code, String body) throws Exception {
        HttpServer server = canned(code, body);
        List<String> results = new ArrayList<>();
        try {
            // The server is stopped before the fetch, leaving nothing listening at the URL, so the
            // request fails with no HTTP status at all.
            if (code == 0)
                server.stop(0);
            Map<String, String> params = new HashMap<>();
            params.put("Operator", "7");
            // Status and message are joined with "|", so a success reported as SUCCESS and Load
            // returns SUCCESS|Load.
            loader.fetch((status, message) -> results.add(status + "|" + message), url(server), params);
            await(() -> !results.isEmpty());
        } finally {
            // The server is stopped even when the wait times out, so no listener is left for later
            // tests.
            server.stop(0);
        }
        // Only the first callback is returned; a second one for the same fetch would go unchecked
        // here.
        return results.get(0);
    }

    static TariffLoader tariff() {
        return TariffLoader.getInstance(RuntimeEnvironment.getApplication());
    }

    static Loader[] loaders() {
        return new Loader[] {tariff()::fetch, OperatorPlanLoader.getInstance(RuntimeEnvironment.getApplication())::fetch,
                PlanListLoader.getInstance(RuntimeEnvironment.getApplication())::fetch,
                TextPlanLoader.getInstance(RuntimeEnvironment.getApplication())::fetch};
    }

    @Test
    public void tariffLoaderKeepsKnownCategoriesWithTheirLabels() throws Exception {
        assertEquals("SUCCESS|Load", load(tariff()::fetch, 200, "{\"Status\":\"SUCCESS\",\"Info\":{\"plans\":["
                + "{\"category\":\"3g/4g data\",\"amount\":\"249\",\"benefit\":\"1.5GB/day\",\"validity\":\"28 days\"},"
                + "{\"category\":\"lottery\",\"amount\":\"1\"},{\"category\":\"sms\",\"amount\":\"19\"}]}}"));
        // Of the three plans, the lottery one is dropped, leaving two in the cache. 3g/4g data is
        // labelled 3G/4G and sms is labelled SMS, while the raw category is kept beside the label.
        assertEquals(2, PlanCache.plans.size());
        Plan data = PlanCache.plans.get(0);
        assertEquals("3G/4G|3g/4g data|249|1.5GB/day|28 days", data.getLabel() + "|" + data.getCategory() + "|"
                + data.getAmount() + "|" + data.getBenefit() + "|" + data.getValidity());
        assertEquals("SMS", PlanCache.plans.get(1).getLabel());
    }

    @Test
    public void statusBranchesOfTheLoaders() throws Exception {
        List<Plan> before = PlanCache.plans;
        assertEquals("ERROR|Something wrong happening!!", load(tariff()::fetch, 200, "not json"));
        // A body that is not JSON reports ERROR and leaves PlanCache.plans as the very same list
        // object, not even replaced by an empty one.
        assertSame(before, PlanCache.plans);
        // A JSON array where an object is expected reports ELSE with No Record Found!.
        assertEquals("ELSE|No Record Found!", load(tariff()::fetch, 200, "[]"));
        assertEquals("FAILED|Data not found!", load(tariff()::fetch, 200, "{\"Status\":\"FAILED\",\"Info\":{\"plans\":[]}}"));
        assertEquals(0, PlanCache.plans.size());

        OperatorPlanLoader operator = OperatorPlanLoader.getInstance(RuntimeEnvironment.getApplication());
        // plans is set to null first, so a size of 0 after the FAILED answer shows the loader put
        // a new empty list in place.
        PlanCache.plans = null;
        assertEquals("FAILED|Data not found!", load(operator::fetch, 200, "{\"Status\":\"FAILED\",\"Data\":{}}"));
        assertEquals(0, PlanCache.plans.size());

        PlanListLoader list = PlanListLoader.getInstance(RuntimeEnvironment.getApplication());
        // A SUCCESS package with no price or channel list gives ERROR from PlanListLoader, not an
        // empty result.
        assertEquals("ERROR|Something wrong happening!!", load(list::fetch, 200,
                "{\"Status\":\"SUCCESS\",\"Info\":{\"plans\":[{\"package_name\":\"Basic\"}]}}"));
        // An empty body makes TextPlanLoader report ELSE.
        assertEquals("ELSE|No Record Found!", load(TextPlanLoader.getInstance(RuntimeEnvironment.getApplication())::fetch, 200, ""));
    }

    @Test
    public void operatorLoaderLabelsEachPlanWithTheOperator() throws Exception {
        OperatorPlanLoader loader = OperatorPlanLoader.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("SUCCESS|Load", load(loader::fetch, 200, "{\"Status\":\"SUCCESS\",\"Data\":{\"Id\":\"7\",\"OpName\":\"Op\"},"
                + "\"Info\":[{\"amount\":\"10\",\"benefit\":\"Talktime 7.47\"},{\"amount\":\"20\",\"benefit\":\"Talktime 14.95\"}]}"));
        assertEquals(2, PlanCache.plans.size());
        // Each plan is labelled OpName ( Id ) with a trailing space, here Op ( 7 ), and keeps its
        // own amount, 20 for the second.
        assertEquals("Op ( 7 ) ", PlanCache.plans.get(1).getLabel());
        assertEquals("20", PlanCache.plans.get(1).getAmount());
    }

    @Test
    public void planListLoaderGivesOneItemPerChannel() throws Exception {
        PlanListLoader loader = PlanListLoader.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("SUCCESS|Load", load(loader::fetch, 200, "{\"Status\":\"SUCCESS\",\"Info\":{\"plans\":[{\"package_name\":\"Basic\","
                + "\"package_price\":\"199\",\"channel_list\":[{\"channel_name\":\"News One\",\"category\":\"News\",\"number\":\"101\","
                + "\"logo\":\"n1.png\"},{\"channel_name\":\"Sports Two\",\"category\":\"Sports\",\"number\":\"202\"}]}]}}"));
        // There is one ChannelItem per channel, not per package, so a package of two channels
        // gives two items.
        assertEquals(2, PlanCache.channelItems.size());
        ChannelItem sports = PlanCache.channelItems.get(1);
        assertEquals("Basic\n( Rs 199 )", sports.label);
        // Each item copies its package's name and price and is labelled with the name, a newline
        // and ( Rs price ). The second channel has no logo, which comes back as an empty string.
        assertEquals("Sports Two|Sports|202||Basic|199", sports.channelName + "|" + sports.category + "|" + sports.number
                + "|" + sports.logo + "|" + sports.packageName + "|" + sports.packagePrice);
    }

    @Test
    public void textPlanLoaderHandsOverTheBody() throws Exception {
        // TextPlanLoader passes the raw body through as the SUCCESS message.
        assertEquals("SUCCESS|Rs 10: Talktime 7.47", load(TextPlanLoader.getInstance(RuntimeEnvironment.getApplication())::fetch, 200, "Rs 10: Talktime 7.47"));
    }

    @Test
    public void httpErrorsMapToTheirMessages() throws Exception {
        // Code i expects messages[i]: 404 not found, 500 server error, 503 unavailable and 504
        // timeout. Any other code, such as 418, gets the default message, and so does no answer at
        // all (0). All four loaders must agree.
        int[] codes = {404, 500, 503, 504, 418, 0};
        String[] messages = {AppConstants.MSG_NOT_FOUND, AppConstants.MSG_SERVER_ERROR, AppConstants.MSG_UNAVAILABLE,
                AppConstants.MSG_TIMEOUT, AppConstants.MSG_DEFAULT, AppConstants.MSG_DEFAULT};
        for (Loader loader : loaders())
            for (int i = 0; i < codes.length; i++)
                assertEquals("ERROR|" + messages[i], load(loader, codes[i], "error page"));
    }

    @Test
    public void overlappingFetchesEachReachTheirOwnCaller() throws Exception {
        // One server answers all eight fetches; [] only gives a quick reply, since just the number
        // of callbacks matters here.
        HttpServer server = canned(200, "[]");
        try {
            for (Loader loader : loaders()) {
                List<String> first = new ArrayList<>();
                List<String> second = new ArrayList<>();
                // Both fetches go to the same singleton before either is answered, and each must
                // be answered through its own callback.
                loader.fetch((status, message) -> first.add(status), url(server), new HashMap<>());
                loader.fetch((status, message) -> second.add(status), url(server), new HashMap<>());
                await(() -> first.size() == 1 && second.size() == 1);
            }
        } finally {
            server.stop(0);
        }
    }
}
