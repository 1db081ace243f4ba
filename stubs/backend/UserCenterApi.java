/*
 * Replacement for the app's REST backend: the user center's brands (caller: OperateServers getBrand,
 * searchBrandInfo, addToMyBrandInfo, unBindBrand, createBrand). The profile (agency/my) is AccountApi's.
 *
 * A login's brands are its staff records (Db.STAFF); a brand is a Db.AGENCIES record. Rows are AgencyVO:
 * agency_id, agency_cert (1 = real-name certified), agency_type ("creator" or "staff" for this login),
 * agency_cert_name. Joining adds a staff record without a role; unbinding removes it and, when it was the
 * session's current brand, clears that; creating adds the brand with the login as creator and makes it
 * the current brand (the app stores it as its brand at once).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserCenterApi {

    public static void register(BackendServer server) {
        final Db db = server.db();

        server.get("agency/brand/list", req -> {
            Session session = req.requireSession();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : db.findAll(Db.STAFF, "account_id", session.accountId())) {
                Map<String, Object> a = db.byId(Db.AGENCIES, s.get("agency_id"));
                if (a != null) {
                    list.add(agencyVO(a, s));
                }
            }
            return list;
        });

        server.get("agency/brand/search", req -> {
            Session session = req.requireSession();
            String keywords = req.param("keywords");
            if (keywords == null || keywords.trim().isEmpty()) {
                throw new ApiError("请输入品牌名称");
            }
            keywords = keywords.trim();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : db.table(Db.AGENCIES)) {
                if (String.valueOf(a.get("brand_name")).contains(keywords)
                        || String.valueOf(a.get("cert_name")).contains(keywords)) {
                    list.add(agencyVO(a, AccountApi.staffOf(db, session.accountId(), a.get("id"))));
                }
            }
            return list;
        });

        server.post("agency/brand/join", req -> {
            Session session = req.requireSession();
            Map<String, Object> agency = agency(db, req);
            if (AccountApi.staffOf(db, session.accountId(), agency.get("id")) != null) {
                throw new ApiError("您已是该品牌的成员");
            }
            db.insert(Db.STAFF, Db.record("agency_id", agency.get("id"), "account_id", session.accountId(),
                    "role_id", 0L, "is_creator", 0, "name", session.account.get("name"),
                    "phone", session.account.get("phone")));
            return new ArrayList<String>();
        });

        server.post("agency/brand/unbind", req -> {
            Session session = req.requireSession();
            Map<String, Object> agency = agency(db, req);
            Map<String, Object> staff = AccountApi.staffOf(db, session.accountId(), agency.get("id"));
            if (staff == null) {
                throw new ApiError("您不是该品牌的成员");
            }
            db.table(Db.STAFF).remove(staff);
            if (Db.same(session.agencyId, agency.get("id"))) {
                session.agencyId = 0;
            }
            if (Db.same(session.account.get("agency_id"), agency.get("id"))) {
                session.account.put("agency_id", 0L);
            }
            return new ArrayList<String>();
        });

        server.post("agency/brand/create", req -> {
            Session session = req.requireSession();
            String certName = req.param("cert_name");
            if (certName == null || certName.trim().length() < 4 || certName.trim().length() > 30) {
                throw new ApiError("请输入4-30个字的品牌全称");
            }
            certName = certName.trim();
            String linkman = req.param("linkman", "");
            if (linkman.length() == 1 || linkman.length() > 10) {
                throw new ApiError("请输入2-10个汉字或英文字母、数字！");
            }
            String inviteCode = req.param("invite_code", "");
            if (!inviteCode.isEmpty() && !inviteCode.matches("\\d{4}")) {
                throw new ApiError("请填写4位邀请码！");
            }
            for (Map<String, Object> a : db.table(Db.AGENCIES)) {
                if (certName.equals(a.get("cert_name")) || certName.equals(a.get("brand_name"))) {
                    throw new ApiError("该品牌已存在");
                }
            }
            Map<String, Object> agency = db.insert(Db.AGENCIES, Db.record("brand_name", certName,
                    "cert_name", certName, "is_brandCert", "0", "is_autonymCert", "0",
                    "creator_id", session.accountId(), "linkman", linkman, "invite_code", inviteCode));
            db.insert(Db.STAFF, Db.record("agency_id", agency.get("id"), "account_id", session.accountId(),
                    "role_id", 0L, "is_creator", 1, "name", session.account.get("name"),
                    "phone", session.account.get("phone")));
            session.agencyId = Db.num(agency.get("id"));
            session.account.put("agency_id", session.agencyId);
            return Db.record("id", agency.get("id"), "cert_name", certName, "adminModules", db.powerTree(null));
        });
    }

    /** The brand named by the agency_id parameter. */
    private static Map<String, Object> agency(Db db, Req req) {
        String id = req.param("agency_id");
        if (id == null) {
            throw new ApiError("请选择品牌");
        }
        Map<String, Object> agency = db.byId(Db.AGENCIES, id);
        if (agency == null) {
            throw new ApiError("品牌不存在");
        }
        return agency;
    }

    /** One AgencyVO row; staff is the login's record in that brand, or null. */
    private static Map<String, Object> agencyVO(Map<String, Object> a, Map<String, Object> staff) {
        String type = staff == null ? "" : Db.num(staff.get("is_creator")) == 1 ? "creator" : "staff";
        return Db.record("agency_id", a.get("id"), "agency_cert", "1".equals(a.get("is_autonymCert")) ? 1 : 0,
                "agency_type", type, "agency_cert_name", a.get("cert_name"));
    }
}
