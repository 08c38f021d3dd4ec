package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import stubserver.Data.Booking;
import stubserver.Data.Budget;
import stubserver.Data.Case;
import stubserver.Data.Content;
import stubserver.Data.Goal;
import stubserver.Data.Message;
import stubserver.Data.Order;
import stubserver.Data.Payment;
import stubserver.Data.Plan;
import stubserver.Data.Record;
import stubserver.Data.State;
import stubserver.Data.User;

/**
 * Part of the stand-in for the app's server (see StubServer): the work of each request, done on
 * state kept in memory. call() takes a path and the request's decoded params and gives the reply
 * body: {"status":"success",...} or {"err":code,"msg":text}.
 */
class Api {
    private static final Gson GSON = new Gson();
    private static final String[] NOTICE_NAMES = {"", "系统通知", "业务通知", "账户通知"};
    private static final String[] NOTICE_KEYS = {"", "system_notice", "business_notice", "account_notice"};

    /** A request that fails: its code and message go back as {"err":..,"msg":..}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Data data;
    private final String base;
    private final Random random = new Random();
    private final Map<String, User> tokens = new HashMap<>();
    /** Codes sent, and codes checked, by type|area code|mobile. */
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private final Set<String> appClientIds = new HashSet<>();
    private int nextId = 5000;
    private User me;

    Api(Data data, String base) {
        this.data = data;
        this.base = base;
        for (User u : data.users) {
            u.area_code = areaCode(u.area_code);
            for (Record r : u.records) {
                r.id = r.id != null ? r.id : newId();
            }
            for (Message m : u.messages) {
                m.id = m.id != null ? m.id : newId();
                m.wapurl = m.wapurl.startsWith("?") ? base + m.wapurl : m.wapurl;
            }
            for (Order o : u.orders) {
                for (Content c : o.content) {
                    c.id = c.id != null ? c.id : newId();
                }
            }
        }
    }

    synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    synchronized boolean hasClientId(String mobile, String clientId) {
        return mobile == null ? appClientIds.contains(clientId) : clientId.equals(findUser("0086", mobile).clientid);
    }

    static String error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("err", code);
        o.addProperty("msg", msg);
        return o.toString();
    }

    synchronized String call(String route, Map<String, String> p) {
        try {
            me = null;
            if (p.containsKey("weiqtoken") && !p.get("weiqtoken").isEmpty()) { // a blank token is no session
                me = tokens.get(p.get("weiqtoken"));
                if (me == null) {
                    throw new Fail(4001, "登录已失效，请重新登录");
                }
            }
            return route(route, p).toString();
        } catch (Fail f) {
            return error(f.code, f.getMessage());
        }
    }

    private JsonObject route(String route, Map<String, String> p) {
        switch (route) {
            case "/user/checkmobile":
                return ok(findUser(areaCode(p.get("area_code")), need(p, "mobile", "手机号")) == null ? 1 : 0);
            case "/user/phonevcode":
                return sendCode(p);
            case "/user/checkvcode":
                return checkCode(p);
            case "/user/register":
                return register(p);
            case "/user/login":
                return login(p);
            case "/user/setpass":
                return setPassword(p);
            case "/user/editpassword":
                return editPassword(p);
            case "/user/info":
                return info(me());
            case "/user/edituserinfo":
                return editInfo(p);
            case "c=common.goodstype":
                return ok(data.goodstypes);
            case "/user/advice":
                feedback.add(me().userid + ": " + need(p, "content", "反馈内容"));
                notice(me, 1, "感谢您的反馈", "我们已收到您的意见。", "", "", "");
                return ok();
            case "/home/banner":
                return banners();
            case "/home/caselist":
                return ok(caseList(page(data.cases, p)));
            case "/home/caseinfo":
                return ok(caseJson(findCase(p.get("caseid"))));
            case "/home/pointCount":
                return ok(++findCase(p.get("caseid")).pageview);
            case "/home/appointment":
                return consult(p);
            case "/task/recommend":
                return ok(caseList(recommend(p.get("twoclass_id"), p.get("aims"), p.get("budget"))));
            case "/task/buycase":
                return buy(p);
            case "/task/confirmPayment":
                return confirmPayment(p);
            case "/account/paySuccess":
                return paySuccess(p);
            case "/account/recharge":
                return recharge(p);
            case "/account/myaccount":
                return ok(obj("balance", money(me().balance), "freeze", money(me.freeze)));
            case "/account/financialrecord":
                return records(p);
            case "/task/list":
                return orders(p);
            case "/task/taskinfo":
                return ok(orderDetail(myOrder(p.get("taskid"))));
            case "/task/updatetaskstatus":
                return updateStatus(p);
            case "/task/effectData":
                return ok(effect(myOrder(p.get("taskid"))));
            case "/common/plattype":
                return ok(data.plattypes);
            case "/common/task_status":
                return ok(data.task_status);
            case "/task/taskClass":
                return ok(data.trades, "pic");
            case "/task/budget":
                return budgets();
            case "/task/taskaims":
                return goals(p.get("class_two"));
            case "/task/popularize":
                return popularize(p);
            case "/task/planlist":
                return plans(p);
            case "/message/messagecount":
                return ok(unread(me(), 0));
            case "/message/messages":
                return messageSummary();
            case "/message/messagedetail":
                return messageDetail(p);
            case "/message/read":
                int type = number(p.get("type"));
                for (Message m : me().messages) {
                    m.read |= m.type == type;
                }
                return ok();
            case "/push/apppush":
                appClientIds.add(need(p, "clientid", "clientid"));
                return ok();
            case "/push/clientid":
                me().clientid = need(p, "clientid", "clientid");
                return ok();
            case "/push/updateinfo":
                JsonObject update = ok();
                update.addProperty("newversion", data.version.newversion);
                if (!data.version.comment.isEmpty()) {
                    update.add("data", obj("comment", data.version.comment));
                }
                return update;
            case "/common/newversion":
                return ok(data.version.newversion);
            default:
                throw new Fail(404, "没有这个接口：" + route);
        }
    }

    // ---- accounts

    private JsonObject sendCode(Map<String, String> p) {
        String mobile = need(p, "mobile", "手机号");
        String area = areaCode(p.get("area_code"));
        String type = need(p, "type", "类型");
        User user = findUser(area, mobile);
        if (type.equals("1") && user != null) {
            throw new Fail(1002, "手机号已存在，请直接登录");
        }
        if (type.equals("2") && user == null) {
            throw new Fail(1003, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + "|" + area + "|" + mobile, code);
        lastCodes.put(mobile, code);
        // No SMS goes out from this stub: the code is only printed to the console and kept for
        // lastCode(), where the app's server would text it to the phone.
        System.out.println("[stubserver] SMS to +" + area + " " + mobile + ": 您的验证码是" + code);
        return ok();
    }

    private JsonObject checkCode(Map<String, String> p) {
        String key = need(p, "type", "类型") + "|" + areaCode(p.get("area_code")) + "|" + need(p, "mobile", "手机号");
        String code = need(p, "vcode", "验证码");
        if (!code.equals(codes.get(key))) {
            throw new Fail(1004, "验证码错误");
        }
        codes.remove(key);
        verified.add(key);
        return ok();
    }

    private JsonObject register(Map<String, String> p) {
        String username = need(p, "username", "用户名");
        String mobile = need(p, "mobile", "手机号");
        String area = areaCode(p.get("area_code"));
        String password = need(p, "password", "密码");
        if (findUser(area, mobile) != null) {
            throw new Fail(1002, "手机号已存在，请直接登录");
        }
        for (User u : data.users) {
            if (u.username.equals(username)) {
                throw new Fail(1006, "用户名已存在");
            }
        }
        if (!verified.remove("1|" + area + "|" + mobile)) {
            throw new Fail(1004, "请先验证手机号");
        }
        User u = new User();
        u.userid = newId();
        u.username = username;
        u.mobile = mobile;
        u.area_code = area;
        u.password = password;
        u.usertype = number(p.get("usertype"));
        u.regtime = System.currentTimeMillis() / 1000;
        data.users.add(u);
        notice(u, 1, "欢迎注册", "欢迎您，" + username + "！", "", "", "");
        return loginData(u);
    }

    private JsonObject login(Map<String, String> p) {
        String name = need(p, "username", "用户名");
        String password = need(p, "password", "密码");
        User user = null;
        for (User u : data.users) {
            if (u.username.equals(name)) {
                user = u;
            }
        }
        user = user != null ? user : findUser(areaCode(p.get("area_code")), name);
        if (user == null) {
            throw new Fail(1003, "用户不存在");
        }
        if (!user.password.equals(password)) {
            throw new Fail(1005, "密码错误");
        }
        return loginData(user);
    }

    /** A new token for the user (the ones given before stop working) and the fields login reads. */
    private JsonObject loginData(User u) {
        tokens.values().removeAll(Collections.singleton(u));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        long expire = System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
        return ok(obj("weiqtoken", token, "userid", u.userid, "username", u.username, "area_code", u.area_code,
                "expire", expire, "regtime", u.regtime, "usertype", u.usertype));
    }

    private JsonObject setPassword(Map<String, String> p) {
        String mobile = need(p, "mobile", "手机号");
        String area = areaCode(p.get("area_code"));
        String password = need(p, "password", "密码");
        User user = findUser(area, mobile);
        if (user == null) {
            throw new Fail(1003, "该手机号未注册");
        }
        if (!password.equals(p.get("againpass"))) {
            throw new Fail(1007, "两次输入的密码不一致");
        }
        if (!verified.remove("2|" + area + "|" + mobile)) {
            throw new Fail(1004, "请先验证手机号");
        }
        user.password = password;
        notice(user, 3, "密码已重置", "您的登录密码已通过手机验证重置。", "", "", "");
        return ok();
    }

    private JsonObject editPassword(Map<String, String> p) {
        String newPass = need(p, "newpass", "新密码");
        if (!me().password.equals(need(p, "oldpass", "原密码"))) {
            throw new Fail(1005, "原密码错误");
        }
        if (!newPass.equals(p.get("againnewpass"))) {
            throw new Fail(1007, "两次输入的密码不一致");
        }
        me.password = newPass;
        notice(me, 3, "密码已修改", "您的登录密码已修改。", "", "", "");
        return ok();
    }

    private JsonObject info(User u) {
        String goodstype = "";
        for (Data.GoodsType g : data.goodstypes) {
            goodstype = g.key.equals(u.goodstype) ? g.name : goodstype;
        }
        return ok(obj("username", u.username, "mobile", u.mobile, "balance", money(u.balance),
                "freeze", money(u.freeze), "unpay_count", countOrders(u, "4"), "working", countOrders(u, "1"),
                "complete", countOrders(u, "2"), "contact", u.contact, "email", u.email, "qq", u.qq,
                "company", u.company, "goodstype", goodstype));
    }

    private JsonObject editInfo(Map<String, String> p) {
        String goodstype = value(p.get("goodstype"));
        if (!goodstype.isEmpty()) {
            boolean known = false;
            for (Data.GoodsType g : data.goodstypes) {
                known |= g.key.equals(goodstype);
            }
            if (!known) {
                throw new Fail(1001, "行业不存在");
            }
            me().goodstype = goodstype;
        }
        me().contact = value(p.get("contact"));
        me.email = value(p.get("email"));
        me.qq = value(p.get("qq"));
        me.company = value(p.get("company"));
        return ok();
    }

    private User me() {
        if (me == null) {
            throw new Fail(4001, "请先登录");
        }
        return me;
    }

    private User findUser(String area, String mobile) {
        for (User u : data.users) {
            if (u.mobile.equals(mobile) && u.area_code.equals(area)) {
                return u;
            }
        }
        return null;
    }

    /** "+86", "86" and "0086" all become "0086", as the app pads it. */
    private static String areaCode(String code) {
        String digits = value(code).replaceAll("^[+0]+", "");
        return digits.length() >= 4 ? digits : "0000".substring(digits.length()) + digits;
    }

    // ---- cases and promotion plans

    private JsonObject banners() {
        JsonArray list = new JsonArray();
        for (Data.Banner b : data.banners) {
            // a link to one of this server's pages ("?c=...") goes out whole
            list.add(obj("pic", image(b.pic), "cpt_linkpage", b.cpt_linkpage, "link", b.link.startsWith("?") ? base + b.link : b.link,
                    "act_name", b.act_name));
        }
        JsonObject reply = ok(list);
        reply.addProperty("second", data.banner_second);
        return reply;
    }

    private Case findCase(String id) {
        for (Case c : data.cases) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new Fail(1008, "案例不存在");
    }

    private JsonArray caseList(List<Case> cases) {
        JsonArray list = new JsonArray();
        for (Case c : cases) {
            list.add(caseJson(c));
        }
        return list;
    }

    /** One case as the list (pic, cpcm_unit_price) and the detail screen (img, unit_price) read it. */
    private JsonObject caseJson(Case c) {
        JsonArray tags = new JsonArray();
        for (String t : c.tag) {
            tags.add(obj("tagname", t));
        }
        String url = link("common.casedetail", "id", c.id);
        return obj("id", c.id, "taskname", c.taskname, "pic", image(c.pic), "img", image(c.pic), "tag", tags,
                "pageview", String.valueOf(c.pageview), "type_name", c.type_name, "delivery_name", c.delivery_name,
                "cpcm_unit_price", money(c.unit_price), "unit_price", money(c.unit_price), "price", money(c.price),
                "exposure_num", money(c.exposure_num), "url", url, "detailurl", url, "is_open", c.is_open);
    }

    /** Cases that fit the industry, the goal or the budget, those that fit most first. */
    private List<Case> recommend(String classId, String aims, String budgetValue) {
        Budget budget = findBudget(budgetValue);
        List<Case> found = new ArrayList<>();
        for (int score = 3; score > 0; score--) {
            for (Case c : data.cases) {
                int fits = (c.class_id.equals(classId) ? 1 : 0) + (c.aims.contains(aims) ? 1 : 0)
                        + (budget != null && (budget.min == null || c.price.compareTo(budget.min) >= 0)
                        && (budget.max == null || c.price.compareTo(budget.max) <= 0) ? 1 : 0);
                if (fits == score) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    /** The budget by its name, or by its place in the list (PromotionThree sends the position). */
    private Budget findBudget(String value) {
        for (Budget b : data.budgets) {
            if (b.name.equals(value)) {
                return b;
            }
        }
        int index = number(value);
        return String.valueOf(index).equals(value) && index >= 0 && index < data.budgets.size() ? data.budgets.get(index) : null;
    }

    private JsonObject budgets() {
        JsonArray list = new JsonArray();
        for (Budget b : data.budgets) {
            list.add(b.name);
        }
        return ok(list);
    }

    private JsonObject goals(String classTwo) {
        List<Goal> goals = new ArrayList<>();
        for (Goal g : data.goals) {
            if (g.classid.equals(classTwo)) {
                goals.add(g);
            }
        }
        return ok(goals, "pic");
    }

    private JsonObject popularize(Map<String, String> p) {
        Plan plan = new Plan();
        plan.twoclass_id = need(p, "twoclass_id", "行业");
        plan.aims = need(p, "aims", "推广目标");
        plan.budget = need(p, "budget", "预算");
        plan.url = value(p.get("url"));
        plan.content = value(p.get("content"));
        plan.id = newId();
        plan.createtime = now("yyyy-MM-dd HH:mm");
        plan.planname = "推广计划" + plan.id;
        for (Goal g : data.goals) {
            plan.planname = g.id.equals(plan.aims) ? g.targetname + "推广计划" : plan.planname;
        }
        for (Case c : recommend(plan.twoclass_id, plan.aims, plan.budget)) {
            plan.caseids.add(c.id);
        }
        me().plans.add(0, plan);
        notice(me, 2, "推广计划已提交", plan.planname + "已提交，顾问将尽快与您联系。", "2", "", "");
        return ok(obj("id", plan.id));
    }

    private JsonObject plans(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (Plan plan : page(me().plans, p)) {
            list.add(obj("id", plan.id, "planname", plan.planname, "createtime", plan.createtime));
        }
        return ok(list);
    }

    private JsonObject consult(Map<String, String> p) {
        Booking b = new Booking();
        b.name = need(p, "name", "姓名");
        b.mobile = need(p, "mobile", "手机号");
        b.type = value(p.get("type"));
        b.content = value(p.get("content"));
        b.userid = me().userid;
        bookings.add(b);
        notice(me, 2, "预约成功", b.name + "，您的咨询预约已提交，顾问将致电" + b.mobile + "。", "", "", "");
        return ok();
    }

    // ---- orders, payment and the wallet

    private Order myOrder(String taskid) {
        for (Order o : me().orders) {
            if (o.taskid.equals(taskid)) {
                return o;
            }
        }
        throw new Fail(1008, "订单不存在");
    }

    private State state(int id) {
        for (State s : data.states) {
            if (s.id == id) {
                return s;
            }
        }
        State unknown = new State();
        unknown.name = "";
        unknown.group = "";
        return unknown;
    }

    private static boolean payable(Order o) {
        return o.status == 9 || o.status == 21 || o.status == 22;
    }

    private int countOrders(User u, String group) {
        int n = 0;
        for (Order o : u.orders) {
            n += state(o.status).group.equals(group) ? 1 : 0;
        }
        return n;
    }

    private JsonObject buy(Map<String, String> p) {
        String type = need(p, "type", "购买类型");
        Order order;
        if (type.equals("1")) {
            Case c = findCase(p.get("caseid"));
            order = new Order();
            order.taskid = newId();
            order.caseid = c.id;
            order.idstr = "WQ" + now("yyyyMMddHHmmss") + order.taskid;
            order.status = 9;
            order.price = c.price;
            order.createday = now("yyyy-MM-dd");
            order.remark = value(p.get("content"));
            for (Plan plan : me().plans) {
                order.planid = order.planid.equals("0") && plan.caseids.contains(c.id) ? plan.id : order.planid;
            }
            for (Content from : c.content) {
                Content content = GSON.fromJson(GSON.toJson(from), Content.class);
                content.id = newId();
                order.content.add(content);
            }
            me.orders.add(0, order);
            notice(me, 2, "订单已提交", "订单" + order.idstr + "（" + c.taskname + "）已提交，请尽快付款。", "16", order.taskid, "");
        } else if (type.equals("2")) {
            order = myOrder(p.get("caseid"));
            if (!payable(order)) {
                throw new Fail(1009, "该订单无需付款");
            }
        } else {
            throw new Fail(1001, "购买类型错误");
        }
        return ok(obj("taskid", order.taskid, "money", money(toPay(me, order)), "price", money(order.price),
                "balance", money(me.balance), "idstr", order.idstr));
    }

    /** What the balance doesn't cover. */
    private static BigDecimal toPay(User u, Order o) {
        return o.price.subtract(u.balance).max(BigDecimal.ZERO);
    }

    private JsonObject confirmPayment(Map<String, String> p) {
        Order order = myOrder(p.get("taskid"));
        if (!payable(order)) {
            throw new Fail(1009, "该订单无需付款");
        }
        if (toPay(me, order).signum() == 0) {
            payFromBalance(me, order);
            return ok("1");
        }
        return ok(orderString(me, toPay(me, order), order.taskid, "订单" + order.idstr));
    }

    /** The money moves to the frozen part until the user passes the content (or cancels). */
    private void payFromBalance(User u, Order o) {
        u.balance = u.balance.subtract(o.price);
        u.freeze = u.freeze.add(o.price);
        record(u, 3, "订单冻结", o.price);
        o.status = 24;
        notice(u, 2, "订单已支付", "订单" + o.idstr + "已支付，内容已备好，请审核。", "16", o.taskid, "");
        notice(u, 3, "余额支付", "订单" + o.idstr + "支付" + money(o.price) + "元，已冻结。", "14", "", "");
    }

    private String orderString(User u, BigDecimal amount, String taskid, String subject) {
        Payment pay = new Payment();
        pay.tradeNo = "T" + newId() + now("HHmmss");
        pay.userid = u.userid;
        pay.taskid = taskid;
        pay.amount = amount;
        payments.put(pay.tradeNo, pay);
        return "out_trade_no=" + pay.tradeNo + "&total_amount=" + amount.setScale(2, RoundingMode.HALF_UP)
                + "&subject=" + subject;
    }

    /**
     * Alipay's answer, as PayManager reports it: "9000" in one of the values means paid; the trade
     * is the one whose number a value holds, else the user's latest one waiting.
     */
    private JsonObject paySuccess(Map<String, String> p) {
        String userid = me().userid;
        Payment pay = null;
        boolean paid = false;
        for (Payment waiting : payments.values()) {
            pay = waiting.userid.equals(userid) ? waiting : pay;
        }
        for (String key : new String[]{"resultStatus", "result", "memo"}) {
            String v = value(p.get(key));
            paid |= v.equals("9000");
            for (Payment waiting : payments.values()) {
                pay = !v.isEmpty() && v.contains(waiting.tradeNo) && waiting.userid.equals(userid) ? waiting : pay;
            }
        }
        if (pay == null) {
            throw new Fail(1008, "没有待支付的订单");
        }
        if (!paid) {
            throw new Fail(1010, "支付未完成");
        }
        payments.remove(pay.tradeNo);
        me.balance = me.balance.add(pay.amount);
        record(me, 1, "支付宝充值", pay.amount);
        if (pay.taskid == null) {
            notice(me, 3, "充值成功", "您已充值" + money(pay.amount) + "元。", "14", "", "");
        } else {
            Order order = myOrder(pay.taskid);
            if (payable(order) && toPay(me, order).signum() == 0) {
                payFromBalance(me, order);
            }
        }
        return ok();
    }

    private JsonObject recharge(Map<String, String> p) {
        BigDecimal fee;
        try {
            fee = new BigDecimal(need(p, "fee", "充值金额"));
        } catch (NumberFormatException e) {
            fee = BigDecimal.ZERO;
        }
        if (fee.signum() <= 0) {
            throw new Fail(1001, "充值金额错误");
        }
        return ok(orderString(me(), fee, null, "钱包充值"));
    }

    private void record(User u, int type, String name, BigDecimal fee) {
        Record r = new Record();
        r.id = newId();
        r.type = type;
        r.type_name = name;
        r.fee = fee;
        r.balance = u.balance;
        r.date = now("yyyy-MM-dd HH:mm:ss");
        u.records.add(0, r);
    }

    private JsonObject records(Map<String, String> p) {
        int type = number(p.get("type"));
        List<Record> found = new ArrayList<>();
        for (Record r : me().records) {
            if (type == 0 || r.type == type) {
                found.add(r);
            }
        }
        JsonArray list = new JsonArray();
        for (Record r : page(found, p)) {
            list.add(obj("id", r.id, "type", r.type, "type_name", r.type_name, "fee", money(r.fee),
                    "balance", money(r.balance), "date", r.date));
        }
        JsonObject reply = ok(obj("data", list));
        reply.addProperty("type", type);
        return reply;
    }

    /** planid "0", plattype "99" and status "0" (or blank) take all; status is the state's group. */
    private JsonObject orders(Map<String, String> p) {
        String planid = value(p.get("planid"));
        String plattype = value(p.get("plattype"));
        String group = value(p.get("status"));
        List<Order> found = new ArrayList<>();
        for (Order o : me().orders) {
            Case c = findCase(o.caseid);
            if ((planid.isEmpty() || planid.equals("0") || planid.equals(o.planid))
                    && (plattype.isEmpty() || plattype.equals("99") || plattype.equals(c.plattype))
                    && (group.isEmpty() || group.equals("0") || group.equals(state(o.status).group))) {
                found.add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (Order o : page(found, p)) {
            Case c = findCase(o.caseid);
            list.add(obj("taskid", o.taskid, "taskname", c.taskname, "price", money(o.price), "createday", o.createday,
                    "status", o.status, "statusname", state(o.status).name, "type_name", c.type_name,
                    "plattype", c.plattype, "type", String.valueOf(c.type)));
        }
        return ok(obj("list", list));
    }

    private JsonObject orderDetail(Order o) {
        Case c = findCase(o.caseid);
        JsonArray contents = new JsonArray();
        String url = link("common.casedetail", "id", c.id);
        for (Content content : o.content) {
            StringBuilder pics = new StringBuilder();
            for (String name : content.pic.isEmpty() ? new String[0] : content.pic.split(",")) {
                pics.append(pics.length() > 0 ? "," : "").append(image(name));
            }
            contents.add(obj("id", content.id, "type", content.type, "text", content.text, "pic", pics.toString(),
                    "pic_id", content.pic, "forwardid", content.type == 2 ? c.id : "",
                    "forwardurl", content.type == 2 ? url : "", "link", content.type == 1 ? url : "",
                    "longtitle", content.longtitle, "longguide", content.longguide, "longcontent", content.longcontent,
                    "status", content.status, "topArt_url", content.type == 3 ? url : ""));
        }
        return obj("id", o.taskid, "taskname", c.taskname, "status", o.status, "status_name", state(o.status).name,
                "plattype", c.plattype, "plattype_name", c.plattype_name, "type", c.type,
                "type_name", c.type >= 1 && c.type <= data.detail_types.size() ? data.detail_types.get(c.type - 1) : "",
                "readprice", money(c.unit_price), "readfee", money(o.price), "readcount", money(c.exposure_num),
                "createday", o.createday, "publishday", o.publishday, "forwardtext_ask", o.remark, "content", contents);
    }

    /** type 2 deletes an unpaid order or cancels a paid one (its money unfreezes); type 3 passes the content. */
    private JsonObject updateStatus(Map<String, String> p) {
        Order o = myOrder(p.get("taskid"));
        String type = need(p, "type", "类型");
        if (type.equals("2") && payable(o)) {
            me.orders.remove(o);
            notice(me, 2, "订单已删除", "订单" + o.idstr + "已删除。", "", "", "");
        } else if (type.equals("2") && o.status == 24) {
            me.freeze = me.freeze.subtract(o.price);
            me.balance = me.balance.add(o.price);
            record(me, 4, "订单解冻", o.price);
            o.status = 5;
            notice(me, 2, "订单已取消", "订单" + o.idstr + "已取消，款项已退回余额。", "16", o.taskid, "");
        } else if (type.equals("3") && (o.status == 24 || o.status == 21)) {
            for (Content content : o.content) {
                content.status = "1";
            }
            if (o.status == 21) {
                o.status = 22;
            } else {
                me.freeze = me.freeze.subtract(o.price);
                record(me, 2, "订单支出", o.price);
                o.status = 4;
                o.publishday = now("yyyy-MM-dd");
            }
            notice(me, 2, "内容已通过", "订单" + o.idstr + "的内容已通过审核。", "16", o.taskid, "");
        } else {
            throw new Fail(1009, "订单当前状态不能进行此操作");
        }
        return ok();
    }

    private JsonObject effect(Order o) {
        Case c = findCase(o.caseid);
        return obj("starttime", o.publishday.isEmpty() ? o.createday : o.publishday, "taskname", c.taskname,
                "price", money(o.price), "buyreads", money(c.exposure_num.multiply(BigDecimal.valueOf(10000))),
                "readcounts", String.valueOf(o.readcounts), "effect_url", link("common.effect", "taskid", o.taskid));
    }

    // ---- messages

    private void notice(User u, int type, String title, String content, String linkpage, String linkid, String wapurl) {
        Message m = new Message();
        m.id = newId();
        m.type = type;
        m.title = title;
        m.content = content;
        m.createday = now("yyyy-MM-dd HH:mm");
        m.linkpage = linkpage;
        m.linkid = linkid;
        m.wapurl = wapurl;
        u.messages.add(0, m);
    }

    private static int unread(User u, int type) {
        int n = 0;
        for (Message m : u.messages) {
            n += !m.read && (type == 0 || m.type == type) ? 1 : 0;
        }
        return n;
    }

    private JsonObject messageSummary() {
        JsonObject notices = new JsonObject();
        for (int type = 1; type <= 3; type++) {
            for (Message m : me().messages) {
                if (m.type == type) {
                    notices.add(NOTICE_KEYS[type], obj("id", m.id, "content", m.title, "noticenote", m.content,
                            "createday", m.createday, "type_name", NOTICE_NAMES[type], "type", type,
                            "isread", unread(me, type) > 0 ? 0 : 1));
                    break;
                }
            }
        }
        JsonObject reply = ok();
        reply.add("usermessage", notices);
        return reply;
    }

    private JsonObject messageDetail(Map<String, String> p) {
        int type = number(p.get("type"));
        List<Message> found = new ArrayList<>();
        for (Message m : me().messages) {
            if (m.type == type) {
                found.add(m);
            }
        }
        JsonArray list = new JsonArray();
        for (Message m : page(found, p)) {
            list.add(obj("id", m.id, "title", m.title, "content", m.content, "createday", m.createday,
                    "linkpage", m.linkpage, "wapurl", m.wapurl, "linkid", m.linkid));
        }
        JsonObject reply = ok(list);
        reply.addProperty("type", type);
        return reply;
    }

    // ---- web pages

    /** The page for "?c=<c>", or null. */
    synchronized String webPage(String c, Map<String, String> query) {
        StringBuilder body = new StringBuilder();
        String title = null;
        for (Data.Page page : data.pages) {
            if (page.c.equals(c)) {
                title = page.title;
                body.append("<p>").append(page.body).append("</p>");
            }
        }
        if (c.equals("common.readplus")) {
            for (Case cs : data.cases) {
                body.append("<p><a href=\"javascript:JSInterface.callFromJs(['case','detail','").append(cs.id)
                        .append("'])\">").append(cs.taskname).append("</a></p>");
            }
        } else if (c.equals("common.casedetail")) {
            Case cs = null;
            for (Case each : data.cases) {
                cs = each.id.equals(query.get("id")) ? each : cs;
            }
            if (cs == null) {
                return null;
            }
            title = cs.taskname;
            body.append("<img src=\"").append(image(cs.pic)).append("\" width=\"100%\"><p>").append(cs.summary)
                    .append("</p><p>").append(String.join(" / ", cs.tag)).append("</p><p>").append(money(cs.price))
                    .append("元 · ").append(money(cs.exposure_num)).append("万阅读</p>");
        } else if (c.equals("common.effect")) {
            for (User u : data.users) {
                for (Order o : u.orders) {
                    if (o.taskid.equals(query.get("taskid"))) {
                        JsonObject e = effect(o);
                        title = e.get("taskname").getAsString();
                        body.append("<p>开始时间：").append(e.get("starttime").getAsString()).append("</p><p>阅读量：")
                                .append(o.readcounts).append(" / ").append(e.get("buyreads").getAsString()).append("</p>");
                    }
                }
            }
        }
        return title == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    // ---- helpers

    private String newId() {
        return String.valueOf(nextId++);
    }

    private String image(String name) {
        return link("common.image", "name", name);
    }

    private String link(String c, String key, String value) {
        return base + "?c=" + c + "&" + key + "=" + value;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String money(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    /** A param as the app sends it: trimmed, with a null sent as "null" taken for blank. */
    private static String value(String v) {
        return v == null || v.trim().equals("null") ? "" : v.trim();
    }

    private static String need(Map<String, String> p, String key, String label) {
        String v = value(p.get(key));
        if (v.isEmpty()) {
            throw new Fail(1001, label + "不能为空");
        }
        return v;
    }

    private static int number(String v) {
        try {
            return Integer.parseInt(value(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One page of a list: page counts from 1, count (20 when missing) at most 100. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, number(p.get("page")));
        int count = number(p.get("count"));
        count = count <= 0 ? 20 : Math.min(count, 100);
        int from = Math.min(all.size(), (page - 1) * count);
        return all.subList(from, Math.min(all.size(), from + count));
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return o;
    }

    private static JsonObject ok(Object data) {
        JsonObject o = ok();
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    /** A list whose picture names (under key) go out as picture URLs. */
    private JsonObject ok(List<?> items, String key) {
        JsonArray list = GSON.toJsonTree(items).getAsJsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject item = list.get(i).getAsJsonObject();
            item.addProperty(key, image(item.get(key).getAsString()));
        }
        return ok(list);
    }
}
