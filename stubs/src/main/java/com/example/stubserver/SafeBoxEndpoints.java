/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the safe box's second
 * password, on NetworkConfig.getBaseUrl() ("/api/"). The account's phone counts as bound.
 *
 *   GET  api/safebox/info          -> has_pwd (0/1), phone_bound (1)
 *   POST api/safebox/setpwd pwd    -> 31410 when a password is set already
 *   POST api/safebox/unlock pwd    -> token, expires_in (seconds); 31411 wrong password,
 *                                     31412 no password set
 *   GET  api/safebox/check token   -> 31413 when the token is unknown or expired (the safe box is locked)
 * An empty password answers 2.
 */
package com.example.stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class SafeBoxEndpoints {

    static final int PWD_EXISTS = 31410;

    static final int WRONG_PWD = 31411;

    static final int NO_PWD = 31412;

    static final int LOCKED = 31413;

    /** An unlock lasts this many seconds. */
    static final long TOKEN_SECONDS = 600;

    private final Map<Account, String> passwords = new HashMap<Account, String>();

    /** token -> {account, expiry} */
    private final Map<String, Object[]> tokens = new HashMap<String, Object[]>();

    private static String pwd(Call call) {
        String pwd = call.required("pwd");
        if (pwd.isEmpty()) {
            throw new Call.BadRequest("empty pwd");
        }
        return pwd;
    }

    static void register(CloudServer server) {
        final SafeBoxEndpoints box = new SafeBoxEndpoints();
        server.handle("api/safebox/info", new Endpoint() {
            @Override
            public Object serve(Call call) {
                synchronized (box) {
                    return Call.ok().with("has_pwd", box.passwords.containsKey(call.account()) ? 1 : 0)
                            .with("phone_bound", 1);
                }
            }
        });
        server.handle("api/safebox/setpwd", new Endpoint() {
            @Override
            public Object serve(Call call) {
                synchronized (box) {
                    if (box.passwords.containsKey(call.account())) {
                        return Call.error(PWD_EXISTS, "the safe box has a password");
                    }
                    box.passwords.put(call.account(), pwd(call));
                    return Call.ok();
                }
            }
        });
        server.handle("api/safebox/unlock", new Endpoint() {
            @Override
            public Object serve(Call call) {
                synchronized (box) {
                    String pwd = box.passwords.get(call.account());
                    if (pwd == null) {
                        return Call.error(NO_PWD, "no password set");
                    }
                    if (!pwd.equals(pwd(call))) {
                        return Call.error(WRONG_PWD, "wrong password");
                    }
                    String token = UUID.randomUUID().toString().replace("-", "");
                    box.tokens.put(token, new Object[]{call.account(), call.store().now() + TOKEN_SECONDS});
                    return Call.ok().with("token", token).with("expires_in", TOKEN_SECONDS);
                }
            }
        });
        server.handle("api/safebox/check", new Endpoint() {
            @Override
            public Object serve(Call call) {
                synchronized (box) {
                    Object[] token = box.tokens.get(call.param("token", ""));
                    if (token == null || token[0] != call.account() || (Long) token[1] <= call.store().now()) {
                        return Call.error(LOCKED, "the safe box is locked");
                    }
                    return Call.ok();
                }
            }
        });
    }
}
