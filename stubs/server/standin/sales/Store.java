// Stand-in for the app's backend (the sales API server that cannot be had): the in-memory state of one
// organisation, the rules that change it (stock moves, orders, cash logs, rewards, clearing), and the seed.
package standin.sales;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    /** A refused request: err_code (2 for business errors) and a Chinese message for the app to show. */
    public static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Fail fail(String message) {
        return new Fail(2, message);
    }

    static final class Team {
        int id, type;
        String name;
        LocalDateTime periodStart;
        boolean settlementPending;
    }

    static final class User {
        int id, teamId;
        String loginid, password, name, phone, avatar, uxinToken = "", registrationId = "";
        boolean salesman, captain, warehouseman, branchmanager;
    }

    static final class Product {
        int id;
        String name, unit;
        double purchase, delivery, retail;
    }

    static final class Line {
        int productId, qty;
        String name;
        double price;

        double amount() {
            return qty * price;
        }
    }

    /** Picked goods as sent by the app: product, quantity and (for orders) the unit price, -1 if none. */
    record Pick(int productId, int qty, double price) {
    }

    static final class Delivery {
        int id, fromTeam, toUser, toTeam, by, state;
        boolean teamKind;
        String toName;
        LocalDateTime at;
        List<Line> items = new ArrayList<>();
    }

    static final class Customer {
        int id, ownerId, usertype, star, scode;
        String name = "", phone = "", firstDate = "", company = "", address = "", remark = "";
        LocalDateTime at;
    }

    static final class Order {
        int id, userId, ordertype, status, inaccount, scode, customerId, lockCash;
        String receiver = "", phone = "", company = "", address = "", remark = "";
        LocalDateTime at;
        List<Line> items = new ArrayList<>();

        double sum() {
            return items.stream().mapToDouble(Line::amount).sum();
        }

        /** Offline orders are sales when saved; online ones once the salesman confirms them. */
        boolean sold() {
            return ordertype == 0 || status >= 1;
        }
    }

    static final class CashLine {
        int productId, received, sold, returned, remaining;
        String name;
        double payable;
    }

    static final class CashLog {
        int id, teamId, userId, status;
        double shouldback, actualback;
        LocalDateTime at, doneAt;
        List<CashLine> items = new ArrayList<>();
    }

    static final class Reward {
        int id, teamId, type, saleId, by;
        String saleName;
        LocalDate date;
        LocalDateTime at;
        double sum;
        List<Line> items = new ArrayList<>();
    }

    static final class Expense {
        int id, teamId, by, invoice;
        LocalDate date;
        String project, remark;
        double sum;
        LocalDateTime at;
    }

    static final class Account {
        int id, teamId, type;
        String channel, payee, number, bank;
    }

    static final class RemitLog {
        int id, teamId, userId;
        String payee, channel, number, bank, remark;
        double sum;
        LocalDateTime at;
    }

    static final class Notice {
        int id;
        String title, html, image;
        LocalDateTime at;
    }

    static final class Doc {
        int id, channel;
        boolean daqin;
        String title, summary;
        LocalDateTime at;

        String image() {
            return "img/doc/" + id + ".png";
        }

        String url() {
            return "/doc/" + id + ".html";
        }
    }

    record Clearing(int pickups, int sales, int inStock, double salesSum, double settled, double remitted,
                    double expenses, double rewardCash, int rewardCount, int rewardGoods) {
        /** Money the team holds that is not yet remitted, spent or paid out as cash rewards. */
        double pending() {
            return settled - remitted - expenses - rewardCash;
        }
    }

    static final class Settlement {
        int id, teamId, by;
        LocalDateTime from, to;
        Clearing figures;
        boolean approved;
    }

    static final class Holding {
        int received, sold;
        double soldAmount;

        int current() {
            return received - sold;
        }
    }

    static final class Stock {
        int qty, received, awarded;
    }

    static final int ORG_ID = 1;
    final String orgName = "东城分公司";
    final String orgAddress = "东城区建设路88号";
    final Map<Integer, Team> teams = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Delivery> deliveries = new LinkedHashMap<>();
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, CashLog> cashLogs = new LinkedHashMap<>();
    final Map<Integer, Reward> rewards = new LinkedHashMap<>();
    final Map<Integer, Expense> expenses = new LinkedHashMap<>();
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, RemitLog> remits = new LinkedHashMap<>();
    final Map<Integer, Notice> notices = new LinkedHashMap<>();
    final Map<Integer, Doc> docs = new LinkedHashMap<>();
    final Map<Integer, Settlement> settlements = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> uxinTokens = new HashMap<>();
    private final Map<String, Stock> stock = new HashMap<>();
    private final Map<String, Holding> holdings = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String version = System.getProperty("standin.version", "2.53");

    Store() {
        seed();
    }

    // ---- for tests and main ----

    /** Logs the user in without a password; returns a fresh token. */
    public synchronized String tokenFor(String loginid) {
        return issueToken(byLogin(loginid));
    }

    public synchronized int userId(String loginid) {
        return byLogin(loginid).id;
    }

    /** Every token of the user stops working: the next call answers err_code -1. */
    public synchronized void expireTokens(String loginid) {
        int id = byLogin(loginid).id;
        tokens.values().removeIf(v -> v == id);
    }

    public synchronized void expireToken(String token) {
        tokens.remove(token);
    }

    /** The calling-SDK token user/loginuxin hands this user (made on first use, one per user). */
    public synchronized String uxinTokenFor(String loginid) {
        return uxinToken(byLogin(loginid));
    }

    /** The loginid the calling-SDK token belongs to, or null if the token was never handed out. */
    public synchronized String loginidForUxinToken(String uxinToken) {
        Integer id = uxinTokens.get(uxinToken);
        return id == null ? null : users.get(id).loginid;
    }

    /** The name of the user with this phone number, or null. */
    public synchronized String nameForPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).map(u -> u.name).findFirst().orElse(null);
    }

    /** Back to the seeded state: every change and every token is dropped. */
    public synchronized void reset() {
        for (Map<?, ?> m : List.of(teams, users, products, deliveries, customers, orders, cashLogs, rewards, expenses,
                accounts, remits, notices, docs, settlements, tokens, uxinTokens, stock, holdings, sequences)) {
            m.clear();
        }
        version = System.getProperty("standin.version", "2.53");
        seed();
    }

    public synchronized String version() {
        return version;
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    public synchronized int salesmanStock(String loginid, int productId) {
        return holding(byLogin(loginid).id, productId).current();
    }

    public synchronized int warehouseStock(int teamId, int productId) {
        return stock(teamId, productId).qty;
    }

    /** The branch manager's side, which the app lacks: accepts the team's submitted settlement. */
    public synchronized void approveSettlement(int teamId) {
        settlements.values().stream().filter(s -> s.teamId == teamId).forEach(s -> s.approved = true);
        teams.get(teamId).settlementPending = false;
    }

    public synchronized List<String> logins() {
        List<String> out = new ArrayList<>();
        for (User u : users.values()) {
            String role = u.captain ? "team captain" : u.warehouseman
                    ? new String[] {"head-office warehouseman", "travel-team warehouseman", "professional warehouseman"}[team(u.teamId).type]
                    : "salesman";
            out.add(u.loginid + " / " + u.password + " / " + role + " / " + team(u.teamId).name + " (team " + u.teamId + ")");
        }
        return out;
    }

    // ---- lookups ----

    int id(String kind) {
        return sequences.merge(kind, 1, Integer::sum);
    }

    static LocalDateTime now() {
        return LocalDateTime.now();
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    Team team(int id) {
        return teams.get(id);
    }

    Team hq() {
        return teams.values().stream().filter(t -> t.type == 0).findFirst().orElseThrow();
    }

    Stock stock(int teamId, int productId) {
        return stock.computeIfAbsent(teamId + ":" + productId, k -> new Stock());
    }

    Holding holding(int userId, int productId) {
        return holdings.computeIfAbsent(userId + ":" + productId, k -> new Holding());
    }

    boolean holds(int userId, int productId) {
        Holding h = holdings.get(userId + ":" + productId);
        return h != null && (h.received != 0 || h.sold != 0);
    }

    private User byLogin(String loginid) {
        return users.values().stream().filter(u -> u.loginid.equals(loginid)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no user " + loginid));
    }

    User login(String loginid, String password) {
        if (loginid.isEmpty() || password.isEmpty()) {
            throw fail("请输入账号和密码");
        }
        for (User u : users.values()) {
            if ((u.loginid.equals(loginid) || u.phone.equals(loginid)) && u.password.equals(password)) {
                return u;
            }
        }
        throw fail("账号或密码错误");
    }

    String issueToken(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.id);
        return token;
    }

    synchronized User userForToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    String uxinToken(User u) {
        if (u.uxinToken.isEmpty()) {
            u.uxinToken = "ux" + Long.toHexString(random.nextLong());
            uxinTokens.put(u.uxinToken, u.id);
        }
        return u.uxinToken;
    }

    // ---- goods ----

    private List<Line> lines(List<Pick> picks, boolean orderPrice) {
        List<Line> out = new ArrayList<>();
        for (Pick p : picks) {
            Product product = products.get(p.productId());
            if (product == null) {
                throw fail("货品不存在");
            }
            if (p.qty() <= 0) {
                throw fail("请输入正确的数量：" + product.name);
            }
            Line l = new Line();
            l.productId = product.id;
            l.name = product.name;
            l.qty = p.qty();
            l.price = orderPrice && p.price() >= 0 ? p.price() : orderPrice ? product.retail : product.delivery;
            out.add(l);
        }
        if (out.isEmpty()) {
            throw fail("请选择货品");
        }
        return out;
    }

    static Map<Integer, Integer> totals(List<Line> lines) {
        Map<Integer, Integer> out = new LinkedHashMap<>();
        lines.forEach(l -> out.merge(l.productId, l.qty, Integer::sum));
        return out;
    }

    private void takeFromWarehouse(int teamId, List<Line> lines) {
        totals(lines).forEach((productId, qty) -> {
            int have = stock(teamId, productId).qty;
            if (have < qty) {
                throw fail("库存不足：" + products.get(productId).name + " 仅剩" + have);
            }
        });
        lines.forEach(l -> stock(teamId, l.productId).qty -= l.qty);
    }

    synchronized Delivery deliverToSales(User by, User to, List<Pick> picks, LocalDateTime at) {
        if (!by.warehouseman) {
            throw fail("您没有发货权限");
        }
        if (to == null) {
            throw fail("请选择领货人");
        }
        return deliver(by, false, to.id, 0, to.name, picks, at);
    }

    synchronized Delivery deliverToTeam(User by, Team to, List<Pick> picks, LocalDateTime at) {
        if (!by.warehouseman || team(by.teamId).type != 0) {
            throw fail("只有总部队库管可以给出差队发货");
        }
        if (to == null || to.id == by.teamId) {
            throw fail("请选择出差队");
        }
        return deliver(by, true, 0, to.id, to.name, picks, at);
    }

    private Delivery deliver(User by, boolean teamKind, int toUser, int toTeam, String toName, List<Pick> picks, LocalDateTime at) {
        List<Line> lines = lines(picks, false);
        takeFromWarehouse(by.teamId, lines);
        Delivery d = new Delivery();
        d.id = id("delivery");
        d.fromTeam = by.teamId;
        d.by = by.id;
        d.teamKind = teamKind;
        d.toUser = toUser;
        d.toTeam = toTeam;
        d.toName = toName;
        d.at = at;
        d.items = lines;
        deliveries.put(d.id, d);
        return d;
    }

    private void addressed(User u, Delivery d) {
        if (d == null) {
            throw fail("发货单不存在");
        }
        boolean mine = d.teamKind ? u.teamId == d.toTeam && (u.warehouseman || u.captain) : d.toUser == u.id;
        if (!mine) {
            throw fail("该发货单不是发给您的");
        }
        if (d.state != 0) {
            throw fail(d.state == 1 ? "该发货单已确认收货" : "该发货单已取消");
        }
    }

    synchronized void confirm(User u, Delivery d) {
        addressed(u, d);
        receive(d);
    }

    private void receive(Delivery d) {
        for (Line l : d.items) {
            if (d.teamKind) {
                Stock s = stock(d.toTeam, l.productId);
                s.qty += l.qty;
                s.received += l.qty;
            } else {
                holding(d.toUser, l.productId).received += l.qty;
            }
        }
        d.state = 1;
    }

    synchronized void cancel(User u, Delivery d) {
        addressed(u, d);
        d.items.forEach(l -> stock(d.fromTeam, l.productId).qty += l.qty);
        d.state = 2;
    }

    // ---- orders ----

    Order ownOrder(User u, int id, int ordertype) {
        Order o = orders.get(id);
        if (o == null || o.userId != u.id || (ordertype >= 0 && o.ordertype != ordertype)) {
            throw fail("订单不存在");
        }
        return o;
    }

    private void sell(int userId, List<Line> lines, int sign) {
        for (Line l : lines) {
            Holding h = holding(userId, l.productId);
            h.sold += sign * l.qty;
            h.soldAmount = round2(h.soldAmount + sign * l.amount());
        }
    }

    private void checkHolding(User u, List<Line> lines, Map<Integer, Integer> back) {
        totals(lines).forEach((productId, qty) -> {
            int have = holding(u.id, productId).current() + back.getOrDefault(productId, 0);
            if (have < qty) {
                throw fail("库存不足：" + products.get(productId).name + " 仅剩" + have);
            }
        });
    }

    /** Saves a new (orderId 0) or edited offline order from the salesman's own stock. */
    synchronized Order saveOffline(User u, int orderId, Order form, List<Pick> picks, LocalDateTime at) {
        if (!u.salesman) {
            throw fail("您不是销售员，不能录入销售记录");
        }
        if (form.receiver.isEmpty()) {
            throw fail("请输入收货人姓名");
        }
        if (form.phone.isEmpty()) {
            throw fail("请输入收货人电话");
        }
        Order old = orderId == 0 ? null : ownOrder(u, orderId, 0);
        if (old != null && old.lockCash != 0) {
            throw fail("该订单已交款结算，不能修改");
        }
        List<Line> lines = lines(picks, true);
        checkHolding(u, lines, old == null ? Map.of() : totals(old.items));
        Order o = old;
        if (o == null) {
            o = new Order();
            o.id = id("order");
            o.userId = u.id;
            o.at = at;
            orders.put(o.id, o);
        } else {
            sell(u.id, o.items, -1);
        }
        o.inaccount = form.inaccount;
        o.scode = form.scode;
        o.receiver = form.receiver;
        o.phone = form.phone;
        o.company = form.company;
        o.address = form.address;
        o.items = lines;
        o.customerId = customers.values().stream().filter(c -> c.ownerId == u.id && c.phone.equals(form.phone))
                .mapToInt(c -> c.id).findFirst().orElse(0);
        sell(u.id, lines, 1);
        return o;
    }

    synchronized void deleteOffline(User u, Order o) {
        if (o.lockCash != 0) {
            throw fail("该订单已交款结算，不能删除");
        }
        sell(u.id, o.items, -1);
        orders.remove(o.id);
    }

    synchronized void markPaid(Order o) {
        if (o.inaccount == 1) {
            throw fail("该订单已确认收款");
        }
        o.inaccount = 1;
    }

    /** Online order: 0→1 confirm (goods leave the salesman's stock), 0→-1 cancel, 1|2→3 money collected. */
    synchronized void setOnlineStatus(User u, Order o, int status, String remark) {
        switch (status) {
            case 1 -> {
                if (o.status != 0) {
                    throw fail("只能确认未确认的订单");
                }
                checkHolding(u, o.items, Map.of());
                sell(u.id, o.items, 1);
            }
            case -1 -> {
                if (o.status != 0) {
                    throw fail("只能取消未确认的订单");
                }
            }
            case 3 -> {
                if (o.status != 1 && o.status != 2) {
                    throw fail("该订单当前不能确认收款");
                }
                o.inaccount = 1;
            }
            default -> throw fail("订单状态不正确");
        }
        o.status = status;
        if (!remark.isEmpty()) {
            o.remark = remark;
        }
    }

    // ---- customers ----

    synchronized Customer saveCustomer(User u, int id, Customer form, LocalDateTime at) {
        if (form.name.isEmpty()) {
            throw fail("请输入客户姓名");
        }
        if (form.phone.isEmpty()) {
            throw fail("请输入客户电话");
        }
        for (Customer c : customers.values()) {
            if (c.ownerId == u.id && c.id != id && c.phone.equals(form.phone)) {
                throw fail("该电话的客户已存在");
            }
        }
        Customer c = form;
        if (id == 0) {
            c.id = id("customer");
            c.ownerId = u.id;
            c.at = at;
            customers.put(c.id, c);
        } else {
            Customer old = customers.get(id);
            if (old == null || old.ownerId != u.id) {
                throw fail("客户不存在");
            }
            form.id = old.id;
            form.ownerId = old.ownerId;
            form.at = old.at;
            customers.put(id, form);
        }
        return c;
    }

    // ---- cash logs (交款退货) ----

    /** The salesman hands in the takings and returns goods; his warehouse (team) gets a pending log. */
    synchronized CashLog addCashLog(User u, Map<Integer, Integer> returns, LocalDateTime at) {
        for (CashLog c : cashLogs.values()) {
            if (c.userId == u.id && c.status == 0) {
                throw fail("您有一笔交款退货正在等待库管确认");
            }
        }
        CashLog c = new CashLog();
        for (Product p : products.values()) {
            if (!holds(u.id, p.id)) {
                continue;
            }
            Holding h = holding(u.id, p.id);
            int back = returns.getOrDefault(p.id, 0);
            if (back < 0 || back > h.current()) {
                throw fail("退货数量超出库存：" + p.name);
            }
            CashLine l = new CashLine();
            l.productId = p.id;
            l.name = p.name;
            l.received = h.received;
            l.sold = h.sold;
            l.returned = back;
            l.remaining = h.current() - back;
            l.payable = round2(h.soldAmount);
            c.items.add(l);
            c.shouldback = round2(c.shouldback + l.payable);
        }
        if (c.items.isEmpty()) {
            throw fail("暂无可交款退货的货品");
        }
        c.id = id("cash");
        c.teamId = u.teamId;
        c.userId = u.id;
        c.at = at;
        cashLogs.put(c.id, c);
        for (Order o : orders.values()) {
            if (o.userId == u.id && o.lockCash == 0 && o.sold()) {
                o.lockCash = c.id;
            }
        }
        return c;
    }

    private void pending(User by, CashLog c) {
        if (c == null) {
            throw fail("交款记录不存在");
        }
        if (!by.warehouseman || by.teamId != c.teamId) {
            throw fail("您不能处理该交款记录");
        }
        if (c.status != 0) {
            throw fail(c.status == 1 ? "该交款记录已确认" : "该交款记录已拒绝");
        }
    }

    /** The warehouseman accepts: returns go back to his warehouse and the salesman's counts restart. */
    synchronized void acceptCash(User by, CashLog c, double actual, LocalDateTime at) {
        pending(by, c);
        if (!(actual >= 0)) {
            throw fail("请输入正确的金额");
        }
        for (CashLine l : c.items) {
            stock(c.teamId, l.productId).qty += l.returned;
            Holding h = holding(c.userId, l.productId);
            h.received -= l.sold + l.returned;
            h.sold -= l.sold;
            h.soldAmount = round2(h.soldAmount - l.payable);
        }
        c.status = 1;
        c.actualback = round2(actual);
        c.doneAt = at;
    }

    synchronized void refuseCash(User by, CashLog c, LocalDateTime at) {
        pending(by, c);
        c.status = 2;
        c.doneAt = at;
        orders.values().stream().filter(o -> o.lockCash == c.id).forEach(o -> o.lockCash = 0);
    }

    // ---- team finance ----

    synchronized Reward addReward(User by, Team t, User to, int type, LocalDate date, double sum, List<Pick> picks, LocalDateTime at) {
        if (!by.captain) {
            throw fail("只有队长可以发放奖励");
        }
        if (to == null) {
            throw fail("请选择销售员");
        }
        if (date == null) {
            throw fail("请选择奖励时间");
        }
        Reward r = new Reward();
        if (type == 0) {
            if (!(sum > 0)) {
                throw fail("请输入正确的奖励金额");
            }
            r.sum = round2(sum);
        } else {
            r.items = lines(picks, false);
            takeFromWarehouse(t.id, r.items);
            r.items.forEach(l -> stock(t.id, l.productId).awarded += l.qty);
        }
        r.id = id("reward");
        r.teamId = t.id;
        r.type = type;
        r.saleId = to.id;
        r.saleName = to.name;
        r.by = by.id;
        r.date = date;
        r.at = at;
        rewards.put(r.id, r);
        return r;
    }

    synchronized Expense saveExpense(User by, Team t, int expenseId, LocalDate date, String project, double sum,
                                     int invoice, String remark, LocalDateTime at) {
        if (project.isEmpty()) {
            throw fail("请输入费用项目");
        }
        if (!(sum > 0)) {
            throw fail("请输入正确的费用金额");
        }
        if (date == null) {
            throw fail("请选择费用日期");
        }
        Expense e = expenseId == 0 ? new Expense() : expenses.get(expenseId);
        if (e == null || (expenseId != 0 && e.teamId != t.id)) {
            throw fail("费用记录不存在");
        }
        if (expenseId == 0) {
            e.id = id("expense");
            e.teamId = t.id;
            e.by = by.id;
            e.at = at;
            expenses.put(e.id, e);
        }
        e.date = date;
        e.project = project;
        e.sum = round2(sum);
        e.invoice = invoice == 1 ? 1 : 0;
        e.remark = remark;
        return e;
    }

    synchronized RemitLog addRemit(User by, Team t, int accountId, double sum, String remark, LocalDateTime at) {
        if (!(sum > 0)) {
            throw fail("请输入正确的汇款金额");
        }
        Account a = accounts.get(accountId);
        if (accountId != 0 && (a == null || a.teamId != t.id)) {
            throw fail("收款账户不存在");
        }
        RemitLog r = new RemitLog();
        r.id = id("remit");
        r.teamId = t.id;
        r.userId = by.id;
        r.payee = a == null ? by.name : a.payee;
        r.channel = a == null ? "现金" : a.channel;
        r.number = a == null ? "" : a.number;
        r.bank = a == null ? "现金" : a.bank;
        r.sum = round2(sum);
        r.remark = remark;
        r.at = at;
        remits.put(r.id, r);
        return r;
    }

    /** The team's figures since its period started (its creation or its last submitted settlement). */
    synchronized Clearing clearing(Team t) {
        LocalDateTime from = t.periodStart;
        List<Integer> members = users.values().stream().filter(u -> u.teamId == t.id).map(u -> u.id).toList();
        int pickups = (int) deliveries.values().stream().filter(d -> d.state == 1 && !d.at.isBefore(from)
                && (d.teamKind ? d.toTeam == t.id : members.contains(d.toUser))).count();
        List<Order> sales = orders.values().stream()
                .filter(o -> members.contains(o.userId) && o.sold() && !o.at.isBefore(from)).toList();
        int inStock = products.keySet().stream().mapToInt(p -> stock(t.id, p).qty
                + members.stream().mapToInt(m -> holding(m, p).current()).sum()).sum();
        double settled = cashLogs.values().stream().filter(c -> c.teamId == t.id && c.status == 1 && !c.doneAt.isBefore(from))
                .mapToDouble(c -> c.actualback).sum();
        double remitted = remits.values().stream().filter(r -> r.teamId == t.id && !r.at.isBefore(from)).mapToDouble(r -> r.sum).sum();
        double spent = expenses.values().stream().filter(e -> e.teamId == t.id && !e.at.isBefore(from)).mapToDouble(e -> e.sum).sum();
        List<Reward> given = rewards.values().stream().filter(r -> r.teamId == t.id && !r.at.isBefore(from)).toList();
        return new Clearing(pickups, sales.size(), inStock, round2(sales.stream().mapToDouble(Order::sum).sum()),
                round2(settled), round2(remitted), round2(spent), round2(given.stream().mapToDouble(r -> r.sum).sum()),
                given.size(), given.stream().flatMap(r -> r.items.stream()).mapToInt(l -> l.qty).sum());
    }

    /** Closes the team's period and leaves it pending for the branch manager; a second one must wait. */
    synchronized Settlement submitClearing(User by, Team t, LocalDateTime at) {
        if (!by.captain) {
            throw fail("只有队长可以提交结算");
        }
        if (t.settlementPending) {
            throw fail("本期结算已提交，请等待分公司经理确认");
        }
        Settlement s = new Settlement();
        s.id = id("settlement");
        s.teamId = t.id;
        s.by = by.id;
        s.from = t.periodStart;
        s.to = at;
        s.figures = clearing(t);
        settlements.put(s.id, s);
        t.settlementPending = true;
        t.periodStart = at;
        return s;
    }

    synchronized String docPage(String path) {
        String id = path.replaceAll("^/doc/|\\.html$", "");
        Doc d = id.matches("\\d+") ? docs.get(Integer.parseInt(id)) : null;
        if (d == null) {
            return null;
        }
        String title = d.title.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2><p>" + d.at.format(SalesServer.MINUTE)
                + "</p><img src=\"/" + d.image() + "\" style=\"width:100%\"><p>" + d.summary.replace("<", "&lt;")
                + "</p></body></html>";
    }

    // ---- seed ----

    private Team addTeam(String name, int type, LocalDateTime since) {
        Team t = new Team();
        t.id = id("team");
        t.name = name;
        t.type = type;
        t.periodStart = since;
        teams.put(t.id, t);
        return t;
    }

    private User addUser(String loginid, String name, String phone, Team t, String role) {
        User u = new User();
        u.id = id("user");
        u.loginid = loginid;
        u.password = "123456";
        u.name = name;
        u.phone = phone;
        u.teamId = t.id;
        u.avatar = "/img/avatar/" + u.id + ".png";
        u.salesman = role.equals("salesman");
        u.captain = role.equals("captain");
        u.warehouseman = role.equals("warehouseman");
        users.put(u.id, u);
        return u;
    }

    private void addProduct(String name, String unit, double purchase, double delivery, double retail) {
        Product p = new Product();
        p.id = id("product");
        p.name = name;
        p.unit = unit;
        p.purchase = purchase;
        p.delivery = delivery;
        p.retail = retail;
        products.put(p.id, p);
    }

    private static List<Pick> picks(int... productAndQty) {
        List<Pick> out = new ArrayList<>();
        for (int i = 0; i < productAndQty.length; i += 2) {
            out.add(new Pick(productAndQty[i], productAndQty[i + 1], -1));
        }
        return out;
    }

    private Customer addCustomer(User owner, String name, String phone, int usertype, int star, String company,
                                 String address, LocalDateTime at) {
        Customer c = new Customer();
        c.name = name;
        c.phone = phone;
        c.usertype = usertype;
        c.star = star;
        c.scode = usertype;
        c.firstDate = at.toLocalDate().format(SalesServer.DAY);
        c.company = company;
        c.address = address;
        return saveCustomer(owner, 0, c, at);
    }

    private Order offline(User u, Customer c, int inaccount, LocalDateTime at, int... productAndQty) {
        Order form = new Order();
        form.receiver = c.name;
        form.phone = c.phone;
        form.company = c.company;
        form.address = c.address;
        form.inaccount = inaccount;
        form.scode = c.scode;
        return saveOffline(u, 0, form, picks(productAndQty), at);
    }

    private void online(User u, String receiver, String phone, String address, int status, LocalDateTime at, int... productAndQty) {
        Order o = new Order();
        o.id = id("order");
        o.userId = u.id;
        o.ordertype = 1;
        o.receiver = receiver;
        o.phone = phone;
        o.address = address;
        o.at = at;
        o.items = lines(picks(productAndQty), true);
        orders.put(o.id, o);
        if (status != 0) {
            setOnlineStatus(u, o, status == -1 ? -1 : 1, "");
        }
        if (status == 3) {
            setOnlineStatus(u, o, 3, "");
        }
    }

    private void addAccount(Team t, int type, String channel, String payee, String number, String bank) {
        Account a = new Account();
        a.id = id("account");
        a.teamId = t.id;
        a.type = type;
        a.channel = channel;
        a.payee = payee;
        a.number = number;
        a.bank = bank;
        accounts.put(a.id, a);
    }

    private void addNotice(String title, String body, boolean image, LocalDateTime at) {
        Notice n = new Notice();
        n.id = id("notice");
        n.title = title;
        n.html = "<p>" + body + "</p>";
        n.image = image ? "/img/notice/" + n.id + ".png" : "";
        n.at = at;
        notices.put(n.id, n);
    }

    private void addDoc(int channel, boolean daqin, String title, String summary, LocalDateTime at) {
        Doc d = new Doc();
        d.id = id("doc");
        d.channel = channel;
        d.daqin = daqin;
        d.title = title;
        d.summary = summary;
        d.at = at;
        docs.put(d.id, d);
    }

    private void seed() {
        LocalDateTime now = now();
        Team hq = addTeam("总部队", 0, now.minusDays(60));
        Team t1 = addTeam("出差一队", 1, now.minusDays(30));
        Team t2 = addTeam("出差二队", 1, now.minusDays(30));
        Team pro = addTeam("专业仓库", 2, now.minusDays(60));
        User s1 = addUser("sales1", "张伟", "13800000001", hq, "salesman");
        User wh = addUser("whhq", "刘洋", "13800000002", hq, "warehouseman");
        User s2 = addUser("sales2", "李娜", "13800000003", t1, "salesman");
        User s3 = addUser("sales3", "王强", "13800000004", t1, "salesman");
        User tw = addUser("whteam", "陈静", "13800000005", t1, "warehouseman");
        User cap = addUser("captain", "杨帆", "13800000006", t1, "captain");
        User pw = addUser("whpro", "黄磊", "13800000007", pro, "warehouseman");
        User s5 = addUser("sales5", "周婷", "13800000008", pro, "salesman");
        addProduct("有机绿茶", "250g/盒", 30, 38, 58);
        addProduct("野生蜂蜜", "500g/瓶", 40, 52, 78);
        addProduct("东北大米", "5kg/袋", 35, 42, 59.9);
        addProduct("山茶油", "1L/瓶", 60, 75, 118);
        addProduct("红枣礼盒", "1kg/盒", 45, 55, 88);
        addProduct("核桃仁", "500g/袋", 28, 36, 49.9);
        for (int p : products.keySet()) {
            stock(hq.id, p).qty = stock(hq.id, p).received = 300;
            stock(pro.id, p).qty = stock(pro.id, p).received = 60;
        }
        receive(deliverToTeam(wh, t1, picks(1, 40, 2, 40, 3, 30, 4, 20), now.minusDays(20)));
        receive(deliverToTeam(wh, t2, picks(1, 20, 2, 20), now.minusDays(18)));
        deliverToTeam(wh, t1, picks(5, 15, 6, 15), now.minusDays(1));
        receive(deliverToSales(wh, s1, picks(1, 10, 2, 10, 3, 8), now.minusDays(15)));
        deliverToSales(wh, s1, picks(4, 5), now.minusHours(3));
        receive(deliverToSales(tw, s2, picks(1, 8, 2, 8, 4, 4), now.minusDays(12)));
        deliverToSales(tw, s2, picks(3, 3), now.minusDays(1));
        receive(deliverToSales(tw, s3, picks(1, 6, 4, 6), now.minusDays(12)));
        receive(deliverToSales(pw, s5, picks(5, 10, 6, 10), now.minusDays(10)));

        Customer c1 = addCustomer(s1, "孙丽", "13900000001", 0, 1, "", "东城区和平街12号", now.minusDays(40));
        Customer c2 = addCustomer(s1, "赵刚", "13900000002", 1, 0, "长城超市", "东城区解放路5号", now.minusDays(35));
        addCustomer(s1, "郑浩", "13900000003", 0, 0, "", "西城区文化路7号", now.minusDays(14));
        Customer c4 = addCustomer(s2, "钱芳", "13900000004", 0, 1, "", "南郊镇中心街3号", now.minusDays(11));
        Customer c5 = addCustomer(s2, "冯伟", "13900000005", 1, 0, "南郊卫生院", "南郊镇医院路1号", now.minusDays(10));
        Customer c6 = addCustomer(s3, "陈明", "13900000006", 0, 0, "", "北关村8组", now.minusDays(9));
        Customer c7 = addCustomer(s5, "何静", "13900000007", 0, 1, "", "开发区学府路9号", now.minusDays(8));
        offline(s1, c1, 1, now.minusDays(9), 1, 2, 2, 1);
        offline(s1, c2, 0, now.minusDays(4), 3, 3);
        online(s1, "钱多多", "13700000001", "东城区和平街20号", 0, now.minusHours(5), 1, 1);
        online(s1, "吴敏", "13700000002", "东城区光明路3号", 1, now.minusDays(2), 2, 2);
        online(s1, "郭涛", "13700000003", "东城区幸福路8号", 3, now.minusDays(6), 3, 1);
        offline(s2, c4, 1, now.minusDays(7), 1, 3, 4, 2);
        online(s2, "谢斌", "13700000005", "南郊镇东街6号", 1, now.minusDays(6), 1, 1);
        offline(s2, c5, 1, now.minusDays(5), 2, 2);
        acceptCash(tw, addCashLog(s2, Map.of(), now.minusDays(4)), 624, now.minusDays(3));
        offline(s2, c5, 0, now.minusDays(2), 2, 1, 4, 1);
        online(s2, "林玲", "13700000004", "南郊镇新村2号", 0, now.minusHours(8), 1, 1, 2, 1);
        offline(s3, c6, 1, now.minusDays(6), 1, 1, 4, 1);
        offline(s5, c7, 1, now.minusDays(5), 5, 2);
        addCashLog(s3, Map.of(4, 2), now.minusDays(1));

        saveExpense(tw, t1, 0, now.minusDays(8).toLocalDate(), "住宿费", 120, 1, "三晚住宿", now.minusDays(8));
        saveExpense(tw, t1, 0, now.minusDays(5).toLocalDate(), "餐费", 60, 0, "", now.minusDays(5));
        saveExpense(wh, hq, 0, now.minusDays(6).toLocalDate(), "运输费", 200, 1, "发往出差队", now.minusDays(6));
        addReward(cap, t1, s2, 0, now.minusDays(5).toLocalDate(), 50, List.of(), now.minusDays(5));
        addReward(cap, t1, s3, 1, now.minusDays(4).toLocalDate(), 0, picks(1, 2), now.minusDays(4));
        addAccount(t1, 0, "现金", "杨帆", "现金交付", "现金");
        addAccount(t1, 1, "银行卡", "东城分公司", "6222000012345678", "工商银行");
        addAccount(t1, 2, "支付宝", "东城分公司", "pay@branch.example", "支付宝");
        addAccount(t1, 3, "微信", "东城分公司", "wx-branch-001", "微信");
        addAccount(hq, 1, "银行卡", "东城分公司", "6222000087654321", "建设银行");
        addRemit(cap, t1, 2, 300, "第一周货款", now.minusDays(2));

        addNotice("关于春季促销活动的通知", "春季促销自本月起开始，请各队做好备货。", true, now.minusDays(10));
        addNotice("出差队结算流程说明", "出差队每期结束后由队长提交结算，分公司经理确认。", false, now.minusDays(6));
        addNotice("新品到货通知", "红枣礼盒与核桃仁已到总部仓库，可申请领货。", false, now.minusDays(1));
        addDoc(182, false, "分公司年度工作会议召开", "会议总结了去年的销售情况并部署了新一年的任务。", now.minusDays(20));
        addDoc(182, false, "优秀销售员表彰", "表彰上季度销售额前三名的销售员。", now.minusDays(3));
        addDoc(180, false, "有机绿茶的冲泡方法", "水温八十度左右，冲泡三分钟为宜。", now.minusDays(15));
        addDoc(180, false, "如何辨别野生蜂蜜", "看颜色、闻气味、尝口感。", now.minusDays(4));
        addDoc(80, false, "销售礼仪第一课", "见面问候、介绍产品、倾听需求。", now.minusDays(12));
        addDoc(80, false, "如何处理客户异议", "先认同，再解释，最后给出方案。", now.minusDays(2));
        addDoc(182, true, "本周推荐：山茶油", "冷榨工艺，适合凉拌与清炒。", now.minusDays(2));
        addDoc(182, true, "本周推荐：红枣礼盒", "节日送礼佳品。", now.minusDays(9));
        addDoc(182, true, "本月推荐：东北大米", "当季新米，口感软糯。", now.minusDays(25));
    }
}
