/*
 * Replacement for the app's REST backend: a small HTTP server (JDK HttpServer + Gson) holding its data in
 * memory. Tests start it in-process with BackendServer.start(0); `main` runs it standalone.
 *
 * Every reply is HTTP 200 {"code":0,"msg":"成功","data":...}; a handler's ApiError gives code 1 with its
 * message, any other exception code 500; an unknown route HTTP 404 with code 404. Each area registers
 * its routes with one line in the constructor.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Db db = new Db();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> failing = new java.util.concurrent.ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        AccountApi.register(this);
        UploadApi.register(this);
        UserCenterApi.register(this);
        HotClassApi.register(this);
        WebsiteSettingApi.register(this);
        WebsiteApi.register(this);
        BrandApi.register(this);
        OrderApi.register(this);
        TeachingApi.register(this);
        WalletApi.register(this);
        ShopApi.register(this);
        StaffApi.register(this);
        Seed.fill(db);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on that port (0 = a free one). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BackendServer server = start(port);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    /** e.g. "http://127.0.0.1:8090/" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Drops all data, sessions, codes and files, and puts the seed back. */
    public void reset() {
        failing.clear();
        synchronized (db) {
            db.clear();
            Seed.fill(db);
        }
    }

    /** The next request to that path (e.g. "b1/classroom/list") fails with code 1 and this message. */
    public void failNext(String path, String msg) {
        failing.put(path, msg);
    }

    public Db db() {
        return db;
    }

    /** The code last sent by SMS to that phone (see POST common/phone/code). */
    public String lastCode(String phone) {
        return db.lastCode(phone);
    }

    public void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
    }

    public void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
    }

    public void delete(String pattern, Handler h) {
        routes.add(new Route("DELETE", pattern, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String[] segs = path.split("/", -1);

            Route best = null;
            Map<String, String> vars = null;
            for (Route r : routes) {
                Map<String, String> v = r.method.equals(method) ? r.match(segs) : null;
                if (v != null && (best == null || r.literals > best.literals)) {
                    best = r;
                    vars = v;
                }
            }
            if (best == null) {
                JsonObject env = new JsonObject();
                env.addProperty("code", 404);
                env.addProperty("msg", "接口不存在 " + path);
                send(ex, 404, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
                return;
            }

            Map<String, String> params = new HashMap<>();
            Map<String, Req.Part> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Req req = new Req(this, method, path, ex.getRequestHeaders().getFirst("Host"),
                    ex.getRequestHeaders().getFirst("token"), params, vars, files);

            JsonObject env = new JsonObject();
            try {
                Object data;
                String failure = failing.remove(path);
                if (failure != null) {
                    throw new ApiError(failure);
                }
                synchronized (db) {
                    data = best.handler.handle(req);
                }
                if (data instanceof Raw) {
                    Raw raw = (Raw) data;
                    send(ex, raw.status, raw.contentType, raw.bytes);
                    return;
                }
                env.addProperty("code", 0);
                env.addProperty("msg", "成功");
                env.add("data", GSON.toJsonTree(data));
            } catch (ApiError e) {
                env.addProperty("code", 1);
                env.addProperty("msg", e.getMessage());
            } catch (Exception e) {
                env.addProperty("code", 500);
                env.addProperty("msg", e.getMessage() != null ? e.getMessage() : e.toString());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject env = new JsonObject();
            env.addProperty("code", 500);
            env.addProperty("msg", e.getMessage() != null ? e.getMessage() : e.toString());
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"?)([^\";]+)\\1");
    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Form fields go to params, parts with a filename to files (by field name). */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                                       Map<String, Req.Part> files) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) {
            return;
        }
        byte[] delim = ("--" + bm.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            int he = indexOf(body, headEnd, start);
            if (he >= 0 && he <= end) {
                String headers = new String(body, start, he - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, he + 4, Math.max(he + 4, end));
                String name = null;
                String filename = null;
                String type = null;
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        Matcher m = NAME.matcher(line);
                        if (m.find()) {
                            name = m.group(1);
                        }
                        Matcher f = FILENAME.matcher(line);
                        if (f.find()) {
                            filename = f.group(1);
                        }
                    } else if (lower.startsWith("content-type:")) {
                        type = line.substring("content-type:".length()).trim();
                    }
                }
                if (name != null) {
                    if (filename != null) {
                        files.put(name, new Req.Part(name, filename, type, content));
                    } else {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static class Route {
        final String method;
        final String[] segs;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segs = pattern.split("/", -1);
            this.handler = handler;
            int n = 0;
            for (String s : segs) {
                if (!isVar(s)) {
                    n++;
                }
            }
            this.literals = n;
        }

        static boolean isVar(String s) {
            return s.startsWith("{") && s.endsWith("}");
        }

        /** The {var} values when the path fits, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segs.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < segs.length; i++) {
                if (isVar(segs[i])) {
                    vars.put(segs[i].substring(1, segs[i].length() - 1), path[i]);
                } else if (!segs[i].equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }
}
