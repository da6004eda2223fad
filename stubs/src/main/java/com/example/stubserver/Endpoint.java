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
}
