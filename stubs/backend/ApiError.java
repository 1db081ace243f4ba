/*
 * Replacement for the app's REST backend: a refused request. The reply is code 1 with this message.
 */
package backend;

public class ApiError extends RuntimeException {

    public ApiError(String msg) {
        super(msg);
    }
}
