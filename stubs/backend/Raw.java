/*
 * Replacement for the app's REST backend: a reply sent as bytes, outside the JSON envelope (served files).
 */
package backend;

public class Raw {
    public final int status;
    public final String contentType;
    public final byte[] bytes;

    public Raw(int status, String contentType, byte[] bytes) {
        this.status = status;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
