package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the game SDK's server (sign-in, token, init config, reports, pay): a JDK
 * HttpServer on 127.0.0.1. It answers from what it was asked: guest users by device id, tickets
 * and tokens that it issued itself, the strategy JSON it was started with; it keeps every
 * request it got. Pay answers unpaid (402) unless a test's own call to setPaid says otherwise.
 */
public class SdkServer {
    private final HttpServer server;
    private final JSONObject strategies;
    private final Map<String, String> userByDevice = new HashMap<>();
    private final Map<String, String> userByTicket = new HashMap<>();
    private final Map<String, String> userByToken = new HashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private boolean paid;

    public SdkServer(JSONObject strategies) throws IOException {
        this.strategies = strategies;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The params of every request to path, oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : requests) {
            if (path.equals(request.get("path"))) {
                found.add(request);
            }
        }
        return found;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = readForm(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            String uid;
            switch (path.startsWith("/ad/") ? "/ad/" : path) {
                case "/sdk/init":
                    answer.put("code", 0).put("data", new JSONObject().put("", strategies));
                    break;
                case "/user/guest":
                    uid = params.get("device");
                    if (uid == null || uid.isEmpty()) {
                        status = 400;
                        break;
                    }
                    if (!userByDevice.containsKey(uid)) {
                        userByDevice.put(uid, "guest" + (userByDevice.size() + 1));
                    }
                    answer.put("code", 0).put("data", signIn(userByDevice.get(uid)));
                    break;
                case "/user/quick":
                    uid = userByToken.get(params.get("token"));
                    if (uid == null) {
                        status = 401;
                        break;
                    }
                    answer.put("code", 0).put("data", signIn(uid));
                    break;
                case "/user/token":
                    uid = userByTicket.remove(params.get("ticket"));
                    if (uid == null || !uid.equals(params.get("uid"))) {
                        status = 401;
                        break;
                    }
                    String token = UUID.randomUUID().toString();
                    userByToken.put(token, uid);
                    answer.put("code", 0).put("data", new JSONObject().put("uid", uid).put("token", token).put("login_type", "guest"));
                    break;
                case "/report":
                case "/ad/":
                    answer.put("", 200);
                    break;
                case "/pay":
                    if (!paid) {
                        status = 402;
                        break;
                    }
                    answer.put("code", 0).put("data", new JSONObject(params));
                    break;
                default:
                    status = 404;
            }
            if (status != 200) {
                answer = new JSONObject().put("code", status).put("msg", path + " refused");
            }
        } catch (Exception e) {
            status = 500;
        }
        params.put("path", path);
        requests.add(params);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject signIn(String uid) throws Exception {
        String ticket = UUID.randomUUID().toString();
        userByTicket.put(ticket, uid);
        return new JSONObject().put("uid", uid).put("ticket", ticket);
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        Map<String, String> params = new HashMap<>();
        for (String pair : buffer.toString(StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
