/*
 * Fetches a list of packages and flattens the channels inside them into ChannelItem objects, which
 * it publishes to PlanCache.channelItems. Callers use the lazily created singleton and call fetch,
 * and Volley answers through onResponse or onErrorResponse on this object. Both handlers turn each
 * outcome into a status word (SUCCESS, FAILED, ELSE or ERROR) and a message for the callback. The
 * cache is written before the callback runs, so the callback can read it directly. Each request
 * attempt may wait up to five minutes.
 */
package app.plans.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.callback.ResultCallback2;
import app.recharge.config.AppConstants;
import app.recharge.session.AppInitializer;
import com.app.network.MapStringRequest;
import com.app.network.NetworkSingleton;
import com.app.plans.cache.PlanCache;
import app.plans.model.ChannelItem;
import com.diagnostics.crash.CrashLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanListLoader implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = PlanListLoader.class.getSimpleName();

    /**
     * Key of the latest fetch, URL text followed by parameter text; "blank" before any fetch, used
     * only to prefix crash-log messages.
     */
    public String lastKey="blank";

    public RequestQueue queue;
    public static PlanListLoader instance;

    public PlanListLoader(Context context) {

        queue = NetworkSingleton.getInstance(context).getRequestQueue();

    }

    /**
     * Only the first call builds the loader and an AppInitializer; later calls ignore their
     * context.
     */
    public static PlanListLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PlanListLoader(context);
            new AppInitializer(context);
        }
        return instance;
    }

    /**
     * The shared instance's callback. Each fetch's answer sets it back to that fetch's own callback
     * before it is handled, so overlapping fetches each reach their own caller.
     */
    public ResultCallback2 callback;

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Codes 404, 500, 503 and 504 each get their own message when the server sent a body;
            // any other code, e.g. 400, gets MSG_DEFAULT.
            if (error.networkResponse != null && error.networkResponse.data!=null){
                int statusCode = error.networkResponse!=null?error.networkResponse.statusCode:0;
                if (statusCode==404){
                    callback.onResult("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (statusCode==500){
                    callback.onResult("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (statusCode==503){
                    callback.onResult("ERROR", AppConstants.MSG_UNAVAILABLE);
                } else if (statusCode==504){
                    callback.onResult("ERROR", AppConstants.MSG_TIMEOUT);
                } else
                    callback.onResult("ERROR", AppConstants.MSG_DEFAULT);

                if (AppConstants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else
                // No HTTP answer came, as on a timeout or with no connection.
                callback.onResult("ERROR", AppConstants.MSG_DEFAULT);
        }catch (Exception ex){
            ex.printStackTrace();

            callback.onResult("ERROR", AppConstants.MSG_DEFAULT);
        }

        // Runs after every branch, so each failed request is crash-logged, prefixed with the key
        // of the most recent fetch.
        CrashLogger.log(new Exception(lastKey+" "+error.toString()));
    }

    /**
     * Queues one request and returns at once; the result comes later through onResponse or
     * onErrorResponse.
     */
    public void fetch(ResultCallback2 callback, String url, Map<String, String> params) {

        this.callback=callback;

        Request<String> request = new MapStringRequest(url, params, response -> {
            this.callback = callback;
            onResponse(response);
        }, error -> {
            this.callback = callback;
            onErrorResponse(error);
        });
        if (AppConstants.DEBUG) Log.e(TAG,url.toString()+params.toString());
        lastKey = url.toString()+params.toString();

        // The 300000 ms limit is per attempt, and Volley's default retries and backoff apply on
        // top, so a slow reply can delay the callback beyond five minutes.
        int socketTimeout = 300000;//5 minutes
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

    }

    public ChannelItem channel;

    /**
     * Flat list with one entry per channel rather than per package; after a reply
     * PlanCache.channelItems refers to this same list.
     */
    public List<ChannelItem> plans;

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list per reply keeps the list already cached unchanged while this one is
            // built.
            plans = new ArrayList<>();

            // "null", empty and "[]" bodies give ELSE and leave PlanCache as it was.
            if (!response.equals("null") && !response.equals("") &&!response.equals("[]")) {

                String packageName="", channelName="", category = "", channelNumber="", channelLogo="";

                JSONObject jsonObject = new JSONObject(response);

                String remark = jsonObject.has("Remark") ? jsonObject.getString("Remark") : "";
                String status = jsonObject.has("Status") ? jsonObject.getString("Status") : "";

                if (status.equals("SUCCESS")) {

                    // On SUCCESS, Info must be present and parse as an object; otherwise the parse
                    // throws and the reply ends as ERROR.
                    JSONObject info = new JSONObject(jsonObject.getString("Info"));

                    // Info without a plans key still ends as SUCCESS, with an empty list.
                    if (info.has("plans")) {

                        JSONArray planArray = new JSONArray(info.getString("plans"));

                        for (int p = 0; p < planArray.length(); p++) {

                            JSONObject planJson = planArray.getJSONObject(p);
                            packageName = planJson.has("package_name") ? planJson.getString("package_name") : "";

                            String packagePrice = planJson.has("package_price") ? planJson.getString("package_price") : "";

                            String planDescription = planJson.has("package_description") ? planJson.getString("package_description") : "";

                            // Each package must carry channel_list; one package without it throws
                            // and turns the whole reply into ERROR, dropping packages already
                            // read.
                            JSONArray channelList = new JSONArray(planJson.getString("channel_list"));

                            // A package with an empty channel list adds no entries, so it does not
                            // appear at all.
                            for (int c = 0; c < channelList.length(); c++) {

                                JSONObject channelJson = channelList.getJSONObject(c);

                                channelName = channelJson.has("channel_name") ? channelJson.getString("channel_name") : "";

                                category = channelJson.has("category") ? channelJson.getString("category") : "";

                                channelNumber = channelJson.has("number") ? channelJson.getString("number") : "";

                                channelLogo = channelJson.has("logo") ? channelJson.getString("logo") : "";

                                // Each channel carries its package's name and price; package
                                // "Basic" at price "150" gives the two-line label "Basic\n( Rs 150
                                // )".
                                channel = new ChannelItem(channelName, category, channelNumber, channelLogo, packageName+"\n( Rs "+packagePrice+" )", packageName, packagePrice);

                                plans.add(channel);

                            }
                        }
                    }

                    // Written before the callback so the caller can read the new list once
                    // notified.
                    PlanCache.channelItems = plans;

                    callback.onResult("SUCCESS", "Load");

                } else {

                    // A non-SUCCESS status also publishes the empty list, replacing channels
                    // cached by an earlier reply.
                    PlanCache.channelItems = plans;

                    callback.onResult("FAILED", "No Record Found!");
                }


            } else {

                callback.onResult("ELSE", "No Record Found!");

            }
        } catch (Exception ex) {

            // Any parse error, e.g. a body that is not a JSON object, reports ERROR and crash-logs
            // the body with lastKey; PlanCache is left unchanged.
            callback.onResult("ERROR", "Something wrong happening!!");

            CrashLogger.log(new Exception(lastKey+" "+response));

            if (AppConstants.DEBUG)
                Log.e(TAG, ex.toString());
        }
        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

}
