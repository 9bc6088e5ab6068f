/*
 * Stand-in for the game's servers (not rebuilt here): one JDK HttpServer on 127.0.0.1:18931, the
 * address every URL in the manifest names. It answers the host's area and config lookups, keeps
 * the analytics and report calls it gets, and serves the SDK's account, settings and payment-URL
 * requests. The apps' settings and the areas come from apps.json beside this file; accounts live in
 * memory. Answers carry "resultCode" (200, 40009 for a success with a message, else an error code)
 * with a "message" or a "data" array of messages, and "data" with the user on success.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    public static final int PORT = 18931;
    /** Every analytics and report call received, as "path body". */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;
    private static JSONObject data;
    private static final Map<String, Account> byId = new HashMap<>();
    private static final Map<String, Account> byEmail = new HashMap<>();
    private static final Map<String, Account> byDevice = new HashMap<>();
    private static final Map<String, Account> byThird = new HashMap<>();

    private static class Account {
        final String id = String.valueOf(100000 + byId.size());
        String email = "";
        String password = "";
        String thirdType = "";
        String token = "";
    }

    public static synchronized void start() throws IOException, JSONException {
        if (server != null) return;
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/apps.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("StandInServer listening on 127.0.0.1:" + PORT);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            if (path.equals("/area")) {
                answer = new JSONObject().put("scope", data.getString("scope")).toString();
            } else if (path.startsWith("/config/")) {
                String region = data.getJSONObject("regions").optString(path.substring(8), null);
                if (region == null) status = 404;
                answer = new JSONObject().put("regionScope", region == null ? "" : region).toString();
            } else if (path.startsWith("/data/") || path.startsWith("/sdk/report/")) {
                reports.add(path + " " + body);
                System.out.println("StandInServer report " + path + " " + body);
                answer = result(200, "ok").toString();
            } else if (path.startsWith("/sdk/")) {
                answer = sdk(path.substring(5), new JSONObject(body)).toString();
            } else {
                status = 404;
                answer = result(404, "not found").toString();
            }
        } catch (JSONException e) {
            status = 400;
            answer = "{\"resultCode\":400,\"message\":\"bad request\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized JSONObject sdk(String path, JSONObject in) throws JSONException {
        switch (path) {
            case "app/settings": {
                JSONObject settings = data.getJSONObject("apps").optJSONObject(in.optString("appId"));
                return settings == null ? result(40400, "Unknown app id") : result(200, "ok").put("data", settings);
            }
            case "user/register": {
                if (byEmail.containsKey(in.getString("email"))) {
                    return failure(40001, "Registration failed", "This email is already registered");
                }
                Account account = create();
                account.email = in.getString("email");
                account.password = in.getString("password");
                byEmail.put(account.email, account);
                return user(200, "ok", account, true);
            }
            case "user/login": {
                Account account = byEmail.get(in.getString("email"));
                if (account == null || !account.password.equals(in.getString("password"))) {
                    return result(40002, "Wrong email or password");
                }
                return user(200, "ok", account, false);
            }
            case "user/guest": {
                String device = in.getString("deviceId");
                Account account = byDevice.get(device);
                boolean created = account == null;
                if (created) byDevice.put(device, account = create());
                if (!account.email.isEmpty()) {
                    return user(40009, "This guest account is now linked to " + account.email, account, false);
                }
                return user(200, "ok", account, created);
            }
            case "user/token": {
                Account account = byId.get(in.optString("accountId"));
                if (account == null || !account.token.equals(in.optString("token"))) {
                    return result(40003, "Your login has expired, please log in again");
                }
                return new JSONObject().put("resultCode", 200).put("message", "ok").put("data", json(account, false));
            }
            case "user/third": {
                String key = in.getString("type") + "/" + in.getString("thirdToken");
                Account account = byThird.get(key);
                boolean created = account == null;
                if (created) {
                    byThird.put(key, account = create());
                    account.thirdType = in.getString("type");
                }
                return user(200, "ok", account, created);
            }
            case "user/bind-email": {
                Account account = signedIn(in);
                if (account == null) return result(40003, "Your login has expired, please log in again");
                if (byEmail.containsKey(in.getString("email"))) {
                    return failure(40001, "Binding failed", "This email is already registered");
                }
                account.email = in.getString("email");
                account.password = in.getString("password");
                byEmail.put(account.email, account);
                return user(200, "ok", account, false);
            }
            case "user/bind-third": {
                Account account = signedIn(in);
                if (account == null) return result(40003, "Your login has expired, please log in again");
                String type = in.getString("type");
                String key = type + "/" + in.getString("thirdToken");
                Account owner = byThird.get(key);
                if (owner == account) return user(40009, "Already connected to " + type, account, false);
                if (owner != null) return result(40005, "This " + type + " account belongs to another player");
                byThird.put(key, account);
                account.thirdType = type;
                return user(200, "ok", account, false);
            }
            case "user/password-reset":
                return byEmail.containsKey(in.getString("email"))
                        ? result(200, "A reset mail was sent") : result(40004, "No account uses this email");
            case "payment/tpp-url": {
                JSONObject order = in.getJSONObject("order");
                String url = "http://127.0.0.1:" + PORT + "/tpp/pay?account=" + encode(in.optString("accountId"))
                        + "&productId=" + encode(order.optString("productId"))
                        + "&amount=" + order.optInt("amount") + "&time=" + encode(order.optString("time"));
                return result(200, "ok").put("data", new JSONObject().put("url", url));
            }
            default:
                return result(404, "Unknown request " + path);
        }
    }

    private static Account create() {
        Account account = new Account();
        byId.put(account.id, account);
        return account;
    }

    private static Account signedIn(JSONObject in) {
        Account account = byId.get(in.optString("accountId"));
        return account != null && account.token.equals(in.optString("token")) ? account : null;
    }

    /** A login: a new token, which makes the earlier one stale. */
    private static JSONObject user(int code, String message, Account account, boolean registered) throws JSONException {
        account.token = UUID.randomUUID().toString();
        return result(code, message).put("data", json(account, registered));
    }

    private static JSONObject json(Account account, boolean registered) throws JSONException {
        return new JSONObject().put("accountId", account.id).put("token", account.token).put("email", account.email)
                .put("thirdType", account.thirdType).put("isRegister", registered ? 1 : 0);
    }

    private static JSONObject result(int code, String message) throws JSONException {
        return new JSONObject().put("resultCode", code).put("message", message);
    }

    private static JSONObject failure(int code, String message, String reason) throws JSONException {
        return result(code, message).put("data", new JSONArray().put(reason));
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
