package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's server (see StubServer): what stubs/server/data.json holds,
 * read with Gson, and the records the server keeps in memory while it runs.
 */
public class Data {
    public Version version = new Version();
    public long banner_second;
    public List<Banner> banners = new ArrayList<>();
    public List<GoodsType> goodstypes = new ArrayList<>();
    public List<Trade> trades = new ArrayList<>();
    public List<Goal> goals = new ArrayList<>();
    public List<Budget> budgets = new ArrayList<>();
    /** [id, name] pairs, as /common/plattype and /common/task_status send them. */
    public List<List<String>> plattypes = new ArrayList<>();
    public List<List<String>> task_status = new ArrayList<>();
    public List<State> states = new ArrayList<>();
    public List<String> detail_types = new ArrayList<>();
    public List<Case> cases = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Page> pages = new ArrayList<>();

    public static class Version {
        public String newversion = "";
        /** When set, /push/updateinfo sends it as data.comment (a forced update). */
        public String comment = "";
        /** The package of that version, served at StubServer.APK (a path from the working directory). */
        public String apk = "";
    }

    public static class Banner {
        public String pic;
        public String cpt_linkpage;
        public String link;
        public String act_name;
    }

    public static class GoodsType {
        public String key;
        public String name;
    }

    public static class Trade {
        public String id;
        public String classname;
        public String pic;
    }

    public static class Goal {
        public String id;
        public String classid;
        public String targetname;
        public String pic;
    }

    public static class Budget {
        public String name;
        public BigDecimal min;
        public BigDecimal max;
    }

    /** An order state: its name and the status filter ("4" unpaid, "1" working, "2" done) it falls in. */
    public static class State {
        public int id;
        public String name;
        public String group;
    }

    public static class Case {
        public String id;
        public String taskname;
        public String pic;
        public List<String> tag = new ArrayList<>();
        public int pageview;
        /** The detail type of its orders: 1 original, 2 forward, 3 headline, 4 mixed. */
        public int type;
        public String type_name;
        public String delivery_name;
        public String plattype;
        public String plattype_name;
        public BigDecimal unit_price;
        public BigDecimal price;
        /** Reads bought, in units of ten thousand. */
        public BigDecimal exposure_num;
        public String is_open;
        public String class_id;
        public List<String> aims = new ArrayList<>();
        public String summary;
        public List<Content> content = new ArrayList<>();
    }

    public static class Content {
        public String id;
        public int type;
        public String text = "";
        /** Picture names, comma separated; sent as picture URLs. */
        public String pic = "";
        public String longtitle = "";
        public String longguide = "";
        public String longcontent = "";
        public String status = "0";
    }

    public static class User {
        public String userid;
        public String username;
        public String password;
        public String area_code;
        public String mobile;
        public int usertype;
        public long regtime;
        public BigDecimal balance = BigDecimal.ZERO;
        public BigDecimal freeze = BigDecimal.ZERO;
        public String contact = "";
        public String email = "";
        public String qq = "";
        public String company = "";
        public String goodstype = "";
        public String clientid = "";
        public List<Order> orders = new ArrayList<>();
        public List<Record> records = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        public List<Plan> plans = new ArrayList<>();
    }

    public static class Order {
        public String taskid;
        public String caseid;
        public String planid = "0";
        public String idstr;
        public int status;
        public BigDecimal price;
        public String createday;
        public String publishday = "";
        public String remark = "";
        public long readcounts;
        public List<Content> content = new ArrayList<>();
    }

    /** A financial record: type 1 income, 2 spending, 3 frozen, 4 unfrozen. */
    public static class Record {
        public String id;
        public int type;
        public String type_name;
        public BigDecimal fee;
        public BigDecimal balance;
        public String date;
    }

    /** A notice: type 1 system, 2 business, 3 account. */
    public static class Message {
        public String id;
        public int type;
        public String title;
        public String content;
        public String createday;
        public String linkpage = "";
        public String linkid = "";
        public String wapurl = "";
        public boolean read;
    }

    public static class Plan {
        public String id;
        public String planname;
        public String createtime;
        public String twoclass_id;
        public String aims;
        public String budget;
        public String url;
        public String content;
        public List<String> caseids = new ArrayList<>();
    }

    /** A web page the app's WebViews open, by its "c" value. */
    public static class Page {
        public String c;
        public String title;
        public String body;
    }

    /** An Alipay payment the server waits for: a recharge, or the rest of an order's price. */
    public static class Payment {
        public String tradeNo;
        public String userid;
        public String taskid;
        public BigDecimal amount;
    }

    /** A booking made on the consult screen. */
    public static class Booking {
        public String userid;
        public String name;
        public String mobile;
        public String type;
        public String content;
    }
}
