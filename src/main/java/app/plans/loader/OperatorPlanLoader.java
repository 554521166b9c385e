/*
 * Fetches one operator's plan list over HTTP through a shared Volley queue and turns the JSON
 * answer into Plan objects. A caller gets the lazily created singleton and calls fetch with a
 * callback, a URL and form parameters. Volley later answers through onResponse or onErrorResponse
 * on this same object. Each outcome reaches the callback as a status word (SUCCESS, FAILED, ELSE
 * or ERROR) and a message. The parsed list is written to the static PlanCache.plans before the
 * callback runs, so the callback can read the cache straight away.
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
import app.plans.model.Plan;
import com.diagnostics.crash.CrashLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperatorPlanLoader implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = OperatorPlanLoader.class.getSimpleName();

    /**
     * Key of the latest fetch, made of the URL text followed by the parameter map text; it stays
     * "blank" until the first fetch and only prefixes crash-log messages.
     */
    public String lastKey="blank";

    public RequestQueue queue;
    public static OperatorPlanLoader instance;

    public OperatorPlanLoader(Context context) {

        queue = NetworkSingleton.getInstance(context).getRequestQueue();

    }

    /**
     * Only the first call builds the loader and an AppInitializer from its context; later calls
     * ignore the context they pass.
     */
    public static OperatorPlanLoader getInstance(Context context) {
        if (instance == null) {
            instance = new OperatorPlanLoader(context);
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
            // A status is mapped only when the server sent a body: for example 503 gives
            // MSG_UNAVAILABLE and 401 falls through to MSG_DEFAULT.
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

        // Runs after every branch, including the catch, so each failed request is crash-logged
        // with the key of the most recent fetch.
        CrashLogger.log(new Exception(lastKey+" "+error.toString()));
    }

    /**
     * Queues one request and returns at once; the outcome arrives later through onResponse or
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

        // This limit applies to each attempt; Volley's default retry count and backoff multiplier
        // apply on top of it.
        int socketTimeout = 10000;//10 seconds
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

    }

    public Plan plan;

    public List<Plan> plans;

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list per response leaves the list already held by PlanCache unchanged while
            // this one is filled.
            plans = new ArrayList<>();

            // These three bodies count as no data and give ELSE without touching PlanCache.
            if (!response.equals("null") && !response.equals("") &&!response.equals("[]")) {

                String amount = "", id="", benefit = "", opName="";

                JSONObject jsonObject = new JSONObject(response);

                String remark = jsonObject.has("Remark") ? jsonObject.getString("Remark") : "";

                String status = jsonObject.has("Status") ? jsonObject.getString("Status") : "";

                // Data is parsed before Status is checked, so a reply with no Data object throws
                // and ends as ERROR even when it is a failure reply.
                JSONObject data = new JSONObject(jsonObject.getString("Data"));

                id = data.has("Id") ? data.getString("Id") : "";
                opName = data.has("OpName") ? data.getString("OpName") : "";

                if (status.equals("SUCCESS")) {

                    if (jsonObject.has("Info")) {

                        JSONArray operatorPlans = new JSONArray(jsonObject.getString("Info"));

                        for (int i = 0; i < operatorPlans.length(); i++) {

                            JSONObject plansJson = operatorPlans.getJSONObject(i);

                            amount = plansJson.has("amount") ? plansJson.getString("amount") : "";
                            benefit = plansJson.has("benefit") ? plansJson.getString("benefit") : "";

                            // The label joins operator name and id: OpName "Alpha" and Id "12"
                            // give "Alpha ( 12 ) ". Validity and category are left empty.
                            plan = new Plan(amount, benefit, "", "", opName+" ( "+id+" ) ");

                            plans.add(plan);

                        }
                    }

                    // Written before the callback so the caller sees the new list when notified; a
                    // SUCCESS reply without Info publishes an empty list, and a non-SUCCESS status
                    // below does the same.
                    PlanCache.plans = plans;

                    callback.onResult("SUCCESS", "Load");

                } else {

                    PlanCache.plans = plans;

                    callback.onResult("FAILED", "Data not found!");
                }


            } else {

                callback.onResult("ELSE", "No Record Found!");

            }
        } catch (Exception ex) {

            // Any parse failure, such as a body that is not a JSON object, lands here, and
            // PlanCache keeps what it held before.
            callback.onResult("ERROR", "Something wrong happening!!");

            CrashLogger.log(new Exception(lastKey+" "+response));

            if (AppConstants.DEBUG)
                Log.e(TAG, ex.toString());
        }
        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

}
