/*
 * Wraps the app_session SharedPreferences: get and put read and write single strings, putAll
 * copies a server answer's fields, and the named getters read those fields. Every write uses
 * commit(), so it is on disk when the call returns and the next read sees it. Because it holds
 * only the application context, it can live inside the shared request objects without keeping a
 * screen alive.
 */
package app.recharge.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.recharge.config.AppConstants;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The logged-in user's session, kept in SharedPreferences under the names of the server's
 * dashboard fields. Every getter returns "" for an unset value; flags are "true" or "false".
 */
public class AppInitializer {

    /**
     * The keys DashboardRequest writes the typed login under; clearSession writes them back after
     * emptying the preferences.
     */
    public static final String USER_ID = "userid", USER_PIN = "pin";

    public Context context;
    public SharedPreferences prefs;

    public AppInitializer(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(AppConstants.SESSION_KEY, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Stores every field of a server answer under its own name.
     */
    public void putAll(JSONObject fields) throws Exception {
        // One editor for all fields, committed once: if a field can't be read as a string, the
        // loop throws before commit and none of the fields is stored.
        SharedPreferences.Editor editor = prefs.edit();
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            editor.putString(key, fields.getString(key));
        }
        editor.commit();
    }

    /**
     * Empties the preferences of that name, leaving the user id and PIN given.
     */
    public void clearSession(String name, String userId, String pin) {
        // When the editor commits, the clear runs before the puts whatever the call order, so the
        // id and PIN survive it. For example, clearSession(AppConstants.SESSION_KEY, id, pin)
        // leaves exactly those two entries.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear()
                .putString(USER_ID, userId).putString(USER_PIN, pin).commit();
    }

    public String getUserId() {
        return get(USER_ID);
    }

    public String getUserPin() {
        return get(USER_PIN);
    }

    /**
     * TokenRegistrar sends this stored token along with the push token.
     */
    public String getToken() {
        return get("token");
    }

    public String getUserType() {
        return get("usertype");
    }

    public String getMarqueeText() {
        return get("marquee");
    }

    public String getSaleTarget() {
        return get("saletarget");
    }

    public String getRemainingTarget() {
        return get("remainingtarget");
    }

    public String getProviderName() {
        return get("provider");
    }

    public String getMobileNumber() {
        return get("number");
    }

    public String getAmount() {
        return get("amount");
    }

    public String getTimeStamp() {
        return get("time");
    }

    public String getStatus() {
        return get("status");
    }

    public String getMoneyTransferTitle() {
        return get("moneytransfertitle");
    }

    public String getMoneyTitle() {
        return get("moneytitle");
    }

    /**
     * The is...Enabled getters return the stored text, not a boolean, so callers compare it
     * themselves.
     */
    public String isMobileEnabled() {
        return get("mobile");
    }

    public String isDthEnabled() {
        return get("dth");
    }

    public String isPostpaidEnabled() {
        return get("postpaid");
    }

    public String isLandlineEnabled() {
        return get("landline");
    }

    public String isDataCardEnabled() {
        return get("datacard");
    }

    public String isDthConnEnabled() {
        return get("dthconn");
    }

    public String isElectricityEnabled() {
        return get("electricity");
    }

    public String isGasEnabled() {
        return get("gas");
    }

    public String isWaterEnabled() {
        return get("water");
    }

    public String isInsuranceEnabled() {
        return get("insurance");
    }

    public String isBusEnabled() {
        return get("bus");
    }

    public String isMoneyTransferEnabled() {
        return get("moneytransfer");
    }

    public String isMoneyEnabled() {
        return get("money");
    }

    public String isUpiEnabled() {
        return get("upi");
    }

    public String isAepsEnabled() {
        return get("aeps");
    }

    /**
     * Manufacturer and model joined by one space; LoginActivity sends it as the Device field.
     */
    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getAppVersion() {
        try {
            // The versionName of this app's package; any lookup failure yields "" rather than an
            // exception, so a login still sends a Version field.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            return "";
        }
    }
}
