/*
 * Constants shared by the requests and screens: server endpoints, form keys, service types, error
 * messages and the session preferences' name. Also holds two static ResultCallback slots that any
 * code can replace.
 */
package app.recharge.config;

import app.recharge.listener.ResultCallback;

public class AppConstants {

    /**
     * While this is false, every logging block guarded by it never runs.
     */
    public static final boolean DEBUG = false;

    /**
     * The app's server. The setting "telvilor.server" points it at another host; the default is
     * this machine.
     */
    public static final String BASE_URL = System.getProperty("telvilor.server", "http://localhost:8089/");
    /**
     * Each endpoint is built once, when the class loads, so the server setting must be in place
     * before AppConstants is first used; changing it later moves none of these URLs.
     */
    public static final String URL_DASHBOARD = BASE_URL + "dashboard";
    public static final String URL_BANNER = BASE_URL + "banners";
    public static final String URL_RECHARGE_LOG = BASE_URL + "rechargelog";
    public static final String URL_AEPS = BASE_URL + "aeps";
    public static final String URL_FCM_TOKEN = BASE_URL + "fcmtoken";

    // Request keys
    public static final String KEY_USER_ID = "UserId";
    public static final String KEY_USER_KEY = "Pin";
    public static final String KEY_DEVICE = "Device";
    public static final String KEY_VERSION = "Version";
    public static final String KEY_TOKEN = "Token";
    public static final String KEY_FCM_TOKEN = "FcmToken";
    public static final String KEY_SOURCE = "Source";
    /**
     * LoginActivity and TokenRegistrar send this value under the Source key.
     */
    public static final String SOURCE_VALUE = "APP";

    // Extras and service types handed to OperatorsActivity
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_MOBILE = "MOBILE";
    public static final String TYPE_DTH = "DTH";
    public static final String TYPE_POSTPAID = "POSTPAID";
    public static final String TYPE_BROADBAND = "BROADBAND";
    public static final String TYPE_LANDLINE = "LANDLINE";
    public static final String TYPE_DATACARD = "DATACARD";
    public static final String TYPE_DTH_CONN = "DTHCONNECTION";
    public static final String TYPE_ELECTRICITY = "ELECTRICITY";
    public static final String TYPE_GAS = "GAS";
    public static final String TYPE_WATER = "WATER";
    public static final String TYPE_INSURANCE = "INSURANCE";

    /**
     * The rupee sign with a trailing space, so an amount can follow it directly.
     */
    public static final String CURRENCY_SYMBOL = "\u20B9 ";

    // Messages for HTTP error answers
    public static final String MSG_NOT_FOUND = "The requested resource was not found.";
    /**
     * ServerRequest.onErrorResponse shows these messages for HTTP 404, 500, 503 and 504 answers,
     * and MSG_DEFAULT for any other code, for no answer at all and for an answer it could not
     * read.
     */
    public static final String MSG_SERVER_ERROR = "The server ran into an error. Please try again later.";
    public static final String MSG_UNAVAILABLE = "The service is unavailable. Please try again later.";
    public static final String MSG_TIMEOUT = "The server took too long to answer. Please try again.";
    public static final String MSG_DEFAULT = "Something went wrong. Please try again.";

    // The session's preferences and the value that empties a stored entry
    public static final String SESSION_KEY = "app_session";
    public static final String EMPTY_VALUE = "";

    /**
     * The screen that receives server results now, and the one that had them before it.
     */
    public static ResultCallback ACTIVE_CALLBACK;
    /**
     * Both slots are static, so they keep their callbacks, and the screens behind them, until
     * reassigned.
     */
    public static ResultCallback PREVIOUS_CALLBACK;
}
