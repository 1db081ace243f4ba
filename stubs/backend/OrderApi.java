/*
 * Replacement for the app's REST backend: course orders to review, refund requests to audit, and the advert
 * slots with their adverts (caller: OperateNewServers).
 *
 * Tables (records keyed like the app's VOs):
 *   orders       OrderVO + agency_id; check_status 1 waiting, 2 passed, 3 rejected (with check_reason).
 *                agencyorder_id is the order number the app sends back as "id".
 *   refunds      RefundOrderVO + agency_id and apply_money (the amount asked for); status 1 waiting,
 *                2 passed, 3 rejected. refundPlans are the four steps, refundLogs the newest first.
 *   advert_slots ADVInfo + agency_id; the app can't add slots, so they come from the seed.
 *   adverts      ADVVo + advert_id (the slot); the app edits them, it can't add or remove them.
 * Everything is scoped to the session's current agency.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OrderApi {

    static final String ORDERS = "orders";
    static final String REFUNDS = "refunds";
    static final String ADVERT_SLOTS = "advert_slots";
    static final String ADVERTS = "adverts";

    private static final String[] PLAN_STEPS = {"提交申请", "商家审核", "平台审核", "退款完成"};

    public static void register(BackendServer server) {
        final Db db = server.db();

        // ---- course orders ----

        server.get("b1/order/getCheckOrderList", req -> {
            long agencyId = req.requireAgencyId();
            String state = req.param("check_status");
            if (!"1".equals(state) && !"2".equals(state)) {
                throw new ApiError("审核状态不正确");
            }
            String keywords = req.param("keywords");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : db.findAll(ORDERS, "agency_id", agencyId)) {
                long status = Db.num(o.get("check_status"));
                boolean wanted = "1".equals(state) ? status == 1 : status == 2 || status == 3;
                if (wanted && (keywords == null || contains(o, keywords, "agencyorder_id", "student_name", "phone"))) {
                    list.add(o);
                }
            }
            // Waiting orders newest first by order time, reviewed ones by review time.
            final String timeKey = "1".equals(state) ? "create_time" : "check_time";
            list.sort(Comparator.comparing((Map<String, Object> o) -> String.valueOf(o.get(timeKey))).reversed());
            return Db.page(list, req.intParam("page", 1), 10);
        });

        server.post("b1/order/updateOrderChaeckStatus", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> order = findIn(db, ORDERS, "agencyorder_id", req.param("id"), agencyId);
            if (order == null) {
                throw new ApiError("订单不存在");
            }
            String status = req.param("check_status");
            if (!"2".equals(status) && !"3".equals(status)) {
                throw new ApiError("审核状态不正确");
            }
            if (Db.num(order.get("check_status")) != 1) {
                throw new ApiError("该订单已审核");
            }
            String reason = req.param("check_reason");
            if ("3".equals(status) && reason == null) {
                throw new ApiError("请选择或填写审核不通过的原因");
            }
            Session session = req.requireSession();
            String now = now();
            order.put("check_status", Integer.parseInt(status));
            order.put("check_reason", "3".equals(status) ? reason : "");
            order.put("check_user", req.param("check_user", String.valueOf(session.accountId())));
            order.put("check_username", req.param("check_username", String.valueOf(session.account.get("name"))));
            order.put("check_time", now);
            logList(order).add(Db.record("order_type", "2".equals(status) ? "审核通过" : "审核不通过",
                    "create_time", now, "content", "3".equals(status) ? reason : ""));
            return "";
        });

        // ---- refunds ----

        server.get("b1/refund/wantAuditRefundList", req -> refundPage(db, req, true));

        server.get("b1/refund/alreadyAuditRefundList", req -> refundPage(db, req, false));

        server.get("b1/refund/wantAuditRefundDetail", req -> refundOf(db, req));

        server.get("b1/refund/wantAuditRefundLog", req -> {
            Map<String, Object> refund = refundOf(db, req);
            return Db.record("refundLogs", refund.get("refundLogs"), "refundPlans", refund.get("refundPlans"));
        });

        server.post("b1/refund/operAuditRefund", req -> {
            Map<String, Object> refund = refundOf(db, req);
            String status = req.param("status");
            if (!"2".equals(status) && !"3".equals(status)) {
                throw new ApiError("审核状态不正确");
            }
            if (Db.num(refund.get("status")) != 1) {
                throw new ApiError("该退款申请已审核");
            }
            boolean pass = "2".equals(status);
            String opinion = req.param("audit_opinion");
            BigDecimal money = null;
            if (pass) {
                String text = req.param("refund_money");
                if (text == null) {
                    throw new ApiError("请输入退款金额");
                }
                try {
                    money = new BigDecimal(text.trim());
                } catch (NumberFormatException e) {
                    throw new ApiError("退款金额格式不正确");
                }
                if (money.signum() <= 0) {
                    throw new ApiError("退款金额必须大于0");
                }
                if (money.compareTo(new BigDecimal(String.valueOf(refund.get("apply_money")))) > 0) {
                    throw new ApiError("退款金额不能大于申请退款金额");
                }
            } else if (opinion == null) {
                throw new ApiError("请填写审核意见");
            }
            Session session = req.requireSession();
            String now = now();
            List<String> imgs = new ArrayList<>();
            String imgsText = req.param("imgs_merchant");
            if (imgsText != null) {
                for (String s : imgsText.split(",")) {
                    if (!s.trim().isEmpty()) {
                        imgs.add(s.trim());
                    }
                }
            }
            refund.put("status", pass ? 2 : 3);
            if (pass) {
                refund.put("refund_money", money.stripTrailingZeros().toPlainString());
            }
            refund.put("audit_opinion", opinion == null ? "" : opinion);
            refund.put("imgs_merchant", String.join(",", imgs));
            refund.put("imgs_merchant_url", imgs);
            refund.put("update_user", String.valueOf(session.accountId()));
            refund.put("update_user_name", session.account.get("name"));
            refund.put("update_time", now);
            @SuppressWarnings("unchecked")
            Map<String, Object> step = ((List<Map<String, Object>>) refund.get("refundPlans")).get(1);
            step.put("status", pass ? 2 : 3);
            step.put("status_name", pass ? "商家审核通过" : "商家审核拒绝");
            step.put("plan_time", now);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> logs = (List<Map<String, Object>>) refund.get("refundLogs");
            logs.add(0, Db.record("id", String.valueOf(db.nextId()), "orderrefund_id", refund.get("id"),
                    "deal_user", session.accountId(), "deal_username", session.account.get("name"),
                    "deal_content", pass ? "商家审核通过，退款金额￥" + refund.get("refund_money")
                            : "商家审核拒绝：" + opinion,
                    "status", pass ? 2 : 3, "deal_time", now));
            return "";
        });

        // ---- adverts ----

        server.get("b1/advert/getAdvertList", req -> {
            List<Map<String, Object>> slots = db.findAll(ADVERT_SLOTS, "agency_id", req.requireAgencyId());
            slots.sort(Comparator.comparingLong(s -> Db.num(s.get("advert_mold"))));
            return slots;
        });

        server.get("b1/advert/getAdvertDetail", req -> {
            Map<String, Object> slot = findIn(db, ADVERT_SLOTS, "id", req.param("id"), req.requireAgencyId());
            if (slot == null) {
                throw new ApiError("广告位不存在");
            }
            List<Map<String, Object>> adverts = db.findAll(ADVERTS, "advert_id", slot.get("id"));
            adverts.sort(Comparator.comparingLong(a -> Db.num(a.get("sorts"))));
            return adverts;
        });

        server.post("b1/advert/updateAdvertDetail", req -> {
            long agencyId = req.requireAgencyId();
            String param = req.param("param");
            if (param == null) {
                throw new ApiError("没有要保存的广告");
            }
            JsonArray items;
            try {
                items = JsonParser.parseString(param).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError("广告数据格式不正确");
            }
            // Every entry is checked before any is saved, so a bad one leaves all unchanged.
            List<Map<String, Object>> targets = new ArrayList<>();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                Map<String, Object> slot = findIn(db, ADVERT_SLOTS, "id", text(item, "advert_id"), agencyId);
                Map<String, Object> advert = db.byId(ADVERTS, text(item, "id"));
                if (slot == null || advert == null || !Db.same(advert.get("advert_id"), slot.get("id"))) {
                    throw new ApiError("广告不存在");
                }
                String title = text(item, "advert_title");
                if (title == null) {
                    throw new ApiError("请输入广告标题");
                }
                if (title.length() > 20) {
                    throw new ApiError("广告标题最多20个字");
                }
                if (text(item, "advert_adress") == null) {
                    throw new ApiError("请输入广告链接");
                }
                if (text(item, "sorts") == null || !text(item, "sorts").matches("\\d+")) {
                    throw new ApiError("请输入排序数字");
                }
                targets.add(advert);
            }
            for (int i = 0; i < targets.size(); i++) {
                JsonObject item = items.get(i).getAsJsonObject();
                Map<String, Object> advert = targets.get(i);
                advert.put("advert_title", text(item, "advert_title"));
                advert.put("advert_adress", text(item, "advert_adress"));
                advert.put("sorts", Integer.parseInt(text(item, "sorts")));
                String img = text(item, "advert_img");
                if (img != null) {
                    advert.put("advert_img", img);
                    advert.put("advert_img_path", img);
                }
            }
            return "保存成功";
        });
    }

    /** Waiting (status 1) or audited refunds of the agency, newest first; all in one page unless "page" is sent. */
    private static Object refundPage(Db db, Req req, boolean waiting) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : db.findAll(REFUNDS, "agency_id", req.requireAgencyId())) {
            if ((Db.num(r.get("status")) == 1) == waiting) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("apply_time"))).reversed());
        int page = req.intParam("page", 0);
        return page > 0 ? Db.page(list, page, 10) : Db.page(list, 1, Math.max(1, list.size()));
    }

    private static Map<String, Object> refundOf(Db db, Req req) {
        Map<String, Object> refund = findIn(db, REFUNDS, "id", req.param("refund_id"), req.requireAgencyId());
        if (refund == null) {
            throw new ApiError("退款申请不存在");
        }
        return refund;
    }

    /** The record of that agency whose key has the value, or null. */
    private static Map<String, Object> findIn(Db db, String table, String key, Object value, long agencyId) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> r : db.findAll(table, key, value)) {
            if (Db.same(r.get("agency_id"), agencyId)) {
                return r;
            }
        }
        return null;
    }

    private static boolean contains(Map<String, Object> rec, String keywords, String... keys) {
        for (String k : keys) {
            if (String.valueOf(rec.get(k)).contains(keywords)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> logList(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("loglist");
    }

    /** A JSON member as text; null when missing, JSON null, "" or "null". */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String s = e.getAsString().trim();
        return s.isEmpty() || "null".equals(s) ? null : s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- seed ----

    static void seed(Db db) {
        order(db, 11, "DD202403050001", "王小明", "13911110001", "1980", "2024-03-05 09:12:30", "周末上午班",
                1, null, null, course("少儿美术启蒙班", "980"), course("创意手工班", "1000"));
        order(db, 11, "DD202403060002", "李思雨", "13911110002", "1500", "2024-03-06 14:40:05", "",
                1, null, null, course("小学奥数提高班", "1500"));
        order(db, 11, "DD202403070003", "陈子轩", "13911110003", "2200", "2024-03-07 19:03:44", "需要发票",
                1, null, null, course("少儿英语口语班", "2200"));
        order(db, 11, "DD202403010004", "赵一诺", "13911110004", "860", "2024-03-01 10:20:00", "",
                2, "2024-03-01 15:00:00", null, course("书法入门班", "860"));
        order(db, 11, "DD202402280005", "孙浩然", "13911110005", "1200", "2024-02-28 16:45:10", "",
                3, "2024-02-29 09:30:00", "班课人数已满", course("少儿编程班", "1200"));

        refund(db, 11, "13922220001", "刘女士", "1200", "2024-03-02 10:15:00", "时间冲突，无法上课",
                "孩子学校课程调整，周末时间冲突，申请退还剩余课时费用。", 1, "少儿美术启蒙班", "980");
        refund(db, 11, "13922220002", "周先生", "800", "2024-03-04 18:30:00", "课程内容与描述不符",
                "试听两次后觉得课程难度不合适。", 1, "小学奥数提高班", "1500");
        Map<String, Object> passed = refund(db, 11, "13922220003", "吴女士", "600", "2024-02-20 08:00:00",
                "搬家", "搬家到外地，无法继续上课。", 1, "书法入门班", "860");
        audit(passed, true, "600", "同意退款", "2024-02-21 10:00:00");
        Map<String, Object> rejected = refund(db, 11, "13922220004", "郑先生", "1200", "2024-02-18 12:00:00",
                "不想上了", "", 1, "少儿编程班", "1200");
        audit(rejected, false, null, "课程已过半，不符合退款条件", "2024-02-19 09:00:00");

        slot(db, 11, "官网首页轮播", "官网首页顶部的轮播广告", 1,
                new String[]{"春季班火热报名中", "http://www.example.com/spring", "1"},
                new String[]{"名师团队", "http://www.example.com/teachers", "2"},
                new String[]{"校区环境", "http://www.example.com/campus", "3"});
        slot(db, 11, "底部横幅", "官网页面底部的横幅广告", 2,
                new String[]{"免费试听", "http://www.example.com/trial", "1"});
        slot(db, 11, "班课详情横幅", "班课详情页的横幅广告", 3,
                new String[]{"报名立减100元", "http://www.example.com/discount", "1"});
    }

    private static Map<String, Object> course(String name, String price) {
        return Db.record("course_img", "", "course_name", name, "course_price", price);
    }

    @SafeVarargs
    private static void order(Db db, long agencyId, String number, String student, String phone, String money,
                              String created, String desc, int status, String checkTime, String reason,
                              Map<String, Object>... courses) {
        List<Map<String, Object>> log = new ArrayList<>();
        log.add(Db.record("order_type", "提交订单", "create_time", created, "content", ""));
        if (status != 1) {
            log.add(Db.record("order_type", status == 2 ? "审核通过" : "审核不通过", "create_time", checkTime,
                    "content", status == 3 ? reason : ""));
        }
        db.insert(ORDERS, Db.record("agency_id", agencyId, "agencyorder_id", number, "agency_money", money,
                "student_name", student, "phone", phone, "check_status", status,
                "check_time", checkTime == null ? "" : checkTime, "check_username", checkTime == null ? "" : "张明",
                "check_user", checkTime == null ? "" : "1", "check_reason", reason == null ? "" : reason,
                "courseList", new ArrayList<>(Arrays.asList(courses)), "create_time", created,
                "order_desc", desc, "loglist", log));
    }

    private static Map<String, Object> refund(Db db, long agencyId, String phone, String name, String money,
                                              String applied, String reason, String content, int status,
                                              String course, String price) {
        long id = db.nextId();
        List<Map<String, Object>> plans = new ArrayList<>();
        for (int i = 0; i < PLAN_STEPS.length; i++) {
            plans.add(Db.record("id", String.valueOf(id * 10 + i), "order_refund_id", String.valueOf(id),
                    "plan_time", i == 0 ? applied : "", "status", i == 0 ? 1 : 0, "status_name", PLAN_STEPS[i]));
        }
        List<Map<String, Object>> logs = new ArrayList<>();
        logs.add(Db.record("id", String.valueOf(db.nextId()), "orderrefund_id", String.valueOf(id),
                "deal_user", 0, "deal_username", name, "deal_content", "用户提交退款申请，申请退款金额￥" + money,
                "status", 1, "deal_time", applied));
        return db.insert(REFUNDS, Db.record("id", String.valueOf(id), "agency_id", agencyId,
                "agencyorder_id", "DD" + id, "ordercourse_id", "KC2024" + id, "refund_number", "TK" + id,
                "apply_user", phone, "apply_phone", phone, "apply_phone_name", name + " " + phone,
                "refund_money", money, "apply_money", money, "reason", reason, "refund_reason", reason,
                "refund_content", content, "imgs", "", "imgs_url", new ArrayList<String>(), "apply_time", applied,
                "status", status, "update_user", "", "update_user_name", "", "update_time", "",
                "audit_opinion", "", "imgs_merchant", "", "imgs_merchant_url", new ArrayList<String>(),
                "courses", Db.record("name", course, "price", price, "photo_url", new ArrayList<String>()),
                "refundPlans", plans, "refundLogs", logs));
    }

    /** Seed refunds already audited by 张明 (account 1). */
    @SuppressWarnings("unchecked")
    private static void audit(Map<String, Object> refund, boolean pass, String money, String opinion, String time) {
        refund.put("status", pass ? 2 : 3);
        if (pass) {
            refund.put("refund_money", money);
        }
        refund.put("audit_opinion", opinion);
        refund.put("update_user", "1");
        refund.put("update_user_name", "张明");
        refund.put("update_time", time);
        Map<String, Object> step = ((List<Map<String, Object>>) refund.get("refundPlans")).get(1);
        step.put("status", pass ? 2 : 3);
        step.put("status_name", pass ? "商家审核通过" : "商家审核拒绝");
        step.put("plan_time", time);
        ((List<Map<String, Object>>) refund.get("refundLogs")).add(0, Db.record("id", refund.get("id") + "9",
                "orderrefund_id", refund.get("id"), "deal_user", 1, "deal_username", "张明",
                "deal_content", pass ? "商家审核通过，退款金额￥" + money : "商家审核拒绝：" + opinion,
                "status", pass ? 2 : 3, "deal_time", time));
    }

    private static void slot(Db db, long agencyId, String name, String desc, int mold, String[]... adverts) {
        Map<String, Object> slot = db.insert(ADVERT_SLOTS, Db.record("agency_id", agencyId, "name", name,
                "advert_desc", desc, "advert_type", 1, "advert_mold", mold));
        for (String[] a : adverts) {
            db.insert(ADVERTS, Db.record("advert_id", slot.get("id"), "advert_title", a[0], "advert_img", "",
                    "advert_img_path", "", "advert_adress", a[1], "sorts", Integer.parseInt(a[2])));
        }
    }
}
