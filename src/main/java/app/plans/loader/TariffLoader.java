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

/**
 * Fetches recharge tariffs and keeps only offers whose category is one of a fixed set of names.
 * Each kept offer becomes a Plan carrying the raw category and a display label. Callers use the
 * lazily created singleton and call fetch, and Volley answers through onResponse or
 * onErrorResponse. Each outcome reaches the callback as a status word and a message after
 * PlanCache.plans has been written. OperatorPlanLoader writes the same static field, so whichever
 * of the two loaders answered last decides what it holds.
 */
public class TariffLoader implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = TariffLoader.class.getSimpleName();

    /**
     * Key of the latest fetch, URL text followed by parameter text; "blank" before any fetch and
     * used only to prefix crash-log messages.
     */
    public String lastKey="blank";

    public RequestQueue queue;
    public static TariffLoader instance;

    public TariffLoader(Context context) {

        queue = NetworkSingleton.getInstance(context).getRequestQueue();

    }

    /**
     * Only the first call builds the loader and an AppInitializer; later calls ignore the context
     * they pass.
     */
    public static TariffLoader getInstance(Context context) {
        if (instance == null) {
            instance = new TariffLoader(context);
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
            // A status is mapped only when the server sent a body: 404, 500, 503 and 504 have
            // their own messages, and any other code, e.g. 400, gets MSG_DEFAULT. With no body, as
            // after a timeout, MSG_DEFAULT is used.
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
     * onErrorResponse on this object.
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

        // The 300000 ms limit is per attempt; Volley's default retry count and backoff multiplier
        // apply on top, so the callback may wait longer than five minutes.
        int socketTimeout = 300000;//5 minutes
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

    }

    public Plan plan;

    /**
     * Plans from the latest reply; after a reply PlanCache.plans refers to this same list.
     */
    public List<Plan> plans;

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list per reply keeps the list already cached unchanged while this one is
            // filled.
            plans = new ArrayList<>();

            // "null", empty and "[]" bodies give ELSE and leave PlanCache as it was.
            if (!response.equals("null") && !response.equals("") &&!response.equals("[]")) {

                String amount = "", validity = "", benefit = "", category = "";

                JSONObject jsonObject = new JSONObject(response);

                // A missing Status becomes "", which takes the FAILED branch.
                String status = jsonObject.has("Status") ? jsonObject.getString("Status") : "";

                String remark = jsonObject.has("Remark") ? jsonObject.getString("Remark") : "";

                if (status.equals("SUCCESS")) {

                    // On SUCCESS, Info must be present and parse as an object; otherwise the parse
                    // throws and the whole reply ends as ERROR.
                    JSONObject info = new JSONObject(jsonObject.getString("Info"));

                    // Info without a plans key still ends as SUCCESS, with an empty list.
                    if (info.has("plans")) {

                        JSONArray offers = new JSONArray(info.getString("plans"));

                        for (int i = 0; i < offers.length(); i++) {

                            JSONObject offerJson = offers.getJSONObject(i);

                            // An offer without a category gets "", which matches no branch below,
                            // so that offer is dropped.
                            category = offerJson.has("category") ? offerJson.getString("category") : "";

                            // Categories are compared exactly and case-sensitively, so any value
                            // not listed, e.g. "Data" or "3G/4G data", adds nothing. Offers keep
                            // the server's order. Each branch rereads amount, benefit and
                            // validity, so no value carries over from an earlier offer, and
                            // missing keys become "".
                            if (category.equals("3g/4g data")) {
                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                // The Plan keeps the server's category and a separate display
                                // label; here category "3g/4g data" is shown as "3G/4G".
                                plan = new Plan(amount, benefit, validity, category, "3G/4G");

                                plans.add(plan);

                            } else if (category.equals("frc/src")) {
                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                // For example, an offer {"category":"frc/src","amount":"49"}
                                // becomes a Plan with amount "49", empty benefit and validity, and
                                // label "FRC/SRC".
                                plan = new Plan(amount, benefit, validity, category, "FRC/SRC");

                                plans.add(plan);

                            } else if (category.equals("full talktime")) {
                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                plan = new Plan(amount, benefit, validity, category, "FULL TALKTIME");

                                plans.add(plan);

                            } else if (category.equals("international roaming")) {
                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                plan = new Plan(amount, benefit, validity, category, "INTERNATIONAL ROAMING");

                                plans.add(plan);

                            } else if (category.equals("isd pack")) {
                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                plan = new Plan(amount, benefit, validity, category, "ISD PACK");

                                plans.add(plan);

                            } else if (category.equals("smart recharge")) {
                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                plan = new Plan(amount, benefit, validity, category, "SMART RECHARGE");

                                plans.add(plan);

                            } else if (category.equals("sms")) {
                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                plan = new Plan(amount, benefit, validity, category, "SMS");

                                plans.add(plan);

                            } else if (category.equals("talktime")) {

                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                // Lowercase "talktime" is labelled "TALKTIME", while capitalised
                                // "Talktime" has its own branch and keeps "Talktime", so both
                                // spellings are kept under different labels.
                                plan = new Plan(amount, benefit, validity, category, "TALKTIME");

                                plans.add(plan);

                            } else if (category.equals("stv")) {

                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                plan = new Plan(amount, benefit, validity, category, "STV");

                                plans.add(plan);

                            } else if (category.equals("Cricket Pack")) {

                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                // For this and the next three categories, the label is the
                                // category text unchanged.
                                plan = new Plan(amount, benefit, validity, category, "Cricket Pack");

                                plans.add(plan);

                            } else if (category.equals("JioPhone")) {

                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                plan = new Plan(amount, benefit, validity, category, "JioPhone");

                                plans.add(plan);

                            } else if (category.equals("JioPrime")) {

                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                plan = new Plan(amount, benefit, validity, category, "JioPrime");

                                plans.add(plan);

                            } else if (category.equals("Talktime")) {

                                amount = offerJson.has("amount") ? offerJson.getString("amount") : "";
                                benefit = offerJson.has("benefit") ? offerJson.getString("benefit") : "";
                                validity = offerJson.has("validity") ? offerJson.getString("validity") : "";

                                plan = new Plan(amount, benefit, validity, category, "Talktime");

                                plans.add(plan);

                            }
                        }
                    }

                    // Written before the callback so the caller can read the new list as soon as
                    // it is told SUCCESS.
                    PlanCache.plans = plans;

                    callback.onResult("SUCCESS", "Load");

                } else {

                    // A non-SUCCESS status publishes the empty list as well, replacing plans
                    // cached by an earlier reply.
                    PlanCache.plans = plans;

                    callback.onResult("FAILED", "Data not found!");
                }


            } else {

                callback.onResult("ELSE", "No Record Found!");

            }
        } catch (Exception ex) {

            // Any parse error, e.g. a body that is not a JSON object, reports ERROR and crash-logs
            // the body with lastKey; PlanCache keeps its previous list.
            callback.onResult("ERROR", "Something wrong happening!!");

            CrashLogger.log(new Exception(lastKey+" "+response));

            if (AppConstants.DEBUG)
                Log.e(TAG, ex.toString());
        }
        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

}
