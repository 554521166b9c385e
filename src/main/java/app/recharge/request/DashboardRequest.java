/*
 * Fills the session from a successful dashboard answer and, through the send overload, can also
 * keep the login. On SUCCESS the order is: onAnswer stores Info, then the wrapper stores the user
 * id and PIN, then the caller hears the status. So the typed id and PIN replace any userid or pin
 * field in Info.
 */
package app.recharge.request;

import android.content.Context;

import app.recharge.listener.ResultCallback2;
import app.recharge.session.AppInitializer;

import java.util.Map;

import org.json.JSONObject;

/**
 * Logs in and loads the dashboard. SUCCESS stores the answer's Info in the session, and with save
 * also the user id and PIN; every status goes to the listener with the server's remark.
 */
public class DashboardRequest extends ServerRequest {

    public static DashboardRequest instance;

    /**
     * Built from the first caller's context, of which AppInitializer keeps only the application
     * context.
     */
    public AppInitializer session;

    public DashboardRequest(Context context) {
        super(context);
        session = new AppInitializer(context);
    }

    public static DashboardRequest getInstance(Context context) {
        if (instance == null)
            instance = new DashboardRequest(context);
        return instance;
    }

    /**
     * The user id and PIN travel with this send's listener, so an overlapping send keeps its own.
     */
    public void send(ResultCallback2 listener, String userId, String pin, boolean save, String url, Map<String, String> params) {
        send((status, remark) -> {
            // LOGINOTP or any other status stores nothing, so an unfinished login leaves the
            // earlier session as it was.
            if (save && status.equals("SUCCESS")) {
                session.put(AppInitializer.USER_ID, userId);
                session.put(AppInitializer.USER_PIN, pin);
            }
            listener.onStatusReceived(status, remark);
        }, url, params);
    }

    @Override
    public void onAnswer(String status, String remark, JSONObject answer) throws Exception {
        if (status.equals("SUCCESS"))
            session.putAll(answer.getJSONObject("Info"));
        listener.onStatusReceived(status, remark);
    }
}
