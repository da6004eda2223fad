/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the paid-content mall
 * (pmall/...). The mall's catalogue (home tabs, products with their prices) is kept per store and
 * filled through mall(store); orders are kept per account. Payment is a stand-in that never
 * completes: paying a to-pay order leaves it unpaid, so a paid product is only ever bought when
 * its price is 0.
 *
 *   GET  pmall/support/hometabs -> list of tabs
 *   POST pmall/order/create oid, pid -> oid, display_status (1001 to pay, 1004 done for a
 *        free product); errno 324 when the product is already bought, 2 for an unknown product
 *   POST pmall/order/buy oid -> display_status (stays 1001: payment answers unpaid)
 *   GET  pmall/order/query oid -> display_status      GET pmall/order/count status (0 = all) -> count
 *   POST pmall/order/cancel oid (to-pay orders only) -> closed (1011)
 *   POST pmall/order/delete oid (no to-pay order) -> removed
 *   GET  pmall/privilege/vipinfo -> has_privilege: 1 only for the accounts given the enjoy-freely
 *        privilege (grantEnjoyFreely), else 0
 *   GET  pmall/order/privilegecard/gift pid, source -> the free privilege card of a gift activity;
 *        errno 398 when there is no such activity, 502 when the user already has it
 */
package com.example.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class TradeEndpoints {

    /** Order states (display_status) as the app reads them. */
    public static final int TO_PAY = 1001;
    public static final int FINISHED = 1004;
    public static final int CLOSED = 1011;

    /** errno of an order for a product the user already owns. */
    public static final int ALREADY_BOUGHT = 324;

    /** errno of a privilege card gift activity that does not exist. */
    public static final int NO_SUCH_ACTIVITY = 398;

    /** errno of a privilege card the user already obtained. */
    public static final int ALREADY_OBTAINED = 502;

    /** errno of an order that can't take the operation in its state. */
    public static final int BAD_ORDER_STATE = 3;

    private static final Map<CloudStore, Mall> MALLS = new WeakHashMap<CloudStore, Mall>();

    private TradeEndpoints() {
    }

    /** The mall of a store: its catalogue and orders. */
    public static Mall mall(CloudStore store) {
        synchronized (MALLS) {
            Mall mall = MALLS.get(store);
            if (mall == null) {
                mall = new Mall();
                MALLS.put(store, mall);
            }
            return mall;
        }
    }

    public static final class Mall {
        private final List<Map<String, Object>> tabs = new ArrayList<Map<String, Object>>();
        private final Map<String, Integer> prices = new LinkedHashMap<String, Integer>();
        private final Map<Long, Map<String, Order>> orders = new LinkedHashMap<Long, Map<String, Order>>();
        private final Map<String, Set<Long>> giftCards = new LinkedHashMap<String, Set<Long>>();
        private final Set<Long> enjoyFreely = new LinkedHashSet<Long>();

        /**
         * Adds a home tab (type 0 feed list, 1 web page) showing url; fixedType 0 keeps it in front,
         * others may be reordered by the user's use.
         */
        public synchronized Mall addTab(int id, String name, int type, String url, boolean isDefault, int fixedType) {
            Map<String, Object> tab = new LinkedHashMap<String, Object>();
            tab.put("id", id);
            tab.put("name", name);
            tab.put("type", type);
            tab.put("url", url);
            tab.put("is_default", isDefault ? 1 : 0);
            tab.put("fixed_type", fixedType);
            tab.put("topic_id", null);
            tab.put("url_params", null);
            tabs.add(tab);
            return this;
        }

        /** Adds a product to the catalogue at a price in cents (0: free). */
        public synchronized Mall addProduct(String pid, int price) {
            prices.put(pid, price);
            return this;
        }

        /** Gives the account the VIP "enjoy freely" privilege (as an SVIP subscription would). */
        public synchronized Mall grantEnjoyFreely(long uid) {
            enjoyFreely.add(uid);
            return this;
        }

        /** Adds a gift activity handing out the free privilege card pid. */
        public synchronized Mall addPrivilegeCardGift(String pid) {
            giftCards.put(pid, new LinkedHashSet<Long>());
            return this;
        }

        /** Whether the account obtained the privilege card pid. */
        public synchronized boolean hasPrivilegeCard(long uid, String pid) {
            Set<Long> owners = giftCards.get(pid);
            return owners != null && owners.contains(uid);
        }

        /** The status of an account's order, or null when there is none. */
        public synchronized Integer orderStatus(long uid, String oid) {
            Order order = ordersOf(uid).get(oid);
            return order == null ? null : order.status;
        }

        private Map<String, Order> ordersOf(long uid) {
            Map<String, Order> map = orders.get(uid);
            if (map == null) {
                map = new LinkedHashMap<String, Order>();
                orders.put(uid, map);
            }
            return map;
        }

        private boolean owns(long uid, String pid) {
            for (Order order : ordersOf(uid).values()) {
                if (order.pid.equals(pid) && order.status == FINISHED) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class Order {
        final String oid;
        final String pid;
        int status;

        Order(String oid, String pid, int status) {
            this.oid = oid;
            this.pid = pid;
            this.status = status;
        }
    }

    private abstract static class MallEndpoint extends Endpoint {
        @Override
        public Object serve(Call call) {
            Mall mall = mall(call.store());
            synchronized (mall) {
                return serve(call, mall, call.account());
            }
        }

        abstract Object serve(Call call, Mall mall, Account me);
    }

    private static Call.Reply status(Order order) {
        return Call.ok().with("oid", order.oid).with("display_status", order.status);
    }

    static void register(CloudServer server) {
        server.handle("pmall/support/hometabs", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                return Call.ok().with("list", new ArrayList<Map<String, Object>>(mall.tabs));
            }
        });
        server.handle("pmall/privilege/vipinfo", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                return Call.ok().with("has_privilege", mall.enjoyFreely.contains(me.uid) ? 1 : 0);
            }
        });
        server.handle("pmall/order/privilegecard/gift", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                Set<Long> owners = mall.giftCards.get(call.required("pid"));
                if (owners == null) {
                    return Call.error(NO_SUCH_ACTIVITY, "no such activity");
                }
                if (!owners.add(me.uid)) {
                    return Call.error(ALREADY_OBTAINED, "already obtained");
                }
                return Call.ok();
            }
        });
        server.handle("pmall/order/create", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                String oid = call.required("oid");
                String pid = call.required("pid");
                Integer price = mall.prices.get(pid);
                if (price == null) {
                    return Call.error(Errno.PARAM, "no such product " + pid);
                }
                if (mall.owns(me.uid, pid)) {
                    return Call.error(ALREADY_BOUGHT, "already bought");
                }
                Map<String, Order> orders = mall.ordersOf(me.uid);
                Order order = orders.get(oid);
                if (order == null || !order.pid.equals(pid)) {
                    order = new Order(oid, pid, price == 0 ? FINISHED : TO_PAY);
                    orders.put(oid, order);
                }
                return status(order);
            }
        });
        server.handle("pmall/order/buy", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                Order order = mall.ordersOf(me.uid).get(call.required("oid"));
                if (order == null) {
                    return Call.error(Errno.PARAM, "no such order");
                }
                if (order.status == CLOSED) {
                    return Call.error(BAD_ORDER_STATE, "order closed");
                }
                // the stand-in payment never completes: a to-pay order stays to pay
                return status(order);
            }
        });
        server.handle("pmall/order/query", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                Order order = mall.ordersOf(me.uid).get(call.required("oid"));
                return order == null ? Call.error(Errno.PARAM, "no such order") : status(order);
            }
        });
        server.handle("pmall/order/count", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                int status = call.intParam("status", 0);
                int count = 0;
                for (Order order : mall.ordersOf(me.uid).values()) {
                    if (status == 0 || order.status == status) {
                        count++;
                    }
                }
                return Call.ok().with("count", count);
            }
        });
        server.handle("pmall/order/cancel", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                Order order = mall.ordersOf(me.uid).get(call.required("oid"));
                if (order == null) {
                    return Call.error(Errno.PARAM, "no such order");
                }
                if (order.status != TO_PAY) {
                    return Call.error(BAD_ORDER_STATE, "order is not to pay");
                }
                order.status = CLOSED;
                return Call.ok();
            }
        });
        server.handle("pmall/order/delete", new MallEndpoint() {
            @Override
            Object serve(Call call, Mall mall, Account me) {
                Map<String, Order> orders = mall.ordersOf(me.uid);
                Order order = orders.get(call.required("oid"));
                if (order == null) {
                    return Call.error(Errno.PARAM, "no such order");
                }
                if (order.status == TO_PAY) {
                    return Call.error(BAD_ORDER_STATE, "order is to pay");
                }
                orders.remove(order.oid);
                return Call.ok();
            }
        });
    }
}
