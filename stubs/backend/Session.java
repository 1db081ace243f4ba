/*
 * Replacement for the app's REST backend: what a login token stands for.
 */
package backend;

import java.util.Map;

public class Session {
    public final String token;
    /** The account record (Db.ACCOUNTS). */
    public final Map<String, Object> account;
    /** The current agency, set by GET agency/handle/{id}; 0 until then. */
    public long agencyId;

    public Session(String token, Map<String, Object> account) {
        this.token = token;
        this.account = account;
    }

    public long accountId() {
        return Db.num(account.get("id"));
    }
}
