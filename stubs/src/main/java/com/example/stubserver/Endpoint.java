/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): one API path.
 */
package com.example.stubserver;

public abstract class Endpoint {

    /**
     * The answer: a JSON object (Map, model object, or a String of JSON), usually Call.ok(...)
     * or Call.error(...).
     */
    public abstract Object serve(Call call);

    /** Whether the path answers "not logged in" to a request without the account's BDUSS. */
    public boolean needsAccount() {
        return true;
    }

    /** A stored file's bytes by its md5 ("md5"), to anyone: the download links the endpoints hand out. */
    static Endpoint fileContent() {
        return new Endpoint() {
            @Override
            public Object serve(Call call) {
                byte[] content = call.store().content(call.required("md5"));
                if (content == null) {
                    throw new Call.BadRequest("no such file");
                }
                return content;
            }

            @Override
            public boolean needsAccount() {
                return false;
            }
        };
    }
}
