/*
 * Shares one instance and writes the Info fields of a SUCCESS answer into the same preferences the
 * dashboard fills, so a field of the same name replaces the dashboard's value. A SUCCESS with no
 * Info throws, which ServerRequest reports as ERROR.
 */
package app.recharge.request;

import android.content.Context;

import app.recharge.session.AppInitializer;

import org.json.JSONObject;

/**
 * Loads the user's last recharge into the session; the status goes to the listener.
 */
public class RechargeLogRequest extends ServerRequest {

    public static RechargeLogRequest instance;

    public AppInitializer session;

    public RechargeLogRequest(Context context) {
        super(context);
        session = new AppInitializer(context);
    }

    public static RechargeLogRequest getInstance(Context context) {
        if (instance == null)
            instance = new RechargeLogRequest(context);
        return instance;
    }

    @Override
    public void onAnswer(String status, String remark, JSONObject answer) throws Exception {
        if (status.equals("SUCCESS"))
            session.putAll(answer.getJSONObject("Info"));
        listener.onStatusReceived(status, remark);
    }
}
