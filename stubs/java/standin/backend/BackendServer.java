// Stand-in for the app's own backend and the two Google web calls it makes: an in-memory JDK HttpServer
// on the loopback address, routed on the last path segment(s); users and master data from stubs/backend-data.json.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final JsonObject data;
    final JsonArray places;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer http;
    private final Api api;
    private long seq = 1000;

    /** Binds 127.0.0.1:port (0 = any free port) with the data files in ./stubs. */
    public BackendServer(int port) throws IOException {
        this(port, Paths.get("stubs"));
    }

    public BackendServer(int port, Path stubsDir) throws IOException {
        data = JsonParser.parseString(Files.readString(stubsDir.resolve("backend-data.json"))).getAsJsonObject();
        places = JsonParser.parseString(Files.readString(stubsDir.resolve("places.json"))).getAsJsonArray();
        for (String name : new String[]{"users", "clients"}) {
            for (JsonElement e : data.getAsJsonArray(name)) {
                rows(name).add(new LinkedHashMap<>(Req.flat(e.getAsJsonObject())));
            }
        }
        api = new Api(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
    }

    public BackendServer start() {
        http.start();
        System.out.println("Backend stand-in listening on " + origin());
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's server.origin setting, e.g. http://127.0.0.1:8080. */
    public String origin() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /**
     * What the server holds, one table of records per kind: users, clients, checkIns, checkOuts,
     * trackPoints, gpsLog, meetings, directVisits, business, claims, dayClaims, leaves, leads,
     * leadHistory, meterReadings, exceptions; and requests (the Path of each call, in order). Returns a copy of
     * the list; the records are live.
     */
    public synchronized List<Map<String, Object>> table(String name) {
        return new ArrayList<>(rows(name));
    }

    List<Map<String, Object>> rows(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    /** Master data list of the data file (purposes, modesOfTravel, claimModes, products, leaveTypes, leadStatuses). */
    JsonArray master(String name) {
        return data.getAsJsonArray(name);
    }

    /** Stores comma-joined base64 images and returns their URLs comma-joined, or "NA" when there are none. */
    String attach(Req r, String b64s) {
        List<String> urls = new ArrayList<>();
        for (String b64 : b64s.split(",")) {
            if (b64.isBlank() || b64.equals("NA")) continue;
            try {
                String name = nextId() + ".jpg";
                files.put(name, Base64.getMimeDecoder().decode(b64.trim()));
                urls.add(r.base + "/files/" + name);
            } catch (IllegalArgumentException e) {
                // not base64: nothing to store
            }
        }
        return urls.isEmpty() ? "NA" : String.join(",", urls);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = new Req(ex);
            List<String> seg = new ArrayList<>(Arrays.asList(ex.getRequestURI().getPath().split("/")));
            seg.removeIf(String::isEmpty);
            if (seg.size() >= 2 && seg.get(seg.size() - 2).equals("files")) {
                synchronized (this) {
                    out = files.get(seg.get(seg.size() - 1));
                }
                if (out == null) throw new Fail(404, "No such file");
                type = "image/jpeg";
            } else {
                Object reply;
                synchronized (this) {
                    rows("requests").add(Api.obj("Path", ex.getRequestURI().getPath()));
                    reply = api.handle(seg, r);
                }
                out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            out = gson.toJson(Api.fail(f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = gson.toJson(Api.fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** An answer with an HTTP error status. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: query parameters plus form fields (or the fields of a flat JSON object) in p, the JSON body in json. */
    static final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final String base;
        JsonElement json;

        Req(HttpExchange ex) throws IOException {
            base = "http://" + ex.getRequestHeaders().getFirst("Host");
            form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{") || body.startsWith("[") || body.startsWith("\"")) {
                try {
                    json = JsonParser.parseString(body);
                } catch (JsonParseException e) {
                    throw new Fail(400, "Malformed JSON");
                }
                if (json.isJsonObject()) p.putAll(flat(json.getAsJsonObject()));
            } else {
                form(body);
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        /** The objects of a JSON list field, each as flat text fields. */
        List<Map<String, String>> list(String key) {
            List<Map<String, String>> l = new ArrayList<>();
            if (json != null && json.isJsonObject() && json.getAsJsonObject().get(key) instanceof JsonArray) {
                for (JsonElement e : json.getAsJsonObject().getAsJsonArray(key)) {
                    if (e.isJsonObject()) l.add(flat(e.getAsJsonObject()));
                }
            }
            return l;
        }

        /** Scalars as their text, null as "", arrays and objects as JSON text. */
        static Map<String, String> flat(JsonObject o) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                m.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            return m;
        }
    }
}
