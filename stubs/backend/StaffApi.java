/*
 * Replacement for the app's REST backend: staff of the current brand - join applications, the contact
 * list, resume and honour entries, and roles with their permission modules (callers: OperateServers,
 * OperateNewServers).
 *
 * Tables: staff, roles, modules (made by AccountApi/Seed), applications {id, agency_id, account_id, name,
 * phone, photoUrl, remark, status 0 pending / 1 passed / 2 refused, message}, staffinfos {id, staff_id,
 * status 1 resume / 2 honour, title, obtain_time, content, img_id, img_id_url}. A staff record may also hold
 * type ("1" full-time), subjects and campus_ids (ids in the campuses table). Roles with agency_id 0 are the
 * system roles every brand sees; a role's module_id list is what agency/handle gives its staff as power.
 */
package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StaffApi {

    static final String APPLICATIONS = "applications";
    static final String STAFFINFOS = "staffinfos";

    public static void register(BackendServer server) {
        final Db db = server.db();

        server.get("b1/staff/applyList", req -> {
            long agencyId = req.requireAgencyId();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : db.findAll(APPLICATIONS, "agency_id", agencyId)) {
                list.add(Db.record("id", a.get("id"), "name", a.get("name"), "photoUrl", a.get("photoUrl"),
                        "phone", a.get("phone"), "remark", a.get("remark"), "status", a.get("status")));
            }
            return Db.record("applicants", list);
        });

        server.post("b1/staff/applyPass", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> a = pendingApplication(db, req, agencyId);
            Map<String, Object> staff = AccountApi.staffOf(db, Db.num(a.get("account_id")), agencyId);
            if (staff == null) {
                Map<String, Object> account = db.byId(Db.ACCOUNTS, a.get("account_id"));
                if (account == null) {
                    throw new ApiError("申请人账号不存在");
                }
                staff = db.insert(Db.STAFF, Db.record("agency_id", agencyId, "account_id", account.get("id"),
                        "role_id", 0L, "is_creator", 0, "name", account.get("name"), "phone", account.get("phone")));
            }
            a.put("status", 1);
            return contact(db, staff);
        });

        server.post("b1/staff/applyRefuse", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> a = pendingApplication(db, req, agencyId);
            a.put("status", 2);
            a.put("message", req.param("message", ""));
            return null;
        });

        server.get("b1/staff/contacts", req -> {
            long agencyId = req.requireAgencyId();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : db.findAll(Db.STAFF, "agency_id", agencyId)) {
                list.add(contact(db, s));
            }
            return list;
        });

        server.get("b1/agency/operation/staff/staffinfos/{empId}", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> staff = staffOfAgency(db, req.path("empId"), agencyId);
            String status = status(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> info : db.findAll(STAFFINFOS, "staff_id", staff.get("id"))) {
                if (Db.same(info.get("status"), status)) {
                    list.add(info);
                }
            }
            // newest first
            Collections.sort(list, (x, y) -> {
                int c = String.valueOf(y.get("obtain_time")).compareTo(String.valueOf(x.get("obtain_time")));
                return c != 0 ? c : Long.compare(Db.num(y.get("id")), Db.num(x.get("id")));
            });
            return Db.page(list, req.intParam("page", 1), 10);
        });

        server.post("b1/agency/operation/staff/add/staffinfos", req -> {
            long agencyId = req.requireAgencyId();
            if (req.param("staff_id") == null) {
                throw new ApiError("请选择员工");
            }
            Map<String, Object> staff = staffOfAgency(db, req.param("staff_id"), agencyId);
            String status = status(req);
            Map<String, Object> info = Db.record("id", String.valueOf(db.nextId()), "staff_id", staff.get("id"),
                    "status", status, "title", "", "obtain_time", "", "content", "", "img_id", "", "img_id_url", "");
            fill(info, req);
            check(info);
            return db.insert(STAFFINFOS, info);
        });

        server.post("b1/agency/operation/staff/edit/staffinfos", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> info = staffInfo(db, req, agencyId);
            Map<String, Object> changed = Db.record();
            changed.putAll(info);
            fill(changed, req);
            check(changed);
            info.putAll(changed);
            return info;
        });

        server.post("b1/agency/operation/staff/delete/staffinfos", req -> {
            long agencyId = req.requireAgencyId();
            db.table(STAFFINFOS).remove(staffInfo(db, req, agencyId));
            return null;
        });

        server.get("b1/role/getRoles", req -> {
            long agencyId = req.requireAgencyId();
            return Db.record("defaultRoles", db.findAll(Db.ROLES, "agency_id", 0L),
                    "agencyRoles", db.findAll(Db.ROLES, "agency_id", agencyId));
        });

        server.get("b1/role/getRoleInfo", req -> role(db, req, req.requireAgencyId()));

        server.get("b1/role/getModules", req -> {
            req.requireAgencyId();
            return db.powerTree(null);
        });

        server.post("b1/role/addRole", req -> {
            long agencyId = req.requireAgencyId();
            String name = roleName(db, req, agencyId, null);
            return db.insert(Db.ROLES, Db.record("agency_id", agencyId, "name", name, "alias", "",
                    "intro", req.param("intro", ""), "module_id", moduleIds(db, req)));
        });

        server.post("b1/role/editRole", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> role = agencyRole(db, req, agencyId, "系统角色不能修改");
            String name = roleName(db, req, agencyId, role);
            List<String> ids = moduleIds(db, req);
            role.put("name", name);
            role.put("intro", req.param("intro", ""));
            role.put("module_id", ids);
            return role;
        });

        server.post("b1/role/deleteRole", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> role = agencyRole(db, req, agencyId, "系统角色不能删除");
            for (Map<String, Object> s : db.findAll(Db.STAFF, "role_id", role.get("id"))) {
                if (Db.same(s.get("agency_id"), agencyId)) {
                    throw new ApiError("该角色下还有员工，不能删除");
                }
            }
            db.table(Db.ROLES).remove(role);
            return null;
        });
    }

    /** The SortEmpVO of a staff record: account profile, role name (creators: 创始人) and campuses. */
    static Map<String, Object> contact(Db db, Map<String, Object> staff) {
        Map<String, Object> account = db.byId(Db.ACCOUNTS, staff.get("account_id"));
        Map<String, Object> role = db.byId(Db.ROLES, staff.get("role_id"));
        String roleName = role != null ? String.valueOf(role.get("name"))
                : Db.num(staff.get("is_creator")) == 1 ? "创始人" : "";
        List<Map<String, Object>> campuses = new ArrayList<>();
        Object campusIds = staff.get("campus_ids");
        if (campusIds instanceof Collection) {
            for (Object id : (Collection<?>) campusIds) {
                Map<String, Object> c = db.byId("campuses", id);
                if (c != null) {
                    campuses.add(Db.record("id", c.get("id"), "name", c.get("name")));
                }
            }
        }
        return Db.record("id", staff.get("id"), "name", staff.get("name"),
                "nickname", account == null ? "" : account.get("nickname"),
                "avatar_url", account == null ? "" : account.get("head_url"),
                "sex", account == null ? "" : account.get("sex"), "campuses", campuses, "role_name", roleName,
                "jobs", roleName, "phone", staff.get("phone"),
                "type", staff.get("type") == null ? "1" : staff.get("type"),
                "subjects", staff.get("subjects") == null ? "" : staff.get("subjects"));
    }

    private static Map<String, Object> pendingApplication(Db db, Req req, long agencyId) {
        Map<String, Object> a = db.byId(APPLICATIONS, req.param("id"));
        if (a == null || !Db.same(a.get("agency_id"), agencyId)) {
            throw new ApiError("申请不存在");
        }
        if (Db.num(a.get("status")) != 0) {
            throw new ApiError("该申请已处理");
        }
        return a;
    }

    private static Map<String, Object> staffOfAgency(Db db, String staffId, long agencyId) {
        Map<String, Object> staff = db.byId(Db.STAFF, staffId);
        if (staff == null || !Db.same(staff.get("agency_id"), agencyId)) {
            throw new ApiError("员工不存在");
        }
        return staff;
    }

    /** "1" resume or "2" honour. */
    private static String status(Req req) {
        String status = req.param("status");
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new ApiError("类型错误");
        }
        return status;
    }

    private static Map<String, Object> staffInfo(Db db, Req req, long agencyId) {
        Map<String, Object> info = db.byId(STAFFINFOS, req.param("id"));
        if (info == null) {
            throw new ApiError("记录不存在");
        }
        staffOfAgency(db, String.valueOf(info.get("staff_id")), agencyId);
        return info;
    }

    /** Takes the sent fields; an absent one keeps its value. The picture's URL is the uploaded address. */
    private static void fill(Map<String, Object> info, Req req) {
        for (String f : new String[]{"title", "obtain_time", "content", "img_id"}) {
            if (req.param(f) != null) {
                info.put(f, req.param(f));
            }
        }
        info.put("img_id_url", info.get("img_id"));
    }

    private static void check(Map<String, Object> info) {
        String time = String.valueOf(info.get("obtain_time"));
        if (!time.isEmpty() && !time.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new ApiError("时间格式不正确");
        }
        if ("1".equals(info.get("status"))) {
            if (time.isEmpty()) {
                throw new ApiError("请选择时间");
            }
            if (String.valueOf(info.get("content")).isEmpty()) {
                throw new ApiError("请输入履历内容");
            }
            if (String.valueOf(info.get("content")).length() > 100) {
                throw new ApiError("履历内容最多100个字");
            }
        } else {
            if (String.valueOf(info.get("title")).isEmpty()) {
                throw new ApiError("请输入荣誉名称");
            }
            if (String.valueOf(info.get("title")).length() > 30 || String.valueOf(info.get("content")).length() > 200) {
                throw new ApiError("荣誉名称最多30个字，内容最多200个字");
            }
        }
    }

    /** A system role or one of the agency's. */
    private static Map<String, Object> role(Db db, Req req, long agencyId) {
        Map<String, Object> role = db.byId(Db.ROLES, req.param("id"));
        if (role == null || !(Db.same(role.get("agency_id"), 0L) || Db.same(role.get("agency_id"), agencyId))) {
            throw new ApiError("角色不存在");
        }
        return role;
    }

    private static Map<String, Object> agencyRole(Db db, Req req, long agencyId, String systemMessage) {
        Map<String, Object> role = role(db, req, agencyId);
        if (Db.same(role.get("agency_id"), 0L)) {
            throw new ApiError(systemMessage);
        }
        return role;
    }

    /** The sent name, required and not used by another role the brand sees. */
    private static String roleName(Db db, Req req, long agencyId, Map<String, Object> self) {
        String name = req.param("name");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError("请输入角色名称");
        }
        name = name.trim();
        for (Map<String, Object> r : db.table(Db.ROLES)) {
            if (r != self && name.equals(r.get("name"))
                    && (Db.same(r.get("agency_id"), 0L) || Db.same(r.get("agency_id"), agencyId))) {
                throw new ApiError("角色名称已存在");
            }
        }
        return name;
    }

    /** module_id "3,7,12" as a list; each must be a module. Absent = none. */
    private static List<String> moduleIds(Db db, Req req) {
        List<String> ids = new ArrayList<>();
        String text = req.param("module_id");
        if (text != null) {
            for (String id : text.split(",")) {
                id = id.trim();
                if (id.isEmpty() || ids.contains(id)) {
                    continue;
                }
                if (db.byId(Db.MODULES, id) == null) {
                    throw new ApiError("权限不存在");
                }
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Start data: two system roles (校长: every module, 教师: teaching); in 乐音琴行 (13) the roles 前台 (no
     * description, no permissions) and 兼职助教 (nobody has it), and two staff who can log in (password
     * 123456): 刘洋 13900000011 (role 教务, with a resume entry and an honour) and 孙悦 13900000012 (前台);
     * applications to 13 from 赵静 (13800000003, no brand yet) and 吴磊 (13900000013), both pending.
     */
    static void seed(Db db) {
        List<String> all = new ArrayList<>();
        List<String> teaching = new ArrayList<>();
        for (Map<String, Object> m : db.table(Db.MODULES)) {
            all.add(String.valueOf(m.get("id")));
        }
        for (Map<String, Object> m : db.table(Db.MODULES)) {
            Map<String, Object> parent = db.byId(Db.MODULES, m.get("parent_id"));
            if ("teaching".equals(m.get("alias")) || parent != null && "teaching".equals(parent.get("alias"))) {
                teaching.add(String.valueOf(m.get("id")));
            }
        }
        db.insert(Db.ROLES, Db.record("agency_id", 0L, "name", "校长", "alias", "principal",
                "intro", "拥有品牌的全部权限", "module_id", all));
        db.insert(Db.ROLES, Db.record("agency_id", 0L, "name", "教师", "alias", "teacher",
                "intro", "负责教学工作", "module_id", teaching));
        Object deskId = db.insert(Db.ROLES, Db.record("agency_id", 13L, "name", "前台", "alias", "",
                "intro", "", "module_id", new ArrayList<String>())).get("id");
        db.insert(Db.ROLES, Db.record("agency_id", 13L, "name", "兼职助教", "alias", "",
                "intro", "协助老师上课", "module_id", teaching));
        Object teachingId = null;
        for (Map<String, Object> r : db.findAll(Db.ROLES, "agency_id", 13L)) {
            if ("教务".equals(r.get("name"))) {
                teachingId = r.get("id");
            }
        }

        Map<String, Object> liu = staff(db, account(db, "13900000011", "刘洋", "洋洋", "1", 13L), teachingId, "1", "钢琴");
        staff(db, account(db, "13900000012", "孙悦", "悦悦", "0", 13L), deskId, "0", "");
        db.insert(STAFFINFOS, Db.record("id", String.valueOf(db.nextId()), "staff_id", liu.get("id"), "status", "1",
                "title", "", "obtain_time", "2015-07-01", "content", "毕业于音乐学院钢琴系", "img_id", "", "img_id_url", ""));
        db.insert(STAFFINFOS, Db.record("id", String.valueOf(db.nextId()), "staff_id", liu.get("id"), "status", "2",
                "title", "优秀教师", "obtain_time", "2019-09-10", "content", "年度优秀教师", "img_id", "", "img_id_url", ""));

        application(db, db.findFirst(Db.ACCOUNTS, "phone", "13800000003"), "应聘钢琴老师");
        application(db, account(db, "13900000013", "吴磊", "磊磊", "1", 0L), "应聘前台");
    }

    private static Map<String, Object> account(Db db, String phone, String name, String nickname, String sex,
                                               long agencyId) {
        return db.insert(Db.ACCOUNTS, Db.record("phone", phone, "passwd", "123456", "name", name,
                "nickname", nickname, "sex", sex, "email", "", "address", "", "head", "", "head_url", "",
                "adcode_province", "", "adcode_city", "", "adcode_area", "", "agency_id", agencyId));
    }

    private static Map<String, Object> staff(Db db, Map<String, Object> account, Object roleId, String type,
                                             String subjects) {
        return db.insert(Db.STAFF, Db.record("agency_id", 13L, "account_id", account.get("id"), "role_id", roleId,
                "is_creator", 0, "name", account.get("name"), "phone", account.get("phone"), "type", type,
                "subjects", subjects));
    }

    private static void application(Db db, Map<String, Object> account, String remark) {
        db.insert(APPLICATIONS, Db.record("agency_id", 13L, "account_id", account.get("id"),
                "name", account.get("name"), "phone", account.get("phone"), "photoUrl", account.get("head_url"),
                "remark", remark, "status", 0, "message", ""));
    }
}
