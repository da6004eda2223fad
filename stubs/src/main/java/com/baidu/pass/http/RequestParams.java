// Stands in for the sign-in SDK's HTTP request parameters: named values, in the order put.
package com.baidu.pass.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    final Map<String, String> mValues = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            mValues.put(key, value);
        }
    }
}
