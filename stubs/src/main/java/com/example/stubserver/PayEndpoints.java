/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the membership orders,
 * on NetworkConfig.getBaseUrl() ("/api/"). No payment channel exists here, so an order is never
 * paid and no account ever becomes a member (api/user/getinfo keeps level 0):
 *
 *   POST api/membership/order      product (vip | svip), from -> order {order_no, status 0 (unpaid),
 *                                     product_name, order_type (1 vip, 2 svip), actual_pay (fen),
 *                                     end_time (s): when the membership it buys would end, a month on}
 *   GET  api/membership/orderquery order_no -> order (as above, with the account's phone); -9 for an order
 *                                     the account never made
 *   POST api/membership/phone      phone -> keeps the account's phone for membership notices (2 when empty)
 *   POST api/membership/sendspace  order_no -> the ice-breaking space gift of a paid order: -9 for an order
 *                                     the account never made, 2 for an unpaid one (every order here)
 *   POST api/taskscore/report      task_id, task_class_id, source -> score: the points credited for a task
 *                                     of the task centre, TASK_POINTS the first time, 0 for a task done before
 *   POST api/taskscore/complete    task_type -> score: the points credited for a task the user did (a
 *                                     share, ...), as for api/taskscore/report
 *   POST api/activity/reporttask   activity_id, task_type, status, popup_status -> keeps the account's task
 *                                     state of an online activity (2 for a missing or bad value)
 */
package com.example.stubserver;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class PayEndpoints {

    static final int STATUS_UNPAID = 0;

    /** The points a task of the task centre is worth (the stand-in's own figure). */
    static final int TASK_POINTS = 10;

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

    /** account -> "activity/task" -> {status, popup status} of the online activity tasks. */
    private final Map<Account, Map<String, int[]>> activityTasks = new LinkedHashMap<Account, Map<String, int[]>>();

    /** The tasks each account did: task-centre tasks ("class/id") and task types ("type/n"). */
    private final Map<Account, Set<String>> doneTasks = new LinkedHashMap<Account, Set<String>>();

    /** Credits TASK_POINTS the first time the account reports the task, none after. */
    private static Object credit(PayEndpoints pay, Account account, String task) {
        synchronized (pay) {
            Set<String> done = pay.doneTasks.get(account);
            if (done == null) {
                done = new LinkedHashSet<String>();
                pay.doneTasks.put(account, done);
            }
            if (!done.add(task)) {
                return Call.ok().with("score", 0);
            }
        }
        synchronized (account) {
            account.setPoints(account.points() + TASK_POINTS);
        }
        return Call.ok().with("score", TASK_POINTS);
    }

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
                    order.put("end_time", String.valueOf(call.store().now() + 31L * 24 * 3600));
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
        server.handle("api/taskscore/report", new Endpoint() {
            @Override
            public Object serve(Call call) {
                long taskId;
                long classId;
                try {
                    taskId = Long.parseLong(call.required("task_id"));
                    classId = Long.parseLong(call.required("task_class_id"));
                } catch (NumberFormatException e) {
                    return Call.error(Errno.PARAM, "task");
                }
                if (taskId <= 0 || classId <= 0) {
                    return Call.error(Errno.PARAM, "task");
                }
                return credit(pay, call.account(), classId + "/" + taskId);
            }
        });
        server.handle("api/taskscore/complete", new Endpoint() {
            @Override
            public Object serve(Call call) {
                return credit(pay, call.account(), "type/" + call.required("task_type"));
            }
        });
        server.handle("api/activity/reporttask", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String key;
                int[] state;
                try {
                    key = Long.parseLong(call.required("activity_id")) + "/"
                            + Integer.parseInt(call.required("task_type"));
                    state = new int[]{Integer.parseInt(call.required("status")),
                            Integer.parseInt(call.required("popup_status"))};
                } catch (NumberFormatException e) {
                    return Call.error(Errno.PARAM, "task");
                }
                synchronized (pay) {
                    Map<String, int[]> tasks = pay.activityTasks.get(call.account());
                    if (tasks == null) {
                        tasks = new LinkedHashMap<String, int[]>();
                        pay.activityTasks.put(call.account(), tasks);
                    }
                    tasks.put(key, state);
                }
                return Call.ok();
            }
        });
        server.handle("api/membership/sendspace", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String orderNo = call.required("order_no");
                synchronized (pay) {
                    Map<String, Object> order = pay.orders.get(orderNo);
                    if (order == null || pay.owners.get(orderNo) != call.account()) {
                        return Call.error(Errno.NO_SUCH_FILE, "no such order");
                    }
                    // no payment channel: every order stays unpaid, so no space is given
                    return Call.error(Errno.PARAM, "order not paid");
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
