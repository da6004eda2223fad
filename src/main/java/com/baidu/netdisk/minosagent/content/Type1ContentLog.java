/*
 * Builds a comma-separated log record that starts with the type marker "1". Each add method
 * appends its parts followed by a comma, while kv adds no separator.
 */
package com.baidu.netdisk.minosagent.content;

public class Type1ContentLog implements IContentLog {

    private final StringBuilder mStringBuilder;

    public Type1ContentLog() {
        mStringBuilder = new StringBuilder();
        mStringBuilder.append("1");
        mStringBuilder.append(",");
    }

    @Override
    public String getContent() {
        return mStringBuilder.toString();
    }

    public void addTimestamp(String module) {
        mStringBuilder.append(module);
        mStringBuilder.append(",");
        // Example: addTimestamp("m") then kv("a=b") gives "1,m,<current ms>,a=b".
        mStringBuilder.append(String.valueOf(System.currentTimeMillis()));
        mStringBuilder.append(",");
    }

    public void addField(String dataJson) {
        mStringBuilder.append(dataJson);
        mStringBuilder.append(",");
    }

    public void kv(String kv) {
        mStringBuilder.append(kv);
    }
}
