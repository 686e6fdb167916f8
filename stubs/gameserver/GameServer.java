// Stand-in for the game's web server (login check, orders, role reports), which is not part of this project:
// a plain HTTP server on 127.0.0.1 that answers as PlatformSDK expects. It prints each request and its answer.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GameServer {
    private static final String APP_KEY = "YOUR_APP_KEY";
    private final HttpServer server;
    // 每个 SDK uid 对应的游戏 uid
    private final Map<String, Integer> uids = new HashMap<String, Integer>();

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                String answer;
                int status = 200;
                try {
                    answer = answer(path, parse(query)).toString();
                } catch (Exception e) {
                    status = 500;
                    answer = String.valueOf(e);
                }
                System.out.println("game server: " + path + "?" + query + " -> " + answer);
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject answer(String path, Map<String, String> q) throws Exception {
        if (path.startsWith("/Quick/login/localid/")) {
            String uid = q.get("uid");
            String token = q.get("token");
            if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) {
                return new JSONObject().put("code", 1).put("msg", "uid and token are required");
            }
            Integer gameUid = uids.get(uid);
            if (gameUid == null) {
                gameUid = uids.size() + 1;
                uids.put(uid, gameUid);
            }
            int channel = Integer.parseInt(q.get("channelType"));
            JSONObject data = new JSONObject()
                    .put("appid", Integer.parseInt(path.substring("/Quick/login/localid/".length())))
                    .put("uid", gameUid)
                    .put("username", q.get("userName"))
                    .put("channel_id", channel)
                    .put("channel_name", "channel " + channel)
                    .put("token", UUID.randomUUID().toString());
            return new JSONObject().put("code", 0).put("data", data);
        }
        if (path.equals("/Mtapp/placeOrder")) {
            String signed = "username=" + encode(q.get("username")) + "&productname=" + encode(q.get("productname"))
                    + "&amount=" + q.get("amount") + "&roleid=" + q.get("roleid") + "&serverid=" + q.get("serverid")
                    + "&appid=" + q.get("appid") + "&remarks=" + encode(q.get("remarks")) + "&appkey=" + APP_KEY;
            if (!md5(signed).equals(q.get("paytoken"))) {
                return new JSONObject().put("code", 2).put("msg", "paytoken mismatch");
            }
            String orderId = UUID.randomUUID().toString().replace("-", "");
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("orderid", orderId));
        }
        if (path.equals("/Report/reportRole")) {
            return new JSONObject().put("code", 0);
        }
        return new JSONObject().put("code", 404).put("msg", "unknown path " + path);
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return values;
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String md5(String value) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, hash));
    }
}
