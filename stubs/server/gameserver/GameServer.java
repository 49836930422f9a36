/*
 * Stand-in for the game's API server (the PHP API at Const.getCrazeURL()): a game's server is not
 * rebuilt here. A small HTTP server on 127.0.0.1 that keeps users, hints, ad_off, names, sales and
 * push tokens in memory and answers each p_process Helper sends from what was sent, with the
 * result codes of ResponseHandle's table.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * /app/apiforbtk3.php answers in Base64, as the app's naF1 does with the app's key, which is empty
 * (so its XOR leaves the bytes as they are); /app/apiforbtk3_no_encrypt.php answers plain JSON.
 * Both take the form fields plain or inside the encrypted "param".
 */
public class GameServer {
    public static final String ENCRYPTED_PATH = "/app/apiforbtk3.php";
    public static final String PLAIN_PATH = "/app/apiforbtk3_no_encrypt.php";
    public static final String AD_REMOVAL_SKU = "bottakuri4_addelete";
    public static final int NEW_USER_HINTS = 3;
    public static final int AD_INTERVAL_SECONDS = 30;
    public static final int AD_TIME = 5;

    public static class User {
        public int hints = NEW_USER_HINTS;
        public int adOff = 0;
        public String name = "";
        public String token;
        public String userAgent;
        /** The last sales registered, by store. */
        public final Map<String, JSONObject> sales = new HashMap<>();
    }

    /** Requests received, answered or not. */
    public final AtomicInteger requests = new AtomicInteger();
    /** A field left out of every reply, to stand for a broken server; null for none. */
    public volatile String omitField = null;

    private final HttpServer http;
    private final Map<String, User> users = new HashMap<>();
    private final Set<String> receipts = new HashSet<>();

    public GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(ENCRYPTED_PATH, exchange -> handle(exchange, true));
        http.createContext(PLAIN_PATH, exchange -> handle(exchange, false));
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized User user(String hid) {
        return users.get(hid);
    }

    private void handle(HttpExchange exchange, boolean encrypted) throws IOException {
        requests.incrementAndGet();
        Map<String, String> in = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                in.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject out;
        try {
            if (in.containsKey("param")) {
                JSONObject param = new JSONObject(new String(Base64.getDecoder().decode(in.remove("param")), StandardCharsets.UTF_8));
                for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    in.put(key, param.getString(key));
                }
            }
            out = process(in, exchange.getRequestHeaders().getFirst("User-Agent"));
            if (omitField != null) {
                out.remove(omitField);
            }
        } catch (JSONException | IllegalArgumentException e) {
            out = new JSONObject(Map.of("result", 2, "p_process", String.valueOf(in.get("p_process"))));
        }
        byte[] reply = out.toString().getBytes(StandardCharsets.UTF_8);
        if (encrypted) {
            reply = Base64.getEncoder().encode(reply);
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(reply);
        }
    }

    private synchronized JSONObject process(Map<String, String> in, String userAgent) throws JSONException {
        String process = in.get("p_process");
        JSONObject out = new JSONObject().put("p_process", process).put("result", 0);
        User user = users.get(in.get("hid"));
        if ("GetGuideApp".equals(process)) {
            // The ad settings come with every GetGuideApp reply, an error too.
            out.put("ad_visible", String.valueOf(adVisible(user))).put("ad_time", String.valueOf(AD_TIME))
                    .put("ad_url", url("/app/ad.php?p_ad_type=2"));
        }
        if ("NewUser".equals(process)) {
            if (missing(in, "os", "uid", "scheme", "ver")) {
                return out.put("result", 2);
            }
            String hid = "hid" + (users.size() + 1);
            user = new User();
            users.put(hid, user);
            return out.put("new_hid", hid).put("uid_hid", Integer.toHexString(in.get("uid").hashCode()))
                    .put("hints", user.hints).put("ad_off", user.adOff).put("ad_visible", adVisible(user));
        }
        if (missing(in, "hid")) {
            return out.put("result", 2);
        }
        if (user == null) {
            return out.put("result", 3);
        }
        switch (String.valueOf(process)) {
            case "GetGuideApp":
                return out.put("guide_app_name", "Guide App").put("guide_app_desc", "Another game to try")
                        .put("guide_app_url", url("/app/guide")).put("guide_app_url_schema", "guideapp://")
                        .put("guide_app_ok", "OK").put("guide_app_cancel", "Cancel");
            case "GetAdInterval":
                return out.put("large_interval", String.valueOf(AD_INTERVAL_SECONDS));
            case "RegistDeviceFCMToken":
                if (missing(in, "fcm_token")) {
                    return out.put("result", 2);
                }
                user.token = in.get("fcm_token");
                return out;
            case "PurchaseItem":
                return purchaseItem(in, user, out);
            case "ConsumeHint":
                if (user.hints == 0) {
                    return out.put("result", 15);
                }
                user.hints--;
                return out.put("hints", user.hints).put("ad_off", user.adOff);
            case "RegistUserName":
                if (missing(in, "name")) {
                    return out.put("result", 2);
                }
                user.name = in.get("name");
                return out;
            case "RegistSales":
                if (missing(in, "store", "money", "day", "guest", "girl_level", "girl_sarakin")) {
                    return out.put("result", 2);
                }
                JSONObject sale = new JSONObject();
                for (String field : new String[]{"money", "day", "guest", "girl_level", "girl_sarakin"}) {
                    sale.put(field, Long.parseLong(in.get(field)));
                }
                user.sales.put(in.get("store"), sale);
                user.userAgent = userAgent;
                return out;
            case "Ranking":
                return ranking(in, out);
            default:
                return out.put("result", 1);
        }
    }

    private JSONObject purchaseItem(Map<String, String> in, User user, JSONObject out) throws JSONException {
        if (missing(in, "pro_id", "receipt", "signature")) {
            return out.put("result", 2);
        }
        JSONObject receipt;
        try {
            receipt = new JSONObject(in.get("receipt"));
        } catch (JSONException e) {
            return out.put("result", 12);
        }
        if (!in.get("pro_id").equals(receipt.optString("productId"))) {
            return out.put("result", 12);
        }
        if (!receipts.add(receipt.optString("purchaseToken", in.get("receipt")))) {
            return out.put("result", 13);
        }
        if (AD_REMOVAL_SKU.equals(in.get("pro_id"))) {
            user.adOff = 1;
        }
        return out.put("hints", user.hints).put("ad_off", user.adOff);
    }

    /**
     * The last sales of the store, or with "type" of every store, highest money first.
     */
    private JSONObject ranking(Map<String, String> in, JSONObject out) throws JSONException {
        if (missing(in, "store")) {
            return out.put("result", 2);
        }
        List<JSONObject> entries = new ArrayList<>();
        for (User user : users.values()) {
            for (Map.Entry<String, JSONObject> sale : user.sales.entrySet()) {
                if (in.containsKey("type") || sale.getKey().equals(in.get("store"))) {
                    entries.add(new JSONObject().put("name", user.name).put("store", sale.getKey())
                            .put("money", sale.getValue().getLong("money")));
                }
            }
        }
        entries.sort((a, b) -> Long.compare(b.optLong("money"), a.optLong("money")));
        return out.put("ranking", new JSONArray(entries));
    }

    private static int adVisible(User user) {
        return user != null && user.adOff == 1 ? 0 : 1;
    }

    private static boolean missing(Map<String, String> in, String... fields) {
        for (String field : fields) {
            if (in.get(field) == null || in.get(field).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
