// Stand-in for the app's backend (the sales API server that cannot be had): team finance — expenses,
// rewards, remittances, clearing — and the daily sales reports.
package standin.sales;

import static standin.sales.SalesServer.list;
import static standin.sales.SalesServer.object;
import static standin.sales.SalesServer.page;
import static standin.sales.SalesServer.parseDay;
import static standin.sales.SalesServer.reply;
import static standin.sales.SalesServer.row;
import static standin.sales.SalesServer.rowN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class TeamApi {
    private TeamApi() {
    }

    static void register(SalesServer server, Store st) {
        server.route("expense/getexpenses", r -> {
            int team = StockApi.team(st, r).id;
            List<Store.Expense> all = st.expenses.values().stream().filter(e -> e.teamId == team)
                    .sorted(Comparator.comparing((Store.Expense e) -> e.date).thenComparing(e -> e.at).reversed()).toList();
            Map<String, Object> m = page(r, all.stream().map(e -> row(e.date, e.project, e.sum, e.invoice,
                    st.users.get(e.by).name, e.remark, e.id)).toList(), 10);
            m.put("object", row(Store.round2(all.stream().mapToDouble(e -> e.sum).sum()), all.size()));
            return m;
        });
        server.route("expense/addexpense", r -> {
            st.saveExpense(r.user, StockApi.team(st, r), r.i("expenseid", 0), parseDay(r.s("expense_date")),
                    r.s("expense_project"), r.d("expense_sum"), r.i("invoice", 0), r.s("remark"), Store.now());
            return reply(1);
        });
        server.route("reward/getrewards", r -> {
            int team = StockApi.team(st, r).id, type = r.i("reward_type", 0);
            return page(r, st.rewards.values().stream().filter(w -> w.teamId == team && w.type == type)
                    .sorted(Comparator.comparing((Store.Reward w) -> w.at).thenComparingInt(w -> w.id).reversed())
                    .map(w -> row(w.id, w.saleName, w.date, w.sum, w.items.stream().map(l -> l.name).collect(Collectors.joining("、")),
                            w.items.stream().mapToInt(l -> l.qty).sum(), w.type, w.saleId)).toList(), 10);
        });
        server.route("reward/addreward", r -> {
            int type = r.i("reward_type", 0) == 1 ? 1 : 0;
            List<Store.Pick> picks = new ArrayList<>();
            for (String log : r.all("productlogs")) {
                String[] f = log.split(",");
                if (f.length < 2) {
                    throw Store.fail("货品信息不正确");
                }
                picks.add(new Store.Pick(SalesApi.number(f[0]), SalesApi.number(f[f.length - 1]), -1));
            }
            st.addReward(r.user, StockApi.team(st, r), st.users.get(r.i("saleid", 0)), type, parseDay(r.s("reward_date")),
                    r.d("reward_sum"), picks, Store.now());
            return reply(1);
        });
        server.route("team/getcleardata", r -> {
            Store.Team t = StockApi.team(st, r);
            Store.Clearing c = st.clearing(t);
            return object(rowN(16, t.name, t.periodStart.toLocalDate(), LocalDate.now(), c.pickups(), c.sales(), c.inStock(),
                    c.settled(), c.remitted(), c.expenses(), Store.round2(c.pending()), t.settlementPending, c.rewardCash(),
                    c.rewardGoods(), c.rewardCount(), t.id, c.salesSum()));
        });
        server.route("team/submitcleardata", r -> {
            st.submitClearing(r.user, StockApi.team(st, r), Store.now());
            return reply(1);
        });
        server.route("remit/getaccounts", r -> list(st.accounts.values().stream().filter(a -> a.teamId == r.user.teamId)
                .map(a -> row(a.id, a.type, a.channel, a.payee, a.number, a.bank)).toList()));
        server.route("remit/removeaccount", r -> {
            Store.Account a = st.accounts.get(r.i("account_id", 0));
            if (a == null || a.teamId != r.user.teamId) {
                throw Store.fail("收款账户不存在");
            }
            st.accounts.remove(a.id);
            return reply(1);
        });
        server.route("remit/addremitlog", r -> {
            st.addRemit(r.user, StockApi.team(st, r), r.i("account_id", 0), r.d("account_sum"), r.s("remark"), Store.now());
            return reply(1);
        });
        server.route("remit/getremitlogs", r -> {
            int team = StockApi.team(st, r).id;
            return page(r, st.remits.values().stream().filter(x -> x.teamId == team)
                    .sorted(Comparator.comparing((Store.RemitLog x) -> x.at).thenComparingInt(x -> x.id).reversed())
                    .map(x -> remitRow(st, x)).toList(), 10);
        });
        server.route("remit/remitlogdetail", r -> {
            Store.RemitLog x = st.remits.get(r.i("logid", 0));
            if (x == null) {
                throw Store.fail("汇款记录不存在");
            }
            return object(remitRow(st, x));
        });
        server.route("report/getteamsalesday", r -> {
            Store.Team t = StockApi.team(st, r);
            LocalDate day = day(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            double due = 0, paid = 0;
            for (Store.User u : st.users.values()) {
                if (u.teamId == t.id && u.salesman) {
                    List<Store.Order> sold = soldOn(st, u, day);
                    List<Store.Order> settled = sold.stream().filter(o -> o.inaccount == 1).toList();
                    due += SalesApi.total(sold, -1);
                    paid += SalesApi.total(settled, -1);
                    rows.add(row(u.id, u.name, day, SalesApi.total(sold, -1), SalesApi.total(settled, -1), sold.size(), settled.size()));
                }
            }
            Map<String, Object> m = page(r, rows, Math.max(1, rows.size()));
            m.put("object", row(Store.round2(due), Store.round2(paid), day, t.name));
            return m;
        });
        server.route("report/getsalesdaydetail", r -> {
            Store.User u = st.users.get(r.i("saleid", 0));
            if (u == null) {
                throw Store.fail("销售员不存在");
            }
            List<Store.Order> sold = soldOn(st, u, day(r));
            Map<String, Object> m = list(sold.stream().map(o -> row(o.id, o.receiver, o.sum(), o.inaccount == 1 ? "已付款" : "未付款",
                    o.ordertype, o.at)).toList());
            m.put("object", row(u.name, SalesApi.total(sold, -1),
                    SalesApi.total(sold.stream().filter(o -> o.inaccount == 1).toList(), -1), sold.size()));
            return m;
        });
    }

    private static LocalDate day(SalesServer.Req r) {
        LocalDate day = parseDay(r.s("curdate"));
        return day == null ? LocalDate.now() : day;
    }

    private static List<Store.Order> soldOn(Store st, Store.User u, LocalDate day) {
        return st.orders.values().stream().filter(o -> o.userId == u.id && o.sold() && o.at.toLocalDate().equals(day))
                .sorted(SalesApi.NEWEST).toList();
    }

    /** fs1 id, fs2 payee, fs3 channel, fs4 account number, fs5 bank, fs6 sum, fs7 time, fs8 sender, fs9 remark. */
    private static Map<String, Object> remitRow(Store st, Store.RemitLog x) {
        return row(x.id, x.payee, x.channel, x.number, x.bank, x.sum, x.at, st.users.get(x.userId).name, x.remark,
                st.team(x.teamId).name);
    }
}
