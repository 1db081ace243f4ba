/*
 * Replacement for the app's REST backend: accounts, login, brand choice and the SMS code
 * (callers: UserServers, WorkbenchServers, CommonServers.getPhoneCode).
 *
 * The SMS code is 4 digits, kept per phone (Db.lastCode / BackendServer.lastCode). POST common/phone/code
 * replies a token = lower-case hex MD5 of (phone + code), so the app can check a typed code itself and
 * sends the token back to agency/find and agency/reg (which also keeps the invite_code). The "SMS" is a
 * line on standard output.
 */
package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AccountApi {

    private static final String[] PROFILE_FIELDS = {"adcode_province", "adcode_city", "adcode_area", "head", "name",
            "nickname", "sex", "phone", "email", "address"};

    public static void register(BackendServer server) {
        final Db db = server.db();

        server.post("agency/login", req -> {
            String phone = req.param("phone");
            String passwd = req.param("passwd");
            if (phone == null || passwd == null) {
                throw new ApiError("请输入手机号和密码");
            }
            Map<String, Object> account = db.findFirst(Db.ACCOUNTS, "phone", phone);
            if (account == null || !passwd.equals(account.get("passwd"))) {
                throw new ApiError("账号或密码错误");
            }
            return login(db, account);
        });

        server.get("agency/handle/{id}", req -> {
            Session session = req.requireSession();
            Map<String, Object> agency = db.byId(Db.AGENCIES, req.path("id"));
            Map<String, Object> staff = agency == null ? null : staffOf(db, session.accountId(), agency.get("id"));
            if (staff == null) {
                throw new ApiError("您不是该品牌的成员");
            }
            session.agencyId = Db.num(agency.get("id"));
            session.account.put("agency_id", session.agencyId);
            return userInfo(db, session.account, agency, staff);
        });

        server.get("agency/panel", req -> {
            long agencyId = req.requireAgencyId();
            return Db.record(
                    "staff_count", db.findAll(Db.STAFF, "agency_id", agencyId).size(),
                    "campus_count", db.findAll("campuses", "agency_id", agencyId).size(),
                    "classroom_count", db.findAll("classrooms", "agency_id", agencyId).size(),
                    "course_count", db.findAll("courses", "agency_id", agencyId).size(),
                    "order_count", db.findAll("orders", "agency_id", agencyId).size());
        });

        server.get("agency/me", req -> {
            Session session = req.requireSession();
            Map<String, Object> a = session.account;
            Map<String, Object> staff = staffOf(db, session.accountId(), session.agencyId);
            Map<String, Object> role = staff == null ? null : db.byId(Db.ROLES, staff.get("role_id"));
            return Db.record("staff_id", staff == null ? 0L : staff.get("id"), "account_id", a.get("id"),
                    "agency_id", session.agencyId, "name", a.get("name"), "nickname", a.get("nickname"),
                    "phone", a.get("phone"), "sex", a.get("sex"), "avatar", a.get("head_url"),
                    "is_creator", staff == null ? 0 : staff.get("is_creator"),
                    "role_name", role != null ? role.get("name") : staff != null && Db.num(staff.get("is_creator")) == 1 ? "创始人" : "");
        });

        server.get("agency/my", req -> userVO(req.requireSession().account));

        server.post("agency/my", req -> {
            Session session = req.requireSession();
            String phone = req.param("phone");
            if (phone != null) {
                Map<String, Object> other = db.findFirst(Db.ACCOUNTS, "phone", phone);
                if (other != null && other != session.account) {
                    throw new ApiError("该手机号已被使用");
                }
            }
            for (String f : PROFILE_FIELDS) {
                if (req.param(f) != null) {
                    session.account.put(f, req.param(f));
                }
            }
            if (req.param("head") != null) {
                session.account.put("head_url", req.param("head"));
            }
            for (Map<String, Object> s : db.findAll(Db.STAFF, "account_id", session.accountId())) {
                s.put("name", session.account.get("name"));
                s.put("phone", session.account.get("phone"));
            }
            return userVO(session.account);
        });

        server.get("agency/logout", req -> {
            if (req.token() != null) {
                db.sessions.remove(req.token());
            }
            return new ArrayList<String>();
        });

        server.post("common/phone/code", req -> {
            String phone = req.param("phone");
            if (phone == null || !phone.matches("\\d{11}")) {
                throw new ApiError("请输入正确的手机号");
            }
            if ("5".equals(req.param("type")) && db.findFirst(Db.ACCOUNTS, "phone", phone) == null) {
                throw new ApiError("该手机号未注册");
            }
            String code = String.format("%04d", Db.randomInt(10000));
            db.phoneCodes.put(phone, code);
            System.out.println("短信验证码 " + phone + ": " + code);
            return Db.md5(phone + code);
        });

        server.post("agency/find", req -> findPassword(db, req, req.param("phone")));

        server.post("agency/code/find/{phone}", req -> findPassword(db, req, req.path("phone")));

        server.post("agency/reg", req -> {
            String phone = req.param("phone");
            String passwd = req.param("passwd");
            if (phone == null || !phone.matches("\\d{11}")) {
                throw new ApiError("请输入正确的手机号");
            }
            checkCode(db, phone, req.param("code"), req.param("token", ""));
            if (passwd == null) {
                throw new ApiError("请输入密码");
            }
            if (db.findFirst(Db.ACCOUNTS, "phone", phone) != null) {
                throw new ApiError("该手机号已注册");
            }
            db.phoneCodes.remove(phone);
            Map<String, Object> account = db.insert(Db.ACCOUNTS, Db.record("phone", phone, "passwd", passwd,
                    "name", phone, "nickname", phone, "sex", "1", "email", "", "address", "", "head", "",
                    "head_url", "", "adcode_province", "", "adcode_city", "", "adcode_area", "", "agency_id", 0L,
                    "invite_code", req.param("invite_code", "")));
            return login(db, account);
        });
    }

    /** POST agency/find and agency/code/find/{phone}: code + token checked, new password set, logged in. */
    private static Object findPassword(Db db, Req req, String phone) {
        String passwd = req.param("passwd");
        if (phone == null) {
            throw new ApiError("请输入手机号");
        }
        checkCode(db, phone, req.param("code"), req.param("token", ""));
        if (passwd == null) {
            throw new ApiError("请输入新密码");
        }
        Map<String, Object> account = db.findFirst(Db.ACCOUNTS, "phone", phone);
        if (account == null) {
            throw new ApiError("该手机号未注册");
        }
        db.phoneCodes.remove(phone);
        account.put("passwd", passwd);
        return login(db, account);
    }

    /** The code must be the last one sent to the phone; the token (when checked, not null) must belong to it. */
    private static void checkCode(Db db, String phone, String code, String token) {
        if (code == null) {
            throw new ApiError("请输入验证码");
        }
        if (!code.equals(db.lastCode(phone)) || (token != null && !token.equalsIgnoreCase(Db.md5(phone + code)))) {
            throw new ApiError("验证码错误");
        }
    }

    /** A new session and the LoginReturnInfo. agency_id is 0 when the account must choose a brand. */
    static Map<String, Object> login(Db db, Map<String, Object> account) {
        long accountId = Db.num(account.get("id"));
        String token = Db.randomHex(16);
        db.sessions.put(token, new Session(token, account));

        List<Map<String, Object>> agencies = new ArrayList<>();
        Map<String, Object> current = null;
        for (Map<String, Object> s : db.findAll(Db.STAFF, "account_id", accountId)) {
            Map<String, Object> a = db.byId(Db.AGENCIES, s.get("agency_id"));
            if (a == null) {
                continue;
            }
            agencies.add(Db.record("agency_id", a.get("id"), "brand_name", a.get("brand_name"),
                    "cert_name", a.get("cert_name"), "cert", "1".equals(a.get("is_autonymCert")),
                    "branding", "1".equals(a.get("is_brandCert"))));
            if (Db.same(a.get("id"), account.get("agency_id"))) {
                current = a;
            }
        }
        if (agencies.size() > 1) {
            current = null;
        }
        Map<String, Object> staff = current == null ? null : staffOf(db, accountId, current.get("id"));
        return Db.record("token", token, "account_id", accountId, "staff_id", staff == null ? 0L : staff.get("id"),
                "name", account.get("name"), "nickname", account.get("nickname"), "phone", account.get("phone"),
                "head", account.get("head"), "head_url", account.get("head_url"),
                "agency_id", current == null ? 0L : current.get("id"),
                "agency_name", current == null ? "" : current.get("brand_name"),
                "agencies", agencies);
    }

    /** The UserInfoVO for the account in that agency; power = the role's permission tree. */
    static Map<String, Object> userInfo(Db db, Map<String, Object> account, Map<String, Object> agency,
                                        Map<String, Object> staff) {
        boolean creator = Db.num(staff.get("is_creator")) == 1;
        List<Map<String, Object>> power;
        if (creator) {
            power = db.powerTree(null);
        } else {
            Map<String, Object> role = db.byId(Db.ROLES, staff.get("role_id"));
            power = role == null ? new ArrayList<Map<String, Object>>()
                    : db.powerTree((Collection<?>) role.get("module_id"));
        }
        return Db.record("staff_id", staff.get("id"), "account_id", account.get("id"), "name", account.get("name"),
                "nickname", account.get("nickname"), "phone", account.get("phone"),
                "head_url", account.get("head_url"), "agency_id", agency.get("id"),
                "agency_name", agency.get("brand_name"), "is_creator", creator ? 1 : 0,
                "is_brandCert", agency.get("is_brandCert"), "is_autonymCert", agency.get("is_autonymCert"),
                "power", power);
    }

    /** The staff record tying the account to the agency, or null. */
    static Map<String, Object> staffOf(Db db, long accountId, Object agencyId) {
        for (Map<String, Object> s : db.findAll(Db.STAFF, "account_id", accountId)) {
            if (Db.same(s.get("agency_id"), agencyId)) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, Object> userVO(Map<String, Object> a) {
        return Db.record("sex", a.get("sex"), "nickname", a.get("nickname"), "name", a.get("name"),
                "phone", a.get("phone"), "email", a.get("email"), "address", a.get("address"),
                "head", a.get("head"), "head_url", a.get("head_url"), "adcode_province", a.get("adcode_province"),
                "adcode_city", a.get("adcode_city"), "adcode_area", a.get("adcode_area"));
    }
}
