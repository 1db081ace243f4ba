/*
 * Replacement for the app's REST backend: one request as a handler sees it. Parameters come from the
 * query string and, for POST, from a form-urlencoded or multipart body; "" and "null" count as absent.
 */
package backend;

import java.util.HashMap;
import java.util.Map;

public class Req {
    private final BackendServer server;
    private final String method;
    private final String path;
    private final String host;
    private final Map<String, String> params;
    private final Map<String, String> vars;
    private final Map<String, Part> files;
    private final String token;

    Req(BackendServer server, String method, String path, String host, String token, Map<String, String> params,
        Map<String, String> vars, Map<String, Part> files) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.host = host;
        this.token = token;
        this.params = params;
        this.vars = vars;
        this.files = files;
    }

    public String method() {
        return method;
    }

    /** The request path without the leading slash, e.g. "agency/handle/12". */
    public String fullPath() {
        return path;
    }

    public String param(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty() || "null".equals(v)) {
            return null;
        }
        return v;
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Every parameter as sent (absent ones left out). */
    public Map<String, String> params() {
        Map<String, String> m = new HashMap<>();
        for (String k : params.keySet()) {
            if (param(k) != null) {
                m.put(k, params.get(k));
            }
        }
        return m;
    }

    /** The value of {var} in the route pattern. */
    public String path(String var) {
        return vars.get(var);
    }

    /** The "token" header, or null. */
    public String token() {
        return token;
    }

    public Session session() {
        if (token == null) {
            return null;
        }
        return server.db().sessions.get(token);
    }

    public Session requireSession() {
        Session s = session();
        if (s == null) {
            throw new ApiError("请先登录");
        }
        return s;
    }

    /** The session's current agency id (set by agency/handle/{id}). */
    public long requireAgencyId() {
        Session s = requireSession();
        if (s.agencyId <= 0) {
            throw new ApiError("请先选择品牌");
        }
        return s.agencyId;
    }

    /** An uploaded file part by its form name (multipart requests), or null. */
    public Part file(String name) {
        return files.get(name);
    }

    /** The server's address as this client reached it, ending with "/". */
    public String baseUrl() {
        return host == null ? server.url() : "http://" + host + "/";
    }

    public BackendServer server() {
        return server;
    }

    public Db db() {
        return server.db();
    }

    /** One file part of a multipart body. */
    public static class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        public Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
