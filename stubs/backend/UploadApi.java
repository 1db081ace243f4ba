/*
 * Replacement for the app's REST backend: file upload and download.
 *
 * POST upload (multipart, file part "file", field "private" = "1" for private documents) stores the bytes
 * and replies the URL <base>files/<name>; a private file's URL carries ?sign=<random>, and GET
 * files/{name} serves it only with that sign. GET files/{name} replies the raw bytes.
 */
package backend;

import java.nio.charset.StandardCharsets;

public class UploadApi {

    public static void register(BackendServer server) {
        final Db db = server.db();

        server.post("upload", req -> {
            Req.Part part = req.file("file");
            if (part == null || part.bytes.length == 0) {
                throw new ApiError("请选择要上传的文件");
            }
            String ext = "";
            if (part.filename != null && part.filename.lastIndexOf('.') >= 0) {
                ext = part.filename.substring(part.filename.lastIndexOf('.')).toLowerCase();
                if (!ext.matches("\\.[a-z0-9]{1,5}")) {
                    ext = "";
                }
            }
            String name = Db.randomHex(8) + ext;
            String sign = "1".equals(req.param("private")) ? Db.randomHex(8) : null;
            String type = part.contentType == null ? "image/png" : part.contentType;
            db.files.put(name, new Db.StoredFile(name, type, part.bytes, sign));
            return req.baseUrl() + "files/" + name + (sign == null ? "" : "?sign=" + sign);
        });

        server.get("files/{name}", req -> {
            Db.StoredFile f = db.files.get(req.path("name"));
            if (f == null) {
                return new Raw(404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
            }
            if (f.sign != null && !f.sign.equals(req.param("sign"))) {
                return new Raw(403, "text/plain; charset=utf-8", "无权访问该文件".getBytes(StandardCharsets.UTF_8));
            }
            return new Raw(200, f.contentType, f.bytes);
        });
    }
}
