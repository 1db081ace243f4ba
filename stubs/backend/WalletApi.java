/*
 * Replacement for the app's REST backend: the brand's wallet - its main info, U coins and their log, the
 * U-coin FAQ, the balance and its changes, withdrawals, recharge orders and the pay password
 * (callers: OperateServers coin/wallet methods, OperateNewServers pay-password methods).
 *
 * Tables: wallets (one per agency: coin, balances, pay_password), coin_logs (type 1 消费, 2 充值, 3 任务奖励),
 * balance_logs (type 0 充值, 1 提现), recharge_orders, faqs, pwd_checks (per token: which pay-password
 * checks passed). Recharge orders stay unpaid: no payment service ever calls back, so coins and balance
 * only change through withdrawals and shop payments (ShopApi).
 *
 * Recharge types: "6" the balance (money, in yuan), "7" U coins (coin, 1 元 each).
 * Pay password: savePayPwd needs checkAgencyInfo (the brand number, i.e. the brand's id) passed on the same
 * token, and, while no password is set, checkPhoneCode too (the SMS code of POST common/phone/code).
 */
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WalletApi {

    static final String WALLETS = "wallets";
    static final String COIN_LOGS = "coin_logs";
    static final String BALANCE_LOGS = "balance_logs";
    static final String RECHARGE_ORDERS = "recharge_orders";

    public static void register(BackendServer server) {
        final Db db = server.db();

        server.get("b1/coin/getCoin", req -> Db.record("coin", wallet(db, req.requireAgencyId()).get("coin")));

        server.get("b1/coin/getCoinLogList", req ->
                Db.page(newestFirst(db.findAll(COIN_LOGS, "agency_id", req.requireAgencyId())), req.intParam("page", 1), 10));

        server.get("b1/coin/getFAQList", req -> {
            req.requireSession();
            return db.table("faqs");
        });

        // no coupons or payee accounts are kept here, so both counts are 0
        server.get("b1/wallet/getMainInfo", req -> {
            Map<String, Object> w = wallet(db, req.requireAgencyId());
            return Db.record("coins", w.get("coin"), "coupons", 0, "balances", w.get("balances"), "accounts", 0);
        });

        server.get("b1/wallet/getLastBalances", req -> {
            List<Map<String, Object>> all = newestFirst(db.findAll(BALANCE_LOGS, "agency_id", req.requireAgencyId()));
            return new ArrayList<>(all.subList(0, Math.min(5, all.size())));
        });

        server.get("b1/wallet/getBalancesList", req ->
                Db.page(newestFirst(db.findAll(BALANCE_LOGS, "agency_id", req.requireAgencyId())), req.intParam("page", 1), 10));

        server.post("b1/wallet/recharge", req -> {
            Map<String, Object> order = rechargeOrder(db, req);
            // The reply only looks like an Alipay app-pay order string. Alipay's SDK expects a
            // string signed with the merchant's key, carrying sign, sign_type, timestamp and the
            // amount inside biz_content. This one has no signature or biz_content and puts
            // total_amount at the top level, so it cannot start a real payment.
            return "app_id=" + order.get("app_id") + "&method=alipay.trade.app.pay&out_trade_no=" + order.get("order_no")
                    + "&total_amount=" + order.get("money") + "&subject=" + order.get("subject");
        });

        server.post("b1/wallet/rechargeWX", req -> {
            Map<String, Object> order = rechargeOrder(db, req);
            // These fields copy the shape of a WeChat Pay app-pay request, but appid, partnerid
            // and prepayid are made up. The package field that WeChat's SDK expects (Sign=WXPay)
            // is missing. The sign is only an MD5 of the order number and amount, whereas WeChat's
            // signature covers all the fields and uses the merchant key, so WeChat would reject
            // the request.
            return Db.record("appid", order.get("app_id"), "partnerid", "1900000109", "prepayid", order.get("order_no"),
                    "noncestr", Db.randomHex(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", Db.md5(order.get("order_no") + "|" + order.get("money")).toUpperCase());
        });

        server.post("b1/wallet/withdraw", req -> {
            long agencyId = req.requireAgencyId();
            BigDecimal money = amount(req.param("money"), "请输入提现金额");
            String type = req.param("account_type", "");
            String account = req.param("account");
            String name = req.param("account_name");
            String label = "1".equals(type) ? req.param("bank_name") : "2".equals(type) ? "微信" : "3".equals(type) ? "支付宝" : null;
            if (label == null) {
                throw new ApiError("请选择提现账户类型");
            }
            if (account == null || name == null) {
                throw new ApiError("请填写收款账号和姓名");
            }
            Map<String, Object> wallet = wallet(db, agencyId);
            BigDecimal balances = new BigDecimal(String.valueOf(wallet.get("balances")));
            if (money.compareTo(balances) > 0) {
                throw new ApiError("余额不足");
            }
            wallet.put("balances", balances.subtract(money).setScale(2).toPlainString());
            db.insert(BALANCE_LOGS, Db.record("agency_id", agencyId, "type", 1, "paid_at", now(),
                    "quantity", money.toPlainString(), "order_no", "T" + System.currentTimeMillis(),
                    "account", label + " " + account + " " + name));
            return Db.record("balances", wallet.get("balances"));
        });

        server.get("b1/pwd/getAgencyPwd", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> w = wallet(db, agencyId);
            return Db.record("id", String.valueOf(w.get("id")), "agency_id", String.valueOf(agencyId),
                    "account_id", String.valueOf(w.get("account_id")), "coin", String.valueOf(w.get("coin")),
                    "table_name", "agency", "table_uuid", String.valueOf(agencyId), "pay_password", w.get("pay_password"));
        });

        server.post("b1/pwd/checkPhoneCode", req -> {
            long agencyId = req.requireAgencyId();
            String code = req.param("code");
            String phone = String.valueOf(req.requireSession().account.get("phone"));
            if (code == null || !code.equals(db.lastCode(phone))) {
                throw new ApiError("验证码错误");
            }
            db.phoneCodes.remove(phone);
            checks(db, req.token(), agencyId).put("phone_ok", true);
            return "";
        });

        server.post("b1/pwd/checkAgencyInfo", req -> {
            long agencyId = req.requireAgencyId();
            if (!String.valueOf(agencyId).equals(req.param("code"))) {
                throw new ApiError("品牌编号不正确");
            }
            checks(db, req.token(), agencyId).put("brand_ok", true);
            return "";
        });

        server.post("b1/pwd/savePayPwd", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> staff = AccountApi.staffOf(db, req.requireSession().accountId(), agencyId);
            if (staff == null || Db.num(staff.get("is_creator")) != 1) {
                throw new ApiError("只有品牌创建者可以设置支付密码");
            }
            String code = req.param("code");
            if (code == null || !code.matches("\\d{6}")) {
                throw new ApiError("支付密码须为6位数字");
            }
            Map<String, Object> wallet = wallet(db, agencyId);
            Map<String, Object> checks = checks(db, req.token(), agencyId);
            if (!Boolean.TRUE.equals(checks.get("brand_ok"))
                    || (wallet.get("pay_password") == null && !Boolean.TRUE.equals(checks.get("phone_ok")))) {
                throw new ApiError("请先完成身份验证");
            }
            db.table("pwd_checks").remove(checks);
            wallet.put("pay_password", code);
            return "";
        });
    }

    static void seed(Db db) {
        db.insert(WALLETS, Db.record("agency_id", 11L, "account_id", 1L, "coin", 200, "balances", "1280.50", "pay_password", null));
        db.insert(WALLETS, Db.record("agency_id", 12L, "account_id", 2L, "coin", 50, "balances", "0.00", "pay_password", null));
        db.insert(COIN_LOGS, Db.record("agency_id", 11L, "create_time", "2024-03-01 09:30:00", "type", 2, "quantity", "300",
                "content", "支付宝充值 300 U币"));
        db.insert(COIN_LOGS, Db.record("agency_id", 11L, "create_time", "2024-03-05 14:10:00", "type", 3, "quantity", "200",
                "content", "完成品牌认证奖励"));
        db.insert(COIN_LOGS, Db.record("agency_id", 11L, "create_time", "2024-03-08 16:45:00", "type", 1, "quantity", "300",
                "content", "购买 短信通知 1000 条"));
        db.insert(BALANCE_LOGS, Db.record("agency_id", 11L, "type", 0, "paid_at", "2024-02-10 10:00:00", "quantity", "1000.00",
                "order_no", "R20240210100000", "account", "支付宝"));
        db.insert(BALANCE_LOGS, Db.record("agency_id", 11L, "type", 0, "paid_at", "2024-02-20 11:20:00", "quantity", "480.50",
                "order_no", "R20240220112000", "account", "微信"));
        db.insert(BALANCE_LOGS, Db.record("agency_id", 11L, "type", 1, "paid_at", "2024-03-02 15:30:00", "quantity", "200.00",
                "order_no", "T20240302153000", "account", "中国银行 6222020200001234 张明"));
        db.insert("faqs", Db.record("title", "什么是U币？", "content", "U币是平台内的虚拟币，可用于购买定制中心的功能和服务，1元可充值1个U币。"));
        db.insert("faqs", Db.record("title", "如何充值U币？", "content", "在U币页面输入要充值的数量，选择支付宝或微信支付，支付完成后U币即到账。"));
        db.insert("faqs", Db.record("title", "U币可以提现吗？", "content", "U币不能提现，也不能转让；账户余额可以提现到银行卡、微信或支付宝。"));
    }

    /** The agency's wallet record, made empty on first use. */
    static Map<String, Object> wallet(Db db, long agencyId) {
        Map<String, Object> w = db.findFirst(WALLETS, "agency_id", agencyId);
        if (w == null) {
            Map<String, Object> agency = db.byId(Db.AGENCIES, agencyId);
            w = db.insert(WALLETS, Db.record("agency_id", agencyId, "account_id", agency == null ? 0L : agency.get("creator_id"),
                    "coin", 0, "balances", "0.00", "pay_password", null));
        }
        return w;
    }

    static void addCoinLog(Db db, long agencyId, int type, long quantity, String content) {
        db.insert(COIN_LOGS, Db.record("agency_id", agencyId, "create_time", now(), "type", type,
                "quantity", String.valueOf(quantity), "content", content));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Newest first by their time text (then by id). */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        list.sort((a, b) -> {
            String ta = String.valueOf(a.containsKey("paid_at") ? a.get("paid_at") : a.get("create_time"));
            String tb = String.valueOf(b.containsKey("paid_at") ? b.get("paid_at") : b.get("create_time"));
            int c = tb.compareTo(ta);
            return c != 0 ? c : Long.compare(Db.num(b.get("id")), Db.num(a.get("id")));
        });
        return list;
    }

    /** A positive amount with at most 2 decimals. */
    private static BigDecimal amount(String text, String missing) {
        if (text == null) {
            throw new ApiError(missing);
        }
        BigDecimal v;
        try {
            v = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("金额格式不正确");
        }
        if (v.signum() <= 0 || v.scale() > 2) {
            throw new ApiError("金额格式不正确");
        }
        return v.setScale(2);
    }

    /** POST b1/wallet/recharge and rechargeWX: an unpaid order for the balance (type 6) or U coins (type 7). */
    private static Map<String, Object> rechargeOrder(Db db, Req req) {
        long agencyId = req.requireAgencyId();
        String type = req.param("type", "");
        String payType = req.param("pay_type", "");
        if (!"alipay".equals(payType) && !"wxpay".equals(payType)) {
            throw new ApiError("请选择支付方式");
        }
        BigDecimal money;
        long coin = 0;
        String subject;
        if ("6".equals(type)) {
            money = amount(req.param("money"), "请输入充值金额");
            subject = "余额充值";
        } else if ("7".equals(type)) {
            coin = req.intParam("coin", 0);
            if (coin <= 0) {
                throw new ApiError("请输入充值的U币数量");
            }
            money = new BigDecimal(coin).setScale(2);
            subject = "U币充值";
        } else {
            throw new ApiError("充值类型不正确");
        }
        return db.insert(RECHARGE_ORDERS, Db.record("agency_id", agencyId, "order_no", "R" + System.currentTimeMillis() + Db.randomInt(1000),
                "type", type, "money", money.toPlainString(), "coin", coin, "pay_type", payType, "pay_status", 1,
                "subject", subject, "app_id", "wxpay".equals(payType) ? "wx0000000000000000" : "2021000000000000",
                "create_time", now()));
    }

    /** The token's passed pay-password checks for the agency. */
    private static Map<String, Object> checks(Db db, String token, long agencyId) {
        for (Map<String, Object> c : db.table("pwd_checks")) {
            if (Db.same(c.get("token"), token) && Db.same(c.get("agency_id"), agencyId)) {
                return c;
            }
        }
        return db.insert("pwd_checks", Db.record("token", token, "agency_id", agencyId));
    }
}
