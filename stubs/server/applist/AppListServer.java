/*
 * Stand-in for the app-list server that MoreAppActivity posts to, which cannot be reached here:
 * a small HTTP server on this machine for POST /android/api/getAppList. It reads the form fields
 * app_name and package_name and answers {"status":"success","content":[...]} from its own list
 * of apps, leaving out the caller's own package. Icons are not served (404).
 *
 * Start it for a run: java stubs/server/applist/AppListServer.java [port]   (default 8080)
 */
package applist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AppListServer {

    /** package name, app name */
    private static final String[][] APPS = {
            {"com.zenrafen.remotecontrol36", "Remote Control"},
            {"com.example.acremote", "AC Remote"},
            {"com.example.fanremote", "Fan Remote"},
            {"com.example.projectorremote", "Projector Remote"},
    };

    private final HttpServer server;
    /** The form fields of the last request. */
    public volatile Map<String, String> lastForm;

    public AppListServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/android/api/getAppList", this::getAppList);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void getAppList(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = field.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        lastForm = form;
        String host = exchange.getRequestHeaders().getFirst("Host");
        StringBuilder content = new StringBuilder();
        for (String[] app : APPS) {
            if (app[0].equals(form.get("package_name")))
                continue;
            if (content.length() > 0)
                content.append(',');
            content.append(String.format("{\"app_name\":\"%s\",\"app_link\":\"https://play.google.com/store/apps/details?id=%s\","
                    + "\"app_icon\":\"http://%s/icons/%s.png\"}", app[1], app[0], host, app[0]));
        }
        byte[] body = ("{\"status\":\"success\",\"content\":[" + content + "]}").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        AppListServer server = new AppListServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("app list on http://127.0.0.1:" + server.port() + "/android/api/getAppList");
    }
}
