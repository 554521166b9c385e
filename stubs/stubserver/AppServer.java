// Stand-in for the app's server: a small HTTP server on this machine that answers the app's POSTs
// in its protocol (JSON with Status, Remark and Info), computed from the users and banners in
// data.json beside this file. It checks the user id and PIN, binds a user to the first device that
// logs in, issues a token per login and keeps the push tokens it is sent.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class AppServer {

    public static AppServer running;

    public final HttpServer http;
    public final JSONArray users, banners;
    public final Map<String, JSONObject> sessions = new HashMap<>();

    public AppServer(int port, String dataFile) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        users = data.getJSONArray("users");
        banners = data.getJSONArray("banners");
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server once for this process, on the port of the app's base URL.
     */
    public static synchronized AppServer start(int port) throws Exception {
        if (running == null)
            running = new AppServer(port, "stubs/stubserver/data.json");
        return running;
    }

    public synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        int code = 200;
        String body;
        try {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            JSONObject answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, base);
            if (answer == null) {
                code = 404;
                body = "Not found";
            } else
                body = answer.toString();
        } catch (Exception ex) {
            code = 500;
            body = ex.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The answer to one call, or null for a path the server does not serve.
     */
    public JSONObject answer(String method, String path, Map<String, String> params, String base) throws Exception {
        if (!path.matches("/(dashboard|banners|rechargelog|aeps|fcmtoken)"))
            return null;
        if (!method.equals("POST") || !"APP".equals(params.get("Source")))
            return reply("FAILED", "Invalid request", null);
        if (path.equals("/dashboard"))
            return login(params.get("UserId"), params.get("Pin"), params.get("Device"));
        JSONObject user = sessions.get(params.get("Token"));
        if (user == null)
            return reply("FAILED", "Session expired. Please log in again.", null);
        switch (path) {
            case "/banners":
                JSONArray info = new JSONArray();
                for (int i = 0; i < banners.length(); i++)
                    info.put(new JSONObject().put("image", base + banners.getJSONObject(i).getString("image")));
                return reply("SUCCESS", "", info);
            case "/rechargelog":
                return reply("SUCCESS", "", user.getJSONObject("lastrecharge"));
            case "/aeps":
                if (!"true".equals(user.getJSONObject("profile").optString("aeps")))
                    return reply("SUCCESS", "", new JSONObject().put("statuscode", "FAILED").put("status", "AEPS is not active for this account."));
                JSONObject credentials = new JSONObject(user.getJSONObject("aeps").toString());
                return reply("SUCCESS", "", credentials.put("statuscode", "SUCCESS").put("status", "Credentials issued"));
            default:
                String fcmToken = params.get("FcmToken");
                if (fcmToken == null || fcmToken.isEmpty())
                    return reply("FAILED", "No push token sent", null);
                user.put("fcmtoken", fcmToken);
                return reply("SUCCESS", "Push token saved", null);
        }
    }

    public JSONObject login(String userId, String pin, String device) throws Exception {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (!user.getString("userid").equals(userId))
                continue;
            if (!user.getString("pin").equals(pin))
                break;
            if (!user.getBoolean("active"))
                return reply("LOGOUT", "Your account " + userId + " is inactive. Please contact your distributor.", null);
            if (device == null || device.isEmpty())
                return reply("FAILED", "Invalid request", null);
            if (user.getString("device").isEmpty())
                user.put("device", device);
            if (!user.getString("device").equals(device))
                return reply("LOGINOTP", "This device is not registered for " + userId + ". Verify it with the OTP sent to you.", null);
            String token = UUID.randomUUID().toString();
            sessions.values().remove(user);
            sessions.put(token, user);
            JSONObject info = new JSONObject(user.getJSONObject("profile").toString()).put("token", token);
            JSONObject recharge = user.getJSONObject("lastrecharge");
            for (Iterator<String> keys = recharge.keys(); keys.hasNext(); ) {
                String key = keys.next();
                info.put(key, recharge.get(key));
            }
            return reply("SUCCESS", "Welcome " + userId, info);
        }
        return reply("FAILED", "Invalid user id or PIN", null);
    }

    public static JSONObject reply(String status, String remark, Object info) throws Exception {
        return new JSONObject().put("Status", status).put("Remark", remark).put("Info", info == null ? "" : info);
    }

    /**
     * The push token the server holds for that user, or "" when none.
     */
    public synchronized String fcmToken(String userId) {
        for (int i = 0; i < users.length(); i++)
            if (users.optJSONObject(i).optString("userid").equals(userId))
                return users.optJSONObject(i).optString("fcmtoken");
        return "";
    }
}
