// Stand-in for the app's backend (the sales API server that cannot be had): the salesman's orders,
// customers, report and bill.
package standin.sales;

import static standin.sales.SalesServer.object;
import static standin.sales.SalesServer.page;
import static standin.sales.SalesServer.parseDay;
import static standin.sales.SalesServer.reply;
import static standin.sales.SalesServer.row;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

final class SalesApi {
    private SalesApi() {
    }

    static final Comparator<Store.Order> NEWEST = Comparator.comparing((Store.Order o) -> o.at).thenComparingInt(o -> o.id).reversed();

    static void register(SalesServer server, Store st) {
        server.route("order/getorders", r -> {
            int type = r.i("ordertype", 1);
            return page(r, st.orders.values().stream().filter(o -> o.userId == r.user.id && o.ordertype == type)
                    .sorted(NEWEST).map(SalesApi::orderRow).toList(), 10);
        });
        server.route("order/orderdetail", r -> {
            Store.Order o = st.ownOrder(r.user, r.i("orderid", 0), r.i("ordertype", -1));
            Map<String, Object> m = object(row(o.id, o.at, o.receiver, o.phone, o.address, o.scode, o.sum(), o.company,
                    o.lockCash != 0, o.inaccount, o.status, o.remark, o.ordertype, o.customerId));
            m.put("list", o.items.stream().map(l -> row(l.productId, l.name, l.price, l.qty, l.amount())).toList());
            return m;
        });
        server.route("order/updateorder", r -> {
            st.setOnlineStatus(r.user, st.ownOrder(r.user, r.i("orderid", 0), 1), r.i("status", 99), r.s("remark"));
            return reply(0);
        });
        server.route("order/addorders", r -> {
            Store.Order form = new Store.Order();
            form.inaccount = r.i("inaccount", 0) == 1 ? 1 : 0;
            form.scode = r.i("scode", 0) == 1 ? 1 : 0;
            form.receiver = r.s("receiver");
            form.phone = r.s("receiver_phone");
            form.company = r.s("receiver_company");
            form.address = r.s("receiver_address");
            List<Store.Pick> picks = new ArrayList<>();
            for (String info : r.all("orderinfos")) {
                String[] f = info.split(",");
                if (f.length < 3) {
                    throw Store.fail("货品信息不正确");
                }
                picks.add(new Store.Pick(number(f[f.length - 3]), number(f[f.length - 1]), price(f[f.length - 2])));
            }
            st.saveOffline(r.user, r.i("orderid", 0), form, picks, Store.now());
            return reply(1);
        });
        server.route("order/delorder", r -> {
            st.deleteOffline(r.user, st.ownOrder(r.user, r.i("orderid", 0), 0));
            return reply(1);
        });
        server.route("order/updateofflineorder", r -> {
            st.markPaid(st.ownOrder(r.user, r.i("orderid", 0), 0));
            return reply(0);
        });
        server.route("order/getorderlog", r -> {
            Store.Customer c = ownCustomer(st, r.user, r.i("cusid", 0));
            List<Store.Order> mine = st.orders.values().stream().filter(o -> o.userId == r.user.id && o.status != -1
                    && (o.customerId == c.id || o.phone.equals(c.phone))).sorted(NEWEST).toList();
            Map<Integer, Object[]> perProduct = new LinkedHashMap<>();
            for (Store.Order o : mine) {
                for (Store.Line l : o.items) {
                    Object[] sum = perProduct.computeIfAbsent(l.productId, k -> new Object[] {l.name, 0, 0.0});
                    sum[1] = (int) sum[1] + l.qty;
                    sum[2] = (double) sum[2] + l.amount();
                }
            }
            Map<String, Object> m = object(row(c.name, c.phone, total(mine, 1), total(mine, 0), mine.size()));
            m.put("list", mine.stream().map(o -> row(o.id, o.at, o.ordertype, o.sum())).toList());
            m.put("plist", perProduct.entrySet().stream().map(e -> row(e.getKey(), e.getValue()[0], e.getValue()[1], e.getValue()[2])).toList());
            return m;
        });
        server.route("webuser/getwebusers", r -> page(r, st.customers.values().stream()
                .filter(c -> c.ownerId == r.user.id && c.phone.contains(r.s("phone")) && c.name.contains(r.s("name")))
                .sorted(Comparator.comparing((Store.Customer c) -> c.at).thenComparingInt(c -> c.id).reversed())
                .map(c -> row(c.id, c.name, c.phone, c.scode, c.star, c.usertype, c.company, c.address, c.remark, c.firstDate))
                .toList(), 10));
        server.route("webuser/userdetail", r -> {
            Store.Customer c = ownCustomer(st, r.user, r.i("cid", 0));
            return object(row(c.id, c.name, c.phone, c.usertype, c.star, c.firstDate, c.company, c.address, c.remark, c.scode));
        });
        server.route("webuser/addwebusers", r -> {
            Store.Customer form = new Store.Customer();
            form.name = r.s("name");
            form.phone = r.s("phone");
            form.usertype = r.i("usertype", 0) == 1 ? 1 : 0;
            form.star = r.i("star", 0) == 1 ? 1 : 0;
            form.scode = r.i("scode", 0) == 1 ? 1 : 0;
            LocalDate first = parseDay(r.s("first_date"));
            form.firstDate = first == null ? "" : first.format(SalesServer.DAY);
            form.company = r.s("companyname");
            form.address = r.s("address");
            form.remark = r.s("remark");
            st.saveCustomer(r.user, r.i("id", 0), form, Store.now());
            return reply(1);
        });
        server.route("webuser/searchusers", r -> {
            Store.Customer c = st.customers.values().stream()
                    .filter(x -> x.ownerId == r.user.id && x.phone.equals(r.s("phone"))).findFirst()
                    .orElseThrow(() -> Store.fail("未找到该电话的客户"));
            return object(row(c.id, c.name, c.phone, c.scode, c.star, c.usertype, c.company, c.address, c.remark, c.firstDate));
        });
        server.route("report/getmyreport", r -> {
            LocalDate from = parseDay(r.s("startdate")), to = parseDay(r.s("enddate"));
            if (from != null && to != null && from.isAfter(to)) {
                return SalesServer.failure(3, "开始日期不能晚于结束日期");
            }
            List<Store.Order> sold = st.orders.values().stream().filter(o -> o.userId == r.user.id && o.sold()
                    && (from == null || !o.at.toLocalDate().isBefore(from)) && (to == null || !o.at.toLocalDate().isAfter(to))).toList();
            TreeMap<LocalDate, List<Store.Order>> byDay = new TreeMap<>(Comparator.reverseOrder());
            sold.forEach(o -> byDay.computeIfAbsent(o.at.toLocalDate(), k -> new ArrayList<>()).add(o));
            Map<String, Object> m = page(r, byDay.entrySet().stream().map(e -> row(e.getKey(), e.getValue().size(),
                    total(e.getValue(), -1), customersOf(e.getValue()), scanned(e.getValue()))).toList(), 20);
            m.put("object", row(sold.size(), total(sold, -1), customersOf(sold), scanned(sold)));
            return m;
        });
        server.route("cash/getmycash", r -> {
            List<Store.CashLog> mine = myCash(st, r.user, r.user.id);
            double due = Stream.concat(mine.stream().filter(c -> c.status == 0).map(c -> c.shouldback),
                    st.products.keySet().stream().map(p -> st.holding(r.user.id, p).soldAmount)).mapToDouble(Double::doubleValue).sum();
            double paid = mine.stream().filter(c -> c.status == 1).mapToDouble(c -> c.actualback).sum();
            Map<String, Object> m = SalesServer.list(mine.stream().map(c -> row(c.id, c.at, c.shouldback, c.actualback, c.status)).toList());
            m.put("object", row(Store.round2(due), Store.round2(paid), mine.size()));
            return m;
        });
        server.route("cash/cashlog", r -> {
            int asked = r.i("touserid", 0);
            int who = asked > 0 ? asked : r.user.id;
            Store.User target = st.users.get(who);
            if (target == null || (who != r.user.id && !(r.user.warehouseman || r.user.captain) || target.teamId != r.user.teamId)) {
                throw Store.fail("无权查看该交款记录");
            }
            return page(r, myCash(st, r.user, who).stream().map(c -> row(c.id, c.userId, target.name, c.at, c.shouldback,
                    c.actualback, c.status, c.doneAt)).toList(), 10);
        });
    }

    private static List<Store.CashLog> myCash(Store st, Store.User u, int userId) {
        return st.cashLogs.values().stream().filter(c -> c.userId == userId)
                .sorted(Comparator.comparing((Store.CashLog c) -> c.at).thenComparingInt(c -> c.id).reversed()).toList();
    }

    /** One row for both order lists: fs6 status (online), fs7 pay state (offline: inaccount). */
    static Map<String, Object> orderRow(Store.Order o) {
        return row(o.id, o.at, o.receiver, o.phone, o.sum(), o.status, o.status == -1 ? -1 : o.inaccount, o.ordertype,
                o.lockCash != 0, o.scode);
    }

    private static Store.Customer ownCustomer(Store st, Store.User u, int id) {
        Store.Customer c = st.customers.get(id);
        if (c == null || c.ownerId != u.id) {
            throw Store.fail("客户不存在");
        }
        return c;
    }

    /** Sum of the orders of one type (-1 all). */
    static double total(List<Store.Order> orders, int ordertype) {
        return Store.round2(orders.stream().filter(o -> ordertype < 0 || o.ordertype == ordertype).mapToDouble(Store.Order::sum).sum());
    }

    private static long customersOf(List<Store.Order> orders) {
        return orders.stream().map(o -> o.phone).distinct().count();
    }

    private static long scanned(List<Store.Order> orders) {
        return orders.stream().filter(o -> o.scode == 1).count();
    }

    static int number(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw Store.fail("货品信息不正确");
        }
    }

    private static double price(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
