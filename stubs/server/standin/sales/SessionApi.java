// Stand-in for the app's backend (the sales API server that cannot be had): login and profile, badge
// counters, version check, notices and training documents.
package standin.sales;

import static standin.sales.SalesServer.list;
import static standin.sales.SalesServer.object;
import static standin.sales.SalesServer.page;
import static standin.sales.SalesServer.reply;
import static standin.sales.SalesServer.row;
import static standin.sales.SalesServer.rowN;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class SessionApi {
    private SessionApi() {
    }

    static void register(SalesServer server, Store st) {
        server.route("user/login", r -> {
            Store.User u = st.login(r.s("loginid"), r.s("password"));
            Store.Team t = st.team(u.teamId);
            return object(rowN(15, u.id, u.name, st.issueToken(u), Store.ORG_ID, st.orgName, u.salesman, u.captain,
                    u.warehouseman, t.id, t.type, t.name, u.avatar, u.phone, u.branchmanager, ""));
        });
        server.route("user/addressdetail", r -> {
            Store.Team t = st.team(r.user.teamId);
            return object(row(r.user.id, r.user.name, r.user.phone, st.orgName, t.name, t.type, st.orgAddress, Store.ORG_ID));
        });
        server.route("user/updatepass", r -> {
            String password = r.s("password");
            if (password.length() < 6) {
                throw Store.fail("密码长度不能少于6位");
            }
            r.user.password = password;
            return reply(1);
        });
        server.route("user/loginuxin", r -> {
            Map<String, Object> m = object(rowN(15, st.uxinToken(r.user), r.user.id, r.user.name));
            m.remove("list");
            return m;
        });
        server.route("apns/register", r -> {
            r.user.registrationId = r.s("registrationid");
            return reply(1);
        });
        server.route("apns/getnumber", r -> object(counters(st, r.user)));
        server.route("version/getversion", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            double version;
            try {
                version = Double.parseDouble(st.version());
            } catch (NumberFormatException e) {
                version = 0;
            }
            m.put("version", version);
            m.put("url", "http://" + r.host + "/download/app-" + st.version() + ".apk");
            return m;
        });
        server.route("index/getnotice", r -> list(st.notices.values().stream()
                .sorted(Comparator.comparing((Store.Notice n) -> n.at).reversed())
                .map(n -> row(n.id, n.title, n.at.toLocalDate(), st.orgName, "", n.image)).toList()));
        server.route("index/noticedetail", r -> {
            Store.Notice n = st.notices.get(r.i("noticeid", 0));
            if (n == null) {
                throw Store.fail("公告不存在");
            }
            return object(row(n.id, n.title, n.at, st.orgName, n.html, n.image));
        });
        server.route("doc/getlist", r -> page(r, docs(st, d -> !d.daqin && d.channel == r.i("channelid", 182)), 10));
        server.route("doc/getdaqinlist", r -> page(r, docs(st, d -> d.daqin), 20));
    }

    private static List<Map<String, Object>> docs(Store st, Predicate<Store.Doc> which) {
        return st.docs.values().stream().filter(which).sorted(Comparator.comparing((Store.Doc d) -> d.at).reversed())
                .map(d -> row(d.id, d.title, d.image(), d.at.toLocalDate(), d.url(), d.summary, d.channel)).toList();
    }

    /**
     * Badge counts: fs1 notices, fs2 my open sales (online unconfirmed + offline unpaid), fs3 deliveries
     * waiting for me, fs4 my pending cash log, fs5 cash logs waiting for my warehouse, fs6 my warehouse's
     * unconfirmed deliveries, fs7 online unconfirmed, fs8 offline unpaid, fs9 my customers, fs11 deliveries
     * waiting for my team, fs12 settlement pending, fs14 / fs15 training / recommended docs of the last 7 days.
     */
    private static Map<String, Object> counters(Store st, Store.User u) {
        boolean keeper = u.warehouseman;
        long online = st.orders.values().stream().filter(o -> o.userId == u.id && o.ordertype == 1 && o.status == 0).count();
        long offline = st.orders.values().stream().filter(o -> o.userId == u.id && o.ordertype == 0 && o.inaccount == 0).count();
        long toMe = st.deliveries.values().stream().filter(d -> !d.teamKind && d.toUser == u.id && d.state == 0).count();
        long myCash = st.cashLogs.values().stream().filter(c -> c.userId == u.id && c.status == 0).count();
        long teamCash = keeper ? st.cashLogs.values().stream().filter(c -> c.teamId == u.teamId && c.status == 0).count() : 0;
        long sent = keeper ? st.deliveries.values().stream().filter(d -> d.fromTeam == u.teamId && d.state == 0).count() : 0;
        long customers = st.customers.values().stream().filter(c -> c.ownerId == u.id).count();
        long toTeam = st.deliveries.values().stream().filter(d -> d.teamKind && d.toTeam == u.teamId && d.state == 0).count();
        LocalDateTime week = Store.now().minusDays(7);
        long train = st.docs.values().stream().filter(d -> !d.daqin && d.at.isAfter(week)).count();
        long daqin = st.docs.values().stream().filter(d -> d.daqin && d.at.isAfter(week)).count();
        return rowN(16, st.notices.size(), online + offline, toMe, myCash, teamCash, sent, online, offline, customers, 0,
                toTeam, st.team(u.teamId).settlementPending, 0, train, daqin, 0);
    }
}
