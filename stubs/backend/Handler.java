/*
 * Replacement for the app's REST backend: one route's code. The returned object becomes "data" in the
 * reply envelope (a Raw is sent as it is).
 */
package backend;

public interface Handler {
    Object handle(Req req) throws Exception;
}
