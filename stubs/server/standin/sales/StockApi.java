// Stand-in for the app's backend (the sales API server that cannot be had): products, warehouse and
// salesman stock, deliveries, and the cash logs (交款退货) between salesmen and their warehouse.
package standin.sales;

import static standin.sales.SalesServer.list;
import static standin.sales.SalesServer.page;
import static standin.sales.SalesServer.parseDay;
import static standin.sales.SalesServer.reply;
import static standin.sales.SalesServer.row;
import static standin.sales.SalesServer.rowN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class StockApi {
    private StockApi() {
    }

    /** The team a call names in teamid (a hint), else the caller's own team. */
    static Store.Team team(Store st, SalesServer.Req r) {
        Store.Team t = st.team(r.i("teamid", 0));
        return t != null ? t : st.team(r.user.teamId);
    }

    static void register(SalesServer server, Store st) {
        server.route("product/getproducts", r -> {
            Store.User u = r.user;
            boolean keeper = u.warehouseman || u.captain;
            return list(st.products.values().stream().map(p -> {
                int hq = st.stock(st.hq().id, p.id).qty, mine = st.stock(u.teamId, p.id).qty, own = st.holding(u.id, p.id).current();
                return rowN(16, p.id, p.name, p.unit, "", p.purchase, p.delivery, "", p.retail, hq, mine, own,
                        keeper ? mine : own, u.teamId);
            }).toList());
        });
        server.route("stock/mynewdeliver", r -> list(deliveries(st, d -> !d.teamKind && d.toUser == r.user.id && d.state == 0)
                .stream().map(d -> newRow(st, d)).toList()));
        server.route("stock/teamnewdeliver", r -> {
            int team = team(st, r).id;
            return list(deliveries(st, d -> d.teamKind && d.toTeam == team && d.state == 0).stream().map(d -> newRow(st, d)).toList());
        });
        server.route("stock/doconfirm", r -> {
            st.confirm(r.user, st.deliveries.get(r.i("deliverid", 0)));
            return reply(1);
        });
        server.route("stock/doteamconfirm", r -> {
            Store.Delivery d = st.deliveries.get(r.i("deliverid", 0));
            if (d != null && !d.teamKind) {
                throw Store.fail("该发货单不是发给出差队的");
            }
            st.confirm(r.user, d);
            return reply(1);
        });
        server.route("stock/docancel", r -> {
            st.cancel(r.user, st.deliveries.get(r.i("deliverid", 0)));
            return reply(1);
        });
        server.route("stock/mydeliver", r -> list(st.products.values().stream().filter(p -> st.holds(r.user.id, p.id)).map(p -> {
            Store.Holding h = st.holding(r.user.id, p.id);
            return row(p.id, p.unit, p.name, h.current(), h.received, h.sold);
        }).toList()));
        server.route("stock/mydeliverdetail", r -> list(st.products.values().stream().filter(p -> st.holds(r.user.id, p.id)).map(p -> {
            Store.Holding h = st.holding(r.user.id, p.id);
            return row(p.id, p.name, h.received, h.sold, h.soldAmount, p.unit);
        }).toList()));
        server.route("stock/teamdeliver", r -> {
            int team = team(st, r).id;
            return list(st.products.values().stream().filter(p -> {
                Store.Stock s = st.stock(team, p.id);
                return s.qty != 0 || s.received != 0 || s.awarded != 0;
            }).map(p -> {
                Store.Stock s = st.stock(team, p.id);
                return row(p.id, p.unit, p.name, s.qty, s.received, s.awarded);
            }).toList());
        });
        server.route("stock/dodeliver", r -> {
            st.deliverToSales(r.user, st.users.get(r.i("salesid", 0)), stockinfos(r), Store.now());
            return reply(1);
        });
        server.route("stock/doteamdeliver", r -> {
            st.deliverToTeam(r.user, st.team(r.i("teamid", 0)), stockinfos(r), Store.now());
            return reply(1);
        });
        server.route("stock/getdelivers", r -> page(r, deliveries(st, d -> !d.teamKind && d.fromTeam == r.user.teamId)
                .stream().map(d -> sentRow(st, d)).toList(), 10));
        server.route("stock/getteamdelivers", r -> page(r, deliveries(st, d -> d.teamKind && d.fromTeam == r.user.teamId)
                .stream().map(d -> sentRow(st, d)).toList(), 10));
        server.route("stock/getdeliverdetail", r -> {
            Store.Delivery d = st.deliveries.get(r.i("deliverid", 0));
            if (d == null) {
                throw Store.fail("发货单不存在");
            }
            return list(d.items.stream().map(l -> row(d.id, d.at, d.toName, l.name, l.qty, d.state, l.productId)).toList());
        });
        server.route("user/getteamsales", r -> {
            Store.Team t = team(st, r);
            return page(r, st.users.values().stream().filter(u -> u.teamId == t.id)
                    .map(u -> row(u.id, u.name, u.phone, t.id, t.name, u.captain, u.warehouseman, u.salesman)).toList(), 10);
        });
        server.route("user/getteams", r -> {
            int type = r.i("teamtype", 1);
            return page(r, st.teams.values().stream().filter(t -> t.type == type).map(t -> row(t.id, t.name, t.type,
                    st.users.values().stream().filter(u -> u.teamId == t.id).count())).toList(), 10);
        });
        server.route("report/getproductreport", r -> {
            int hq = st.hq().id;
            return list(st.products.values().stream().map(p -> {
                int ordered = st.orders.values().stream().filter(Store.Order::sold).flatMap(o -> o.items.stream())
                        .filter(l -> l.productId == p.id).mapToInt(l -> l.qty).sum();
                int inWarehouses = st.teams.keySet().stream().mapToInt(t -> st.stock(t, p.id).qty).sum();
                int withSalesmen = st.users.keySet().stream().mapToInt(u -> st.holding(u, p.id).current()).sum();
                return row(p.id, p.name, ordered, st.stock(hq, p.id).qty, inWarehouses, withSalesmen, p.unit);
            }).toList());
        });
        server.route("cash/addcashlog", r -> {
            Map<Integer, Integer> returns = new HashMap<>();
            for (String log : r.all("productlogs")) {
                String[] f = log.split(",");
                if (f.length >= 4) {
                    returns.merge(SalesApi.number(f[0]), lenient(f[3]), Integer::sum);
                }
            }
            st.addCashLog(r.user, returns, Store.now());
            return reply(1);
        });
        server.route("cash/getcashs", r -> {
            int team = team(st, r).id, status = r.i("status", -1), who = r.i("touserid", 0);
            List<String> starts = r.params.getOrDefault("startdate", List.of());
            LocalDate from = starts.isEmpty() ? null : parseDay(starts.get(0));
            LocalDate to = parseDay(r.s("enddate") + (starts.size() > 1 ? " " + starts.get(1) : ""));
            return page(r, st.cashLogs.values().stream().filter(c -> c.teamId == team && (status < 0 || c.status == status)
                    && (who <= 0 || c.userId == who) && (from == null || !c.at.toLocalDate().isBefore(from))
                    && (to == null || !c.at.toLocalDate().isAfter(to)))
                    .sorted(Comparator.comparing((Store.CashLog c) -> c.at).thenComparingInt(c -> c.id).reversed())
                    .map(c -> row(c.items.stream().map(l -> row(l.productId, l.name, l.received, l.sold, l.payable, l.returned,
                            l.remaining)).toList(), c.id, c.userId, st.users.get(c.userId).name, c.at, c.shouldback,
                            c.actualback, c.status, c.doneAt)).toList(), 10);
        });
        server.route("cash/putcash", r -> {
            st.acceptCash(r.user, st.cashLogs.get(r.i("cashid", 0)), r.d("actualback"), Store.now());
            return reply(0);
        });
        server.route("cash/refusecash", r -> {
            st.refuseCash(r.user, st.cashLogs.get(r.i("cashid", 0)), Store.now());
            return reply(1);
        });
    }

    private static int lenient(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Repeated stockinfos=peformaction,productid,productname,number (the name may hold commas). */
    private static List<Store.Pick> stockinfos(SalesServer.Req r) {
        List<Store.Pick> picks = new ArrayList<>();
        for (String info : r.all("stockinfos")) {
            String[] f = info.split(",");
            if (f.length < 3) {
                throw Store.fail("货品信息不正确");
            }
            picks.add(new Store.Pick(SalesApi.number(f[1]), SalesApi.number(f[f.length - 1]), -1));
        }
        return picks;
    }

    private static List<Store.Delivery> deliveries(Store st, Predicate<Store.Delivery> which) {
        return st.deliveries.values().stream().filter(which)
                .sorted(Comparator.comparing((Store.Delivery d) -> d.at).thenComparingInt(d -> d.id).reversed()).toList();
    }

    private static int qty(Store.Delivery d) {
        return d.items.stream().mapToInt(l -> l.qty).sum();
    }

    /** A delivery waiting for its receiver: fs1 id, fs2 time, fs3 sender team, fs4 total; items fs3 name, fs4 qty. */
    private static Map<String, Object> newRow(Store st, Store.Delivery d) {
        return row(d.items.stream().map(l -> row(l.productId, d.id, l.name, l.qty, l.price)).toList(),
                d.id, d.at, st.team(d.fromTeam).name, qty(d), d.state);
    }

    /** A delivery in its sender's list: fs1 id, fs2 time, fs3 receiver, fs4 state; items fs3 name, fs4 qty. */
    private static Map<String, Object> sentRow(Store st, Store.Delivery d) {
        return row(d.items.stream().map(l -> row(l.productId, d.id, l.name, l.qty, l.price)).toList(),
                d.id, d.at, d.toName, d.state, qty(d), st.team(d.fromTeam).name);
    }
}
