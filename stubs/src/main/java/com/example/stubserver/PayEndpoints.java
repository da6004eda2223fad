/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the membership orders,
 * on NetworkConfig.getBaseUrl() ("/api/"). No payment channel exists here, so an order is never
 * paid and no account ever becomes a member (api/user/getinfo keeps level 0):
 *
 *   POST api/membership/order      product (vip | svip), from -> order {order_no, status 0 (unpaid),
 *                                     product_name, order_type (1 vip, 2 svip), actual_pay (fen)}
 *   GET  api/membership/orderquery order_no -> order (as above, with the account's phone); -9 for an order
 *                                     the account never made
 *   POST api/membership/phone      phone -> keeps the account's phone for membership notices (2 when empty)
 */
package com.example.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class PayEndpoints {

    static final int STATUS_UNPAID = 0;

    /** The stand-in's products: product -> {order type, name, price in fen}. */
    private static final Map<String, Object[]> PRODUCTS = new LinkedHashMap<String, Object[]>();

    static {
        PRODUCTS.put("vip", new Object[]{1, "会员 1个月", 1500});
        PRODUCTS.put("svip", new Object[]{2, "超级会员 1个月", 3000});
    }

    /** order_no -> the order and the account that made it */
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();

    private final Map<String, Account> owners = new LinkedHashMap<String, Account>();

    private long nextOrder = 1;

    private final Map<Account, String> phones = new LinkedHashMap<Account, String>();

    static void register(CloudServer server) {
        final PayEndpoints pay = new PayEndpoints();
        server.handle("api/membership/order", new Endpoint() {
            @Override
            public Object serve(Call call) {
                Object[] product = PRODUCTS.get(call.required("product"));
                if (product == null) {
                    return Call.error(Errno.PARAM, "product");
                }
                synchronized (pay) {
                    String orderNo = String.valueOf(call.store().now()) + (pay.nextOrder++);
                    Map<String, Object> order = new LinkedHashMap<String, Object>();
                    order.put("order_no", orderNo);
                    order.put("status", STATUS_UNPAID);
                    order.put("order_type", product[0]);
                    order.put("product_name", product[1]);
                    order.put("actual_pay", String.valueOf(product[2]));
                    pay.orders.put(orderNo, order);
                    pay.owners.put(orderNo, call.account());
                    return Call.ok().with("order", order);
                }
            }
        });
        server.handle("api/membership/orderquery", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String orderNo = call.required("order_no");
                synchronized (pay) {
                    Map<String, Object> order = pay.orders.get(orderNo);
                    if (order == null || pay.owners.get(orderNo) != call.account()) {
                        return Call.error(Errno.NO_SUCH_FILE, "no such order");
                    }
                    Map<String, Object> answer = new LinkedHashMap<String, Object>(order);
                    answer.put("phone", pay.phones.get(call.account()));
                    return Call.ok().with("order", answer);
                }
            }
        });
        server.handle("api/membership/phone", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String phone = call.required("phone").trim();
                if (phone.isEmpty()) {
                    return Call.error(Errno.PARAM, "phone");
                }
                synchronized (pay) {
                    pay.phones.put(call.account(), phone);
                    return Call.ok();
                }
            }
        });
    }
}
