/*
 * Replacement for the app's REST backend: the start data, put back by BackendServer.reset().
 *
 * Logins (phone / password):
 *   13800000001 / 123456  张明  one brand: 启航教育 (id 11, creator) - login goes straight to it
 *   13800000002 / 123456  李华  three brands: 晨曦美术 (id 12, creator), 乐音琴行 (id 13, staff with the
 *                               smaller role 教务), 博雅书院 (id 14, staff with role 管理员) - login offers the choice
 *   13800000003 / 123456  赵静  no brand
 *   13800000004 / 123456  王芳  creator of 乐音琴行 and 博雅书院 (owner of the brands above)
 *   13800000005 / 123456  陈晨  one brand: 博雅书院 (id 14, staff with role 管理员), no last brand - login
 *                               replies agency_id 0 with that one brand, and the app switches to it
 *   13900000011, 13900000012 / 123456  刘洋, 孙悦: staff of 乐音琴行 (StaffApi); 13900000021-23 / 123456
 *                               周敏, 郑凯, 何平: teachers of 晨曦美术 (TeachingApi)
 *
 * The permission tree (modules table) holds every alias chain the app asks RoleConstants.isShow about.
 * Creators get the whole tree; other staff get their role's module_id list.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Seed {

    public static void fill(Db db) {
        List<String> all = new ArrayList<>();
        List<String> teachingRole = new ArrayList<>();

        long operation = mod(db, all, 0, "operation", "教育品牌管理");
        mod(db, all, operation, "brand", "教育品牌信息");
        mod(db, all, operation, "real", "实名登记");
        mod(db, all, operation, "trademark", "商标管理");
        teachingRole.add(String.valueOf(mod(db, all, operation, "campus", "校区管理")));
        teachingRole.add(String.valueOf(mod(db, all, operation, "classroom", "教室管理")));
        long staff = mod(db, all, operation, "staff", "员工管理");
        mod(db, all, staff, "management", "员工列表");
        mod(db, all, staff, "role", "角色管理");
        mod(db, all, staff, "level", "职级设置");
        mod(db, all, staff, "staffaudit", "员工审核");
        teachingRole.add(String.valueOf(mod(db, all, staff, "contacts", "员工通讯录")));

        long teaching = mod(db, all, 0, "teaching", "教学管理");
        teachingRole.add(String.valueOf(mod(db, all, teaching, "class", "班课管理")));
        teachingRole.add(String.valueOf(mod(db, all, teaching, "lesson", "课次管理")));
        teachingRole.add(String.valueOf(mod(db, all, teaching, "lecture", "讲义教案管理")));

        long official = mod(db, all, 0, "official", "官网管理");
        long culture = mod(db, all, official, "culture", "品牌文化");
        teachingRole.add(String.valueOf(mod(db, all, culture, "intro", "品牌介绍")));
        teachingRole.add(String.valueOf(mod(db, all, culture, "features", "品牌特色")));
        mod(db, all, culture, "honor", "品牌荣誉");
        mod(db, all, culture, "culture", "品牌文化");
        mod(db, all, culture, "message", "校长寄语");
        long image = mod(db, all, official, "image", "品牌形象");
        mod(db, all, image, "student", "明星学员");
        mod(db, all, image, "environment", "校区环境");
        mod(db, all, image, "system", "教学体系");
        long team = mod(db, all, official, "team", "团队介绍");
        mod(db, all, team, "teach", "教学团队");
        mod(db, all, team, "operation", "运营团队");
        mod(db, all, team, "management", "管理团队");
        mod(db, all, team, "research", "教研团队");
        long news = mod(db, all, official, "news", "新闻资讯");
        mod(db, all, news, "brand", "品牌动态");
        mod(db, all, news, "news", "教育资讯");
        mod(db, all, news, "achievement", "教学成果");
        mod(db, all, news, "research", "教研成果");
        mod(db, all, news, "promotion", "优惠活动");
        mod(db, all, official, "hotclass", "热门班课");
        mod(db, all, official, "data", "资料管理");
        long websitesetting = mod(db, all, official, "websitesetting", "官网配置管理");
        mod(db, all, websitesetting, "websitesettingc", "官网配置");
        mod(db, all, websitesetting, "domainsetting", "域名设置");
        mod(db, all, websitesetting, "weixinsetting", "微信配置");

        long marketing = mod(db, all, 0, "marketing", "营销管理");
        long ordermanage = mod(db, all, marketing, "ordermanage", "订单管理");
        mod(db, all, ordermanage, "examineorder", "待审核订单");
        mod(db, all, ordermanage, "auditedorder", "已审核订单");
        mod(db, all, marketing, "beforehandapply", "预约报名管理");
        mod(db, all, marketing, "cx", "促销管理");
        mod(db, all, marketing, "membermkt", "会员营销");
        mod(db, all, marketing, "advertising", "广告管理");
        long refundmanage = mod(db, all, marketing, "refundmanage", "退款/售后");
        mod(db, all, refundmanage, "refundwantaudit", "待审核退款");
        mod(db, all, refundmanage, "refundalreadyaudit", "已审核退款");

        long ubfinance = mod(db, all, 0, "ubfinance", "财务管理");
        mod(db, all, ubfinance, "balancemanage", "资金");
        mod(db, all, ubfinance, "ubmanage", "U币");
        mod(db, all, ubfinance, "bankcardmanage", "卡券");
        mod(db, all, ubfinance, "paysafetysetting", "支付密码");

        account(db, 1, "13800000001", "张明", "明明", "1", 11);
        account(db, 2, "13800000002", "李华", "华华", "0", 0);
        account(db, 3, "13800000003", "赵静", "静静", "0", 0);
        account(db, 4, "13800000004", "王芳", "芳芳", "0", 13);
        account(db, 5, "13800000005", "陈晨", "晨晨", "1", 0);

        agency(db, 11, "启航教育", "启航教育科技有限公司", "1", "1", 1);
        agency(db, 12, "晨曦美术", "晨曦文化艺术有限公司", "0", "1", 2);
        agency(db, 13, "乐音琴行", "乐音艺术培训有限公司", "1", "1", 4);
        agency(db, 14, "博雅书院", "博雅教育咨询有限公司", "0", "0", 4);

        long teachingRoleId = Db.num(db.insert(Db.ROLES, Db.record("agency_id", 13L, "name", "教务",
                "alias", "jiaowu", "intro", "负责班课与课次", "module_id", teachingRole)).get("id"));
        long adminRoleId = Db.num(db.insert(Db.ROLES, Db.record("agency_id", 14L, "name", "管理员",
                "alias", "admin", "intro", "管理品牌的全部事务", "module_id", all)).get("id"));

        staff(db, 11, 1, 0, 1);
        staff(db, 12, 2, 0, 1);
        staff(db, 13, 4, 0, 1);
        staff(db, 14, 4, 0, 1);
        staff(db, 13, 2, teachingRoleId, 0);
        staff(db, 14, 5, adminRoleId, 0);
        staff(db, 14, 2, adminRoleId, 0);
        HotClassApi.seed(db);
        WebsiteSettingApi.seed(db);
        WebsiteApi.seed(db);
        BrandApi.seed(db);
        OrderApi.seed(db);
        TeachingApi.seed(db);
        WalletApi.seed(db);
        ShopApi.seed(db);
        StaffApi.seed(db);
    }

    private static long mod(Db db, List<String> all, long parentId, String alias, String name) {
        long id = db.nextId();
        db.insert(Db.MODULES, Db.record("id", id, "parent_id", parentId, "name", name, "alias", alias));
        all.add(String.valueOf(id));
        return id;
    }

    private static void account(Db db, long id, String phone, String name, String nickname, String sex,
                                long agencyId) {
        db.insert(Db.ACCOUNTS, Db.record("id", id, "phone", phone, "passwd", "123456", "name", name,
                "nickname", nickname, "sex", sex, "email", "", "address", "", "head", "", "head_url", "",
                "adcode_province", "", "adcode_city", "", "adcode_area", "", "agency_id", agencyId));
    }

    private static void agency(Db db, long id, String brandName, String certName, String brandCert,
                               String autonymCert, long creatorId) {
        db.insert(Db.AGENCIES, Db.record("id", id, "brand_name", brandName, "cert_name", certName,
                "is_brandCert", brandCert, "is_autonymCert", autonymCert, "creator_id", creatorId));
    }

    private static void staff(Db db, long agencyId, long accountId, long roleId, int creator) {
        Map<String, Object> a = db.byId(Db.ACCOUNTS, accountId);
        db.insert(Db.STAFF, Db.record("agency_id", agencyId, "account_id", accountId, "role_id", roleId,
                "is_creator", creator, "name", a.get("name"), "phone", a.get("phone")));
    }
}
