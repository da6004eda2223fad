/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): binding a phone number
 * to the account, on NetworkConfig.getBaseUrl() ("/api/"). The bound number is kept in the
 * account's named list "bound_phone" (one entry: phone):
 *
 *   POST api/user/bindphone   phone (11 digits, starting with 1) -> 2 (PARAM) for any other number
 */
package com.example.stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BindPhoneEndpoints {

    private BindPhoneEndpoints() {
    }

    static void register(CloudServer server) {
        server.handle("api/user/bindphone", new Endpoint() {
            @Override
            public Object serve(Call call) {
                String phone = call.required("phone").trim();
                if (!phone.matches("1\\d{10}")) {
                    return Call.error(Errno.PARAM, "phone");
                }
                Account account = call.account();
                synchronized (account) {
                    List<Map<String, Object>> bound = account.list("bound_phone");
                    bound.clear();
                    Map<String, Object> entry = new LinkedHashMap<String, Object>();
                    entry.put("phone", phone);
                    bound.add(entry);
                }
                return Call.ok();
            }
        });
    }
}
