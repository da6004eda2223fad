package com.baidu.netdisk.kernel.architecture.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a request, in the order they were added. toString() gives them URL-encoded
 * as "k1=v1&k2=v2", the form both the query string and a form body use.
 */
public class RequestParams {

    private final List<String> mKeys = new ArrayList<String>();

    private final List<String> mValues = new ArrayList<String>();

    /**
     * Adds a pair; a key added again is sent twice. A null value is sent as an empty value.
     */
    public void add(String key, String value) {
        if (key == null) {
            return;
        }
        mKeys.add(key);
        mValues.add(value == null ? "" : value);
    }

    public boolean contains(String key) {
        return mKeys.contains(key);
    }

    public boolean isEmpty() {
        return mKeys.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mKeys.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(encode(mKeys.get(i))).append('=').append(encode(mValues.get(i)));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
