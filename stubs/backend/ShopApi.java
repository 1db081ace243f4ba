/*
 * Replacement for the app's REST backend: the service shop of the custom center - goods in two groups
 * (eng_name "function": quotas bought by the month; "server": services bought for a number of months), their
 * detail and purchase log, a brand's good orders, and paying them with U coins and the pay password
 * (caller: CustomCenterServers).
 *
 * Tables: good_groups, goods (each with prolist: the choices, {id, good_id, count, old_price, new_price, name}),
 * good_orders (pay_status 1 unpaid, 2 paid; renew 1 off, 2 auto-renew; effect_time 2 this month, 1 next month),
 * good_logs (the purchases of a good, by any brand). A function good's count_value / nextMoth_value are the
 * largest quantity the brand has paid for this month / next month; a new order must be above it and above
 * the good's default_value. Paying takes the order's quantity (its price in U coins) from the wallet
 * (WalletApi) and logs it as a consumption.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ShopApi {

    static final String GROUPS = "good_groups";
    static final String GOODS = "goods";
    static final String ORDERS = "good_orders";
    static final String LOGS = "good_logs";

    private static final String[] GOOD_FIELDS = {"id", "cate_id", "good_name", "good_img", "advert", "good_type", "good_intro",
            "good_desc", "counts", "status", "sort", "default_value", "unit", "property_count", "prolist"};

    public static void register(BackendServer server) {
        final Db db = server.db();

        server.get("b1/good/getGoodList", req -> {
            req.requireAgencyId();
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> g : db.table(GROUPS)) {
                List<Map<String, Object>> goods = new ArrayList<>();
                for (Map<String, Object> good : db.findAll(GOODS, "cate_id", g.get("id"))) {
                    goods.add(goodVO(good));
                }
                groups.add(Db.record("id", String.valueOf(g.get("id")), "name", g.get("name"), "eng_name", g.get("eng_name"),
                        "goodList", goods));
            }
            return groups;
        });

        server.get("b1/good/getGoodsByCateId", req -> {
            req.requireAgencyId();
            Map<String, Object> group = db.findFirst(GROUPS, "eng_name", req.param("eng_name"));
            if (group == null) {
                throw new ApiError("分类不存在");
            }
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Map<String, Object> good : db.findAll(GOODS, "cate_id", group.get("id"))) {
                goods.add(goodVO(good));
            }
            return Db.page(goods, req.intParam("page", 1), 20);
        });

        server.get("b1/good/findGoodDetailById", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> vo = goodVO(good(db, req.param("id")));
            vo.put("count_value", paidCount(db, agencyId, vo.get("id"), month(0)));
            vo.put("nextMoth_value", paidCount(db, agencyId, vo.get("id"), month(1)));
            return vo;
        });

        server.get("b1/good/getGoodLogList", req -> {
            req.requireAgencyId();
            List<Map<String, Object>> logs = WalletApi.newestFirst(db.findAll(LOGS, "good_id", req.param("good_id")));
            return Db.page(logs, req.intParam("page", 1), 10);
        });

        server.post("b1/good/addGoodOrder", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> good = good(db, req.param("good_id"));
            Map<String, Object> pro = null;
            for (Object o : (List<?>) good.get("prolist")) {
                if (Db.same(((Map<?, ?>) o).get("count"), req.param("count"))) {
                    pro = (Map<String, Object>) o;
                }
            }
            if (pro == null) {
                throw new ApiError("请选择购买数量");
            }
            if (!Db.same(pro.get("new_price"), req.param("quantity"))) {
                throw new ApiError("价格已变动，请重新选择");
            }
            boolean func = "func".equals(good.get("good_type"));
            int effect = req.intParam("effect_time", 2);
            int renew = req.intParam("renew", 1);
            long count = Db.num(pro.get("count"));
            if (effect != 1 && effect != 2 || renew != 1 && renew != 2) {
                throw new ApiError("参数错误");
            }
            if (func && count <= Math.max(paidCount(db, agencyId, good.get("id"), month(effect == 1 ? 1 : 0)),
                    Db.num(good.get("default_value")))) {
                throw new ApiError("购买数量须大于当前数量");
            }
            int start = effect == 1 ? 1 : 0;
            int months = func ? 1 : (int) count;
            return orderVO(db.insert(ORDERS, Db.record("agency_id", agencyId, "good_id", good.get("id"), "pro_id", pro.get("id"),
                    "good_name", good.get("good_name"), "good_img", good.get("good_img"), "good_type", good.get("good_type"),
                    "unit", good.get("unit"), "count", count, "quantity", pro.get("new_price"),
                    "renew", func ? renew : 1, "effect_time", effect, "month", month(start),
                    "expire_time", lastDay(start + months - 1), "pay_status", 1, "create_time", WalletApi.now())));
        });

        server.post("b1/good/payGoodOrder", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> order = order(db, agencyId, req.param("id"));
            if (Db.num(order.get("pay_status")) != 1) {
                throw new ApiError("订单已支付");
            }
            Map<String, Object> wallet = WalletApi.wallet(db, agencyId);
            if (wallet.get("pay_password") == null) {
                throw new ApiError("请先设置支付密码");
            }
            if (!Db.same(wallet.get("pay_password"), req.param("code"))) {
                throw new ApiError("支付密码错误");
            }
            long price = Db.num(order.get("quantity"));
            long coin = Db.num(wallet.get("coin"));
            if (coin < price) {
                throw new ApiError("U币余额不足");
            }
            wallet.put("coin", coin - price);
            String name = "购买 " + order.get("good_name") + " " + order.get("count") + " " + order.get("unit");
            WalletApi.addCoinLog(db, agencyId, 1, price, name);
            order.put("pay_status", 2);
            order.put("pay_time", WalletApi.now());
            Map<String, Object> good = db.byId(GOODS, order.get("good_id"));
            good.put("counts", Db.num(good.get("counts")) + 1);
            Map<String, Object> agency = db.byId(Db.AGENCIES, agencyId);
            db.insert(LOGS, Db.record("good_id", String.valueOf(good.get("id")), "create_time", order.get("pay_time"),
                    "agency_name", agency == null ? "" : agency.get("brand_name"), "agency_id", agencyId,
                    "property_id", String.valueOf(order.get("pro_id")), "property_count", order.get("count"), "unit", order.get("unit")));
            return "";
        });

        server.get("b1/good/getGoodOrderList", req -> {
            long agencyId = req.requireAgencyId();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : WalletApi.newestFirst(db.findAll(ORDERS, "agency_id", agencyId))) {
                if (Db.same(o.get("pay_status"), req.param("pay_status", "1"))) {
                    list.add(orderVO(o));
                }
            }
            return Db.page(list, req.intParam("page", 1), 10);
        });

        server.post("b1/good/cancleAutoPay", req -> {
            Map<String, Object> order = order(db, req.requireAgencyId(), req.param("id"));
            if (Db.num(order.get("pay_status")) != 2 || Db.num(order.get("renew")) != 2) {
                throw new ApiError("该订单未开启自动续费");
            }
            order.put("renew", 1);
            return "";
        });
    }

    static void seed(Db db) {
        long function = Db.num(db.insert(GROUPS, Db.record("name", "功能服务", "eng_name", "function")).get("id"));
        long server = Db.num(db.insert(GROUPS, Db.record("name", "占地服务", "eng_name", "server")).get("id"));
        long sms = good(db, function, "短信通知", "func", "条", 100, "上课提醒、报名通知自动发送",
                "向学员和家长发送上课提醒、报名成功等通知短信", new long[][]{{500, 60, 50}, {1000, 120, 90}, {3000, 360, 250}, {5000, 600, 400}});
        good(db, function, "员工账号", "func", "人", 5, "更多员工一起管理品牌",
                "增加可登录管理端的员工人数", new long[][]{{10, 120, 100}, {20, 240, 180}, {50, 600, 400}});
        good(db, function, "在线报名", "func", "个", 3, "班课在线报名与缴费",
                "增加可同时开放在线报名的班课数量", new long[][]{{10, 80, 60}, {30, 200, 150}});
        good(db, server, "官网域名", "ser", "个月", 0, "品牌官网绑定独立域名",
                "为品牌官网绑定独立域名，按月计费", new long[][]{{1, 40, 30}, {3, 120, 80}, {12, 480, 300}});
        good(db, server, "推广位", "ser", "个月", 0, "首页推荐位展示品牌",
                "在学员端首页推荐位展示品牌和班课", new long[][]{{1, 100, 80}, {6, 600, 420}});
        log(db, sms, "晨曦美术", 12, 1000, "2024-02-18 10:20:00");
        log(db, sms, "乐音琴行", 13, 500, "2024-03-01 09:00:00");
        log(db, sms, "博雅书院", 14, 3000, "2024-03-06 15:40:00");
    }

    private static long good(Db db, long cateId, String name, String type, String unit, int defaultValue, String advert,
                             String intro, long[][] pros) {
        long id = db.nextId();
        List<Map<String, Object>> prolist = new ArrayList<>();
        for (long[] p : pros) {
            prolist.add(Db.record("id", String.valueOf(db.nextId()), "good_id", String.valueOf(id), "count", p[0],
                    "old_price", p[1], "new_price", p[2], "name", "ser".equals(type) ? p[0] + unit : p[0] + " " + unit));
        }
        db.insert(GOODS, Db.record("id", id, "cate_id", cateId, "good_name", name, "good_img", "", "advert", advert,
                "good_type", type, "good_intro", intro, "good_desc", "<h3>" + name + "</h3><p>" + intro + "</p>",
                "counts", 0, "status", 1, "sort", db.findAll(GOODS, "cate_id", cateId).size() + 1, "default_value", defaultValue,
                "unit", unit, "property_count", String.valueOf(pros[0][2]), "prolist", prolist));
        return id;
    }

    private static void log(Db db, long goodId, String agencyName, long agencyId, long count, String time) {
        Map<String, Object> good = db.byId(GOODS, goodId);
        good.put("counts", Db.num(good.get("counts")) + 1);
        db.insert(LOGS, Db.record("good_id", String.valueOf(goodId), "create_time", time, "agency_name", agencyName,
                "agency_id", agencyId, "property_id", "", "property_count", count, "unit", good.get("unit")));
    }

    private static Map<String, Object> good(Db db, String id) {
        Map<String, Object> good = db.byId(GOODS, id);
        if (good == null) {
            throw new ApiError("商品不存在");
        }
        return good;
    }

    private static Map<String, Object> order(Db db, long agencyId, String id) {
        Map<String, Object> order = db.byId(ORDERS, id);
        if (order == null || !Db.same(order.get("agency_id"), agencyId)) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    /** A good as the app's ServiceVO. */
    private static Map<String, Object> goodVO(Map<String, Object> good) {
        Map<String, Object> vo = Db.record();
        for (String f : GOOD_FIELDS) {
            vo.put(f, good.get(f));
        }
        vo.put("id", String.valueOf(good.get("id")));
        vo.put("cate_id", String.valueOf(good.get("cate_id")));
        return vo;
    }

    /** An order as the app's ServiceVO (id = the order's id). */
    private static Map<String, Object> orderVO(Map<String, Object> o) {
        return Db.record("id", String.valueOf(o.get("id")), "good_id", String.valueOf(o.get("good_id")),
                "good_name", o.get("good_name"), "good_img", o.get("good_img"), "good_type", o.get("good_type"),
                "unit", o.get("unit"), "count", o.get("count"), "quantity", o.get("quantity"), "renew", o.get("renew"),
                "expire_time", o.get("expire_time"), "create_time", o.get("create_time"));
    }

    /** The largest quantity of the good that the agency has paid for, for that month ("yyyy-MM"). */
    private static long paidCount(Db db, long agencyId, Object goodId, String month) {
        long max = 0;
        for (Map<String, Object> o : db.findAll(ORDERS, "agency_id", agencyId)) {
            if (Db.same(o.get("good_id"), goodId) && Db.num(o.get("pay_status")) == 2 && month.equals(o.get("month"))) {
                max = Math.max(max, Db.num(o.get("count")));
            }
        }
        return max;
    }

    /** "yyyy-MM" of the month that many months from now. */
    static String month(int fromNow) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, fromNow);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    /** The last day ("yyyy-MM-dd 23:59:59") of the month that many months from now. */
    private static String lastDay(int fromNow) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, fromNow);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 23:59:59";
    }
}
