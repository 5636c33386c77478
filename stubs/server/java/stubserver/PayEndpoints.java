// Stands in for the VIP, order and tip endpoints of the app's backend (which can't be had here): offers and amounts from a small config, tips from the catalogue, orders kept in state and never paid.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.Catalogue.Book;
import stubserver.Catalogue.Tip;

/**
 * /Vip/getVipInfo (the pay dialog's offers, VipInfo), /Pay/createOrder (an order the wallet is handed; it stays unpaid:
 * no payment ever reaches this server, so nobody becomes VIP here), /Reward/amountList (RewardAmount),
 * /Reward/topList (a book's tippers, TipRankItem), /Reward/ownList (the signed-in user's tips, TipItem) and
 * /Reward/guide (the reader's tip template, TipInfo: how many have tipped the book, and whether it has a rank).
 */
public final class PayEndpoints {

    /** The VIP plans on sale: vip type, title, months, price and list price in yuan. */
    private static final Object[][] PLANS = {
            {"month", "1个月", 1, 15.0, 20.0},
            {"quarter", "3个月", 3, 38.0, 60.0},
            {"year", "12个月", 12, 128.0, 240.0},
    };
    /** The tip amounts in yuan; the first of them is offered selected. */
    private static final double[] TIP_AMOUNTS = {5, 10, 50, 100, 500, 1000};
    private static final int PAY_TYPE_WECHAT = 1;
    private static final int PAY_TYPE_ALIPAY = 2;
    private static final int CATEGORY_VIP = 1;
    private static final int CATEGORY_TIP = 2;

    private PayEndpoints() {
    }

    public static void register(StubServer s) {
        final Catalogue c = s.catalogue();

        s.on("Vip/getVipInfo", r -> ok(map("items", offers())));
        s.on("Pay/createOrder", r -> createOrder(c, r));
        s.on("Reward/amountList", r -> {
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < TIP_AMOUNTS.length; i++) {
                items.add(map("amount", yuan(TIP_AMOUNTS[i]), "selected", i == 0));
            }
            return ok(map("title", "打赏作者", "subtitle", "您的支持是作者更新的动力", "items", items));
        });
        s.on("Reward/topList", r -> {
            Book b = c.book(r.str("book_id"));
            if (b == null) {
                return fail(2001, "no such book: " + r.str("book_id", ""));
            }
            return ok(topList(b));
        });
        s.on("Reward/guide", r -> {
            Book b = c.book(r.str("book_id"));
            if (b == null) {
                return fail(2001, "no such book: " + r.str("book_id", ""));
            }
            return ok(map("tip_text", b.tips.isEmpty() ? "喜欢这本书就打赏作者吧" : b.tips.size() + "位书友打赏了这本书",
                    "has_rank", b.tips.isEmpty() ? 0 : 1));
        });
        s.on("Reward/ownList", r -> {
            State.User u = r.user();
            if (!u.signedIn) {
                return fail(403, "not logged in");
            }
            List<Object> own = new ArrayList<Object>();
            for (Book b : c.books()) {
                for (Tip t : b.tips) {
                    if (t.mobile != null && t.mobile.equals(u.mobile)) {
                        own.add(map("book_name", b.title, "money", yuan(t.amount) + "元", "time", t.time));
                    }
                }
            }
            return ok(own);
        });
    }

    /** One VipItem per plan: the list price struck through (jump type "0", paid by WeChat), the best monthly price badged. */
    private static List<Object> offers() {
        List<Object> items = new ArrayList<Object>();
        Object[] cheapest = PLANS[0];
        for (Object[] p : PLANS) {
            if ((Double) p[3] / (Integer) p[2] < (Double) cheapest[3] / (Integer) cheapest[2]) {
                cheapest = p;
            }
        }
        for (Object[] p : PLANS) {
            items.add(map("vip_type", p[0], "title", p[1], "amount", p[3], "description", "原价" + yuan((Double) p[4]) + "元",
                    "jump_type", "0", "subscript", p == cheapest ? "每月仅" + yuan((Double) p[3] / (Integer) p[2]) + "元" : ""));
        }
        return items;
    }

    /** A VIP order must name a plan at its price, a tip a catalogue book and an offered amount; the order stays unpaid. */
    private static Object createOrder(Catalogue c, Req r) {
        int payType = r.num("pay_type", 0);
        int category = r.num("category", 0);
        double amount = parseAmount(r.str("amount", ""));
        if (payType != PAY_TYPE_WECHAT && payType != PAY_TYPE_ALIPAY) {
            return fail(1, "不支持的支付方式");
        }
        Map<String, Object> order = map("order_id", UUID.randomUUID().toString().replace("-", ""), "category", category,
                "amount", amount, "pay_type", payType, "state", "unpaid");
        if (category == CATEGORY_VIP) {
            Object[] plan = plan(r.str("vip_type"));
            if (plan == null || (Double) plan[3] != amount) {
                return fail(1, "会员套餐不存在");
            }
            order.put("vip_type", plan[0]);
        } else if (category == CATEGORY_TIP) {
            Book b = c.book(r.str("book_id"));
            if (b == null || !isTipAmount(amount)) {
                return fail(1, b == null ? "书籍不存在" : "打赏金额不正确");
            }
            order.put("book_id", b.id);
            order.put("chapter_name", r.str("chapter_name", ""));
        } else {
            return fail(1, "不支持的商品");
        }
        r.user().orders.add(order);
        return ok("order_id=" + order.get("order_id") + "&amount=" + yuan(amount) + "&pay_type=" + payType);
    }

    /** Tippers of a book by total amount, largest first. */
    private static List<Object> topList(Book b) {
        Map<String, Double> totals = new LinkedHashMap<String, Double>();
        for (Tip t : b.tips) {
            Double sum = totals.get(t.name);
            totals.put(t.name, (sum == null ? 0 : sum) + t.amount);
        }
        List<Map.Entry<String, Double>> ranked = new ArrayList<Map.Entry<String, Double>>(totals.entrySet());
        Collections.sort(ranked, (x, y) -> Double.compare(y.getValue(), x.getValue()));
        List<Object> out = new ArrayList<Object>();
        for (Map.Entry<String, Double> e : ranked) {
            out.add(map("avatar", "", "name", e.getKey(), "money", yuan(e.getValue()) + "元"));
        }
        return out;
    }

    private static Object[] plan(String vipType) {
        for (Object[] p : PLANS) {
            if (p[0].equals(vipType)) {
                return p;
            }
        }
        return null;
    }

    private static boolean isTipAmount(double amount) {
        for (double a : TIP_AMOUNTS) {
            if (a == amount) {
                return true;
            }
        }
        return false;
    }

    private static double parseAmount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 15.0 -> "15", 12.5 -> "12.5". */
    private static String yuan(double amount) {
        return new DecimalFormat("0.##").format(amount);
    }
}
