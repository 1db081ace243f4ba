/*
 * Replacement for the app's REST backend: the brand record (the agencies table of AccountApi, extended with
 * linkphone, logo, logo_url, intro and type), its business categories and the category tree, the real-name
 * registration and the trademarks (callers: OperateServers b1/brand/*, UserServers agency/operation/real/*,
 * OperateNewServers b1/brand/getBrandList, addBrand, updateBrand, withdrawBrand).
 *
 * Registration status: -2 revoked, -1 none, 0 under review, 1 passed, 2 failed, 3 rejected (type 1 school
 * licence, 2 business licence). Trademark status: 0 under review, 1 registered, 2 failed, 3 withdrawn. The review
 * itself happens outside the app. An agency's is_autonymCert is "1" while its registration has passed, and
 * is_brandCert "1" while it also holds a registered trademark (agency/handle and the login reply read both).
 *
 * Category codes: roots n0000, second level nn100, third level nnnnn (the app drills down while code % 10000 == 0).
 * Picture fields hold the URL that POST upload replied; the seed keeps its pictures as stored files by name.
 */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BrandApi {
    static final String REGISTRATIONS = "registrations";
    static final String BRAND_TYPES = "brand_types";
    static final String ORG_TYPES = "org_types";
    static final String TRADEMARKS = "trademarks";

    /** The extended information of a registration (BrandExtInfoVO), filled in by the review outside the app. */
    private static final String[] EXT_INFO = {"zccs", "zcdz", "jyqx", "zcyxq", "clrq", "fzjg", "pzwh", "bxlx", "frdb",
            "sfzh", "sfzyxq"};

    private static final String MOBILE = "1[3-9]\\d{9}";
    private static final String PHONE_OR_TEL = MOBILE + "|0\\d{2,3}-?\\d{7,8}|[48]00-?\\d{3}-?\\d{4}";

    public static void register(BackendServer server) {
        final Db db = server.db();

        // ---- brand record ----

        server.get("b1/brand/getBrandInfo", req -> {
            Map<String, Object> agency = agency(req);
            Map<String, Object> reg = registration(db, agency.get("id"));
            return Db.record(
                    "brand", Db.record("cert_name", text(agency, "cert_name"), "name", text(agency, "brand_name"),
                            "linkphone", text(agency, "linkphone"),
                            "agency_cate", db.findAll(BRAND_TYPES, "agency_id", agency.get("id")).size(),
                            "logo_url", url(req, text(agency, "logo")), "type", text(agency, "type"),
                            "intro", text(agency, "intro")),
                    "branding", Db.record("status", reg == null ? -1 : Db.num(reg.get("status"))));
        });

        server.post("b1/brand/agencyUpdate", req -> {
            Map<String, Object> agency = agency(req);
            String certName = req.param("cert_name");
            String name = req.param("name");
            String logo = req.param("logo");
            String phone = req.param("linkphone");
            String intro = req.param("intro");
            if (certName == null && name == null && logo == null && phone == null && intro == null) {
                throw new ApiError("请输入要修改的内容");
            }
            if (certName != null) {
                Map<String, Object> reg = registration(db, agency.get("id"));
                if (reg != null && Db.num(reg.get("status")) == 1) {
                    throw new ApiError("实名登记已通过，品牌全称不能修改");
                }
                checkLength(certName, 4, 30, "品牌全称请输入4-30个字");
            }
            if (name != null) {
                checkLength(name, 2, 10, "品牌简称请输入2-10个字");
            }
            if (phone != null && !phone.matches(PHONE_OR_TEL)) {
                throw new ApiError("请输入正确的联系电话");
            }
            if (intro != null) {
                checkLength(intro, 0, 50, "品牌简介最多50个字");
            }
            putIfGiven(agency, "cert_name", certName);
            putIfGiven(agency, "brand_name", name);
            putIfGiven(agency, "logo", logo);
            putIfGiven(agency, "linkphone", phone);
            putIfGiven(agency, "intro", intro);
            return new ArrayList<Object>();
        });

        server.post("b1/brand/setBrandInfo", req -> {
            Map<String, Object> agency = agency(req);
            String type = req.param("type");
            if (type != null && !type.equals("1") && !type.equals("2")) {
                throw new ApiError("请选择品牌类型");
            }
            if (req.param("cert_name") != null) {
                checkLength(req.param("cert_name"), 4, 30, "品牌全称请输入4-30个字");
            }
            if (req.param("name") != null) {
                checkLength(req.param("name"), 2, 10, "品牌简称请输入2-10个字");
            }
            if (req.param("intro") != null) {
                checkLength(req.param("intro"), 0, 50, "品牌简介最多50个字");
            }
            putIfGiven(agency, "cert_name", req.param("cert_name"));
            putIfGiven(agency, "brand_name", req.param("name"));
            putIfGiven(agency, "logo", req.param("logo"));
            putIfGiven(agency, "intro", req.param("intro"));
            putIfGiven(agency, "type", type);
            return new ArrayList<Object>();
        });

        server.get("b1/brand/getExtInfo", req -> {
            Map<String, Object> agency = agency(req);
            Map<String, Object> reg = registration(db, agency.get("id"));
            Map<String, Object> ext = Db.record("cert_name", text(agency, "cert_name"), "type", text(agency, "type"),
                    "license", reg == null ? "" : reg.get("license"));
            for (String key : EXT_INFO) {
                ext.put(key, reg == null ? "" : text(reg, key));
            }
            return ext;
        });

        // ---- business categories ----

        server.get("b1/brand/getOrganizationType", req -> {
            String code = req.param("code");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : db.findAll(ORG_TYPES, "parent_code", code == null ? "0" : code)) {
                list.add(Db.record("name", t.get("name"), "code", Db.num(t.get("code"))));
            }
            return list;
        });

        server.get("b1/brand/getBrandTypes", req -> db.findAll(BRAND_TYPES, "agency_id", agency(req).get("id")));

        server.post("b1/brand/addBrandType", req -> {
            Map<String, Object> agency = agency(req);
            String[] codes = {req.param("cate_code1"), req.param("cate_code2"), req.param("cate_code3")};
            if (codes[0] == null) {
                throw new ApiError("请选择经营类目");
            }
            StringBuilder name = new StringBuilder();
            String parent = "0";
            for (String code : codes) {
                if (code == null) {
                    break;
                }
                Map<String, Object> node = db.findFirst(ORG_TYPES, "code", code);
                if (node == null || !Db.same(node.get("parent_code"), parent)) {
                    throw new ApiError("经营类目不存在");
                }
                name.append(name.length() == 0 ? "" : ">").append(node.get("name"));
                parent = code;
            }
            if (codes[1] == null && codes[2] != null) {
                throw new ApiError("经营类目不存在");
            }
            for (Map<String, Object> t : db.findAll(BRAND_TYPES, "agency_id", agency.get("id"))) {
                if (Db.same(t.get("cate_code1"), codes[0]) && Db.same(t.get("cate_code2"), text(codes[1]))
                        && Db.same(t.get("cate_code3"), text(codes[2]))) {
                    throw new ApiError("该经营类目已添加");
                }
            }
            return db.insert(BRAND_TYPES, Db.record("agency_id", agency.get("id"),
                    "account_id", req.requireSession().accountId(), "name", name.toString(),
                    "cate_code1", codes[0], "cate_code2", text(codes[1]), "cate_code3", text(codes[2])));
        });

        server.post("b1/brand/deleteBrandType", req -> {
            Map<String, Object> type = db.byId(BRAND_TYPES, req.param("id"));
            if (type == null || !Db.same(type.get("agency_id"), agency(req).get("id"))) {
                throw new ApiError("经营类目不存在");
            }
            db.delete(BRAND_TYPES, type.get("id"));
            return type;
        });

        server.get("b1/brand/getOwnerTypes", req -> {
            List<Map<String, Object>> roots = new ArrayList<>();
            for (Map<String, Object> t : db.findAll(BRAND_TYPES, "agency_id", agency(req).get("id"))) {
                List<Map<String, Object>> level = roots;
                String[] codes = {text(t, "cate_code1"), text(t, "cate_code2"), text(t, "cate_code3")};
                for (int i = 0; i < 3 && !codes[i].isEmpty(); i++) {
                    Map<String, Object> node = null;
                    for (Map<String, Object> n : level) {
                        if (Db.same(n.get("code"), codes[i])) {
                            node = n;
                        }
                    }
                    if (node == null) {
                        Map<String, Object> type = db.findFirst(ORG_TYPES, "code", codes[i]);
                        node = Db.record("name", type == null ? "" : type.get("name"), "code", Db.num(codes[i]),
                                "cate_code1", codes[0], "cate_code2", i >= 1 ? codes[1] : "",
                                "cate_code3", i >= 2 ? codes[2] : "", "sons", new ArrayList<Map<String, Object>>());
                        level.add(node);
                    }
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> sons = (List<Map<String, Object>>) node.get("sons");
                    level = sons;
                }
            }
            return roots;
        });

        // ---- real-name registration ----

        server.get("agency/operation/real/view", req -> {
            Map<String, Object> reg = registration(db, req.requireAgencyId());
            if (reg == null) {
                return Db.record("status", -1, "type", 0, "typeName", "", "reason", "", "cert_name", "", "license", "");
            }
            return Db.record("status", reg.get("status"), "type", reg.get("type"), "typeName", typeName(reg.get("type")),
                    "reason", reg.get("reason"), "cert_name", reg.get("cert_name"), "license", reg.get("license"));
        });

        server.get("agency/operation/real/view/info", req -> {
            Map<String, Object> reg = registration(db, req.requireAgencyId());
            List<Map<String, Object>> list = new ArrayList<>();
            if (reg != null) {
                list.add(registrationInfo(req, reg));
            }
            return list;
        });

        server.post("agency/operation/real/add", req -> {
            long agencyId = req.requireAgencyId();
            String type = req.param("type");
            if (!"1".equals(type) && !"2".equals(type)) {
                throw new ApiError("请选择登记类型");
            }
            boolean school = "1".equals(type);
            String certName = req.param("cert_name");
            if (certName == null) {
                throw new ApiError(school ? "请输入学校名称" : "请输入企业名称");
            }
            checkLength(certName, 2, 50, "名称最多50个字");
            if (req.param("license") == null) {
                throw new ApiError(school ? "请输入办学许可证号" : "请输入统一社会信用代码");
            }
            if (req.param("charter") == null) {
                throw new ApiError(school ? "请上传办学许可证" : "请上传营业执照");
            }
            if (req.param("front") == null || req.param("back") == null) {
                throw new ApiError("请上传身份证正反面");
            }
            String linkman = req.param("linkman");
            if (linkman == null) {
                throw new ApiError("请输入联系人");
            }
            checkLength(linkman, 2, 10, "联系人请输入2-10个字");
            String phone = req.param("phone");
            if (phone == null || !phone.matches(MOBILE)) {
                throw new ApiError("请输入正确的手机号码");
            }
            Map<String, Object> reg = registration(db, agencyId);
            if (reg != null && (Db.num(reg.get("status")) == 0 || Db.num(reg.get("status")) == 3)) {
                throw new ApiError("实名登记正在处理中，请先撤回");
            }
            if (reg == null) {
                reg = db.insert(REGISTRATIONS, Db.record("agency_id", agencyId));
            }
            reg.put("type", Integer.parseInt(type));
            reg.put("cert_name", certName);
            reg.put("license", req.param("license"));
            reg.put("linkman", linkman);
            reg.put("phone", phone);
            reg.put("area_code", req.param("area_code", ""));
            reg.put("charter", req.param("charter"));
            reg.put("front", req.param("front"));
            reg.put("back", req.param("back"));
            reg.put("status", 0);
            reg.put("reason", "");
            db.byId(Db.AGENCIES, agencyId).put("type", type);
            syncCerts(db, agencyId);
            return registrationInfo(req, reg);
        });

        server.get("agency/operation/real/view/revoke/{id}", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> reg = db.byId(REGISTRATIONS, req.path("id"));
            if (reg == null || !Db.same(reg.get("agency_id"), agencyId)) {
                throw new ApiError("实名登记不存在");
            }
            long status = Db.num(reg.get("status"));
            if (status != 0 && status != 3) {
                throw new ApiError("当前状态不能撤回");
            }
            reg.put("status", -2);
            syncCerts(db, agencyId);
            return registrationInfo(req, reg);
        });

        // ---- trademarks ----

        server.get("b1/brand/getBrandList", req -> {
            Map<String, Object> agency = agency(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : db.findAll(TRADEMARKS, "agency_id", agency.get("id"))) {
                list.add(trademarkView(req, t));
            }
            Collections.reverse(list);
            return Db.page(list, req.intParam("page", 1), 10);
        });

        server.post("b1/brand/addBrand", req -> {
            Map<String, Object> agency = agency(req);
            Map<String, Object> t = Db.record("agency_id", agency.get("id"));
            fillTrademark(req, t);
            db.insert(TRADEMARKS, t);
            return trademarkView(req, t);
        });

        server.post("b1/brand/updateBrand", req -> {
            Map<String, Object> t = trademark(db, req);
            long status = Db.num(t.get("status"));
            if (status == 0) {
                throw new ApiError("商标正在审核中，请先撤回");
            }
            if (status == 1) {
                throw new ApiError("商标已注册，不能修改");
            }
            fillTrademark(req, t);
            return trademarkView(req, t);
        });

        server.post("b1/brand/withdrawBrand", req -> {
            Map<String, Object> t = trademark(db, req);
            if (Db.num(t.get("status")) != 0) {
                throw new ApiError("只有待审核的商标可以撤回");
            }
            t.put("status", 3);
            t.put("updated_at", LocalDate.now().toString());
            return trademarkView(req, t);
        });
    }

    /** The session's agency; an agency_id param, when sent, must be that one. */
    private static Map<String, Object> agency(Req req) {
        long agencyId = req.requireAgencyId();
        if (req.param("agency_id") != null && !Db.same(req.param("agency_id"), agencyId)) {
            throw new ApiError("您不是该品牌的成员");
        }
        return req.db().byId(Db.AGENCIES, agencyId);
    }

    private static Map<String, Object> registration(Db db, Object agencyId) {
        return db.findFirst(REGISTRATIONS, "agency_id", agencyId);
    }

    private static Map<String, Object> registrationInfo(Req req, Map<String, Object> reg) {
        return Db.record("id", reg.get("id"), "status", reg.get("status"), "type", reg.get("type"),
                "cert_name", reg.get("cert_name"), "license", reg.get("license"), "linkman", reg.get("linkman"),
                "phone", reg.get("phone"), "charter", reg.get("charter"), "front", reg.get("front"),
                "back", reg.get("back"), "charter_url", url(req, text(reg, "charter")),
                "front_url", url(req, text(reg, "front")), "back_url", url(req, text(reg, "back")),
                "reason", reg.get("reason"));
    }

    private static String typeName(Object type) {
        return Db.num(type) == 1 ? "办学许可证" : Db.num(type) == 2 ? "营业执照" : "";
    }

    /** is_autonymCert: registration passed; is_brandCert: that and a registered trademark. */
    static void syncCerts(Db db, long agencyId) {
        Map<String, Object> agency = db.byId(Db.AGENCIES, agencyId);
        Map<String, Object> reg = registration(db, agencyId);
        boolean autonym = reg != null && Db.num(reg.get("status")) == 1;
        boolean brand = false;
        for (Map<String, Object> t : db.findAll(TRADEMARKS, "agency_id", agencyId)) {
            brand |= Db.num(t.get("status")) == 1;
        }
        agency.put("is_autonymCert", autonym ? "1" : "0");
        agency.put("is_brandCert", autonym && brand ? "1" : "0");
    }

    private static Map<String, Object> trademark(Db db, Req req) {
        Map<String, Object> t = db.byId(TRADEMARKS, req.param("id"));
        if (t == null || !Db.same(t.get("agency_id"), agency(req).get("id"))) {
            throw new ApiError("商标不存在");
        }
        return t;
    }

    /** Checks and stores the fields of addBrand / updateBrand; the trademark goes (back) to review. */
    private static void fillTrademark(Req req, Map<String, Object> t) {
        String kind = req.param("trademark");
        if (!"0".equals(kind) && !"1".equals(kind) && !"2".equals(kind)) {
            throw new ApiError("请选择商标类别");
        }
        String name = req.param("name", "");
        if (!"1".equals(kind) && name.isEmpty()) {
            throw new ApiError("请输入商标名称");
        }
        checkLength(name, 0, 50, "商标名称最多50个字");
        String content = req.param("content", "");
        checkLength(content, 0, 200, "商标简介最多200个字");
        String linkman = req.param("linkman");
        if (linkman == null) {
            throw new ApiError("请输入注册人");
        }
        checkLength(linkman, 2, 30, "注册人请输入2-30个字");
        if (req.param("certificate") == null) {
            throw new ApiError("请上传商标注册证书");
        }
        if (req.param("attorney") == null) {
            throw new ApiError("请上传品牌授权书");
        }
        t.put("name", name);
        t.put("trademark", Integer.parseInt(kind));
        t.put("content", content);
        t.put("linkman", linkman);
        t.put("phone", req.param("phone", ""));
        t.put("certificate", req.param("certificate"));
        t.put("attorney", req.param("attorney"));
        t.put("status", 0);
        t.put("reason", "");
        t.put("updated_at", LocalDate.now().toString());
    }

    private static Map<String, Object> trademarkView(Req req, Map<String, Object> t) {
        Map<String, Object> v = Db.record();
        v.putAll(t);
        v.put("certificate_path", url(req, text(t, "certificate")));
        v.put("attorney_path", url(req, text(t, "attorney")));
        return v;
    }

    /** A picture field as a URL: uploads already are; a seed picture is a stored file's name. */
    private static String url(Req req, String value) {
        if (value.isEmpty() || value.startsWith("http")) {
            return value;
        }
        return req.baseUrl() + "files/" + value;
    }

    private static void checkLength(String value, int min, int max, String message) {
        if (value.length() < min || value.length() > max) {
            throw new ApiError(message);
        }
    }

    private static void putIfGiven(Map<String, Object> rec, String key, String value) {
        if (value != null) {
            rec.put(key, value);
        }
    }

    private static String text(Map<String, Object> rec, String key) {
        Object v = rec.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Seed: the category tree, the brand fields of the seed agencies, registrations (with their extended information),
     * categories, trademarks.
     */
    static void seed(Db db) {
        String[][] tree = {
                {"10000", "0", "语言培训"}, {"10100", "10000", "英语"}, {"10101", "10100", "少儿英语"},
                {"10102", "10100", "成人英语"}, {"10103", "10100", "雅思托福"}, {"10200", "10000", "小语种"},
                {"10201", "10200", "日语"}, {"10202", "10200", "韩语"},
                {"20000", "0", "艺术培训"}, {"20100", "20000", "音乐"}, {"20101", "20100", "钢琴"},
                {"20102", "20100", "声乐"}, {"20200", "20000", "美术"}, {"20201", "20200", "素描"},
                {"20202", "20200", "书法"},
                {"30000", "0", "学科辅导"}, {"30100", "30000", "小学"}, {"30101", "30100", "数学"},
                {"30102", "30100", "语文"}, {"30200", "30000", "初中"}, {"30201", "30200", "物理"},
                {"30202", "30200", "化学"}};
        for (String[] n : tree) {
            db.insert(ORG_TYPES, Db.record("code", n[0], "parent_code", n[1], "name", n[2]));
        }

        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGklEQVR42mOYsGTdf0o"
                + "ww6gBowaMGjBcDAAAuDjhH62i5pQAAAAASUVORK5CYII=");
        for (String name : new String[]{"seed-charter.png", "seed-front.png", "seed-back.png", "seed-trademark.png"}) {
            db.files.put(name, new Db.StoredFile(name, "image/png", png, null));
        }

        brand(db, 11, "010-62345678", "专注青少年艺术与语言培训", "1");
        brand(db, 12, "021-55551234", "少儿美术启蒙与创意绘画", "2");
        brand(db, 13, "4008123456", "钢琴、声乐一对一教学", "1");
        brand(db, 14, "", "", "");

        registration(db, 11, 1, "教民1101080000001", "张明", "13800000001");
        registration(db, 12, 2, "91310000MA1K000012", "李华", "13800000002");
        registration(db, 13, 1, "教民3301060000013", "王芳", "13800000004");
        extInfo(db, 11, "北京市", "北京市海淀区中关村大街27号", "", "2027-06-30", "2015-07-01", "北京市海淀区教育委员会",
                "海教民〔2015〕36号", "非学历文化教育", "张明", "110108198003150017", "2031-04-12");
        extInfo(db, 12, "上海市", "上海市浦东新区张杨路500号", "2016-09-01至2036-08-31", "", "2016-09-01",
                "上海市浦东新区市场监督管理局", "", "", "李华", "310115198507220026", "2033-10-08");
        extInfo(db, 13, "杭州市", "杭州市西湖区文三路90号", "", "2026-12-31", "2018-03-15", "杭州市西湖区教育局",
                "西教民〔2018〕12号", "艺术类培训", "王芳", "330106198811090048", "2029-05-20");

        brandType(db, 11, 1, "艺术培训>音乐>钢琴", "20000", "20100", "20101");
        brandType(db, 11, 1, "语言培训>英语>少儿英语", "10000", "10100", "10101");
        brandType(db, 12, 2, "艺术培训>美术>素描", "20000", "20200", "20201");
        brandType(db, 12, 2, "艺术培训>美术>书法", "20000", "20200", "20202");
        brandType(db, 12, 2, "艺术培训>音乐>钢琴", "20000", "20100", "20101");

        trademark(db, 11, "启航", 0, "启航教育品牌标识", "张明", 1, "", "2023-03-18");
        trademark(db, 11, "启航少儿", 2, "少儿课程系列商标", "张明", 0, "", "2024-01-09");
        trademark(db, 12, "晨曦", 2, "晨曦美术品牌", "李华", 2, "商标注册证书不清晰，请重新上传", "2023-11-02");
        trademark(db, 13, "乐音", 2, "乐音琴行品牌", "王芳", 1, "", "2022-08-26");

        for (long id = 11; id <= 14; id++) {
            syncCerts(db, id);
        }
    }

    private static void brand(Db db, long agencyId, String linkphone, String intro, String type) {
        Map<String, Object> agency = db.byId(Db.AGENCIES, agencyId);
        agency.put("linkphone", linkphone);
        agency.put("logo", "");
        agency.put("intro", intro);
        agency.put("type", type);
    }

    private static void registration(Db db, long agencyId, int type, String license, String linkman, String phone) {
        db.insert(REGISTRATIONS, Db.record("agency_id", agencyId, "type", type,
                "cert_name", db.byId(Db.AGENCIES, agencyId).get("cert_name"), "license", license, "linkman", linkman,
                "phone", phone, "charter", "seed-charter.png", "front", "seed-front.png", "back", "seed-back.png",
                "status", 1, "reason", ""));
    }

    private static void extInfo(Db db, long agencyId, String... values) {
        Map<String, Object> reg = registration(db, agencyId);
        for (int i = 0; i < EXT_INFO.length; i++) {
            reg.put(EXT_INFO[i], values[i]);
        }
    }

    private static void brandType(Db db, long agencyId, long accountId, String name, String code1, String code2,
                                  String code3) {
        db.insert(BRAND_TYPES, Db.record("agency_id", agencyId, "account_id", accountId, "name", name,
                "cate_code1", code1, "cate_code2", code2, "cate_code3", code3));
    }

    private static void trademark(Db db, long agencyId, String name, int kind, String content, String linkman,
                                  int status, String reason, String updatedAt) {
        db.insert(TRADEMARKS, Db.record("agency_id", agencyId, "name", name, "trademark", kind, "content", content,
                "linkman", linkman, "phone", "", "certificate", "seed-trademark.png", "attorney", "seed-trademark.png",
                "status", status, "reason", reason, "updated_at", updatedAt));
    }
}
