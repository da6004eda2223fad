/*
 * Uses the same comma-separated format as Type1ContentLog, but with the marker "2".
 * addTimestampedPair writes the module, the current time in milliseconds and the data, each
 * followed by a comma.
 */
package com.baidu.netdisk.minosagent.content;

public class Type2ContentLog implements IContentLog {

    private final StringBuilder mStringBuilder;

    public Type2ContentLog() {
        mStringBuilder = new StringBuilder();
        mStringBuilder.append("2");
        mStringBuilder.append(",");
    }

    @Override
    public String getContent() {
        return mStringBuilder.toString();
    }

    public void addField(String module) {
        mStringBuilder.append(module);
        mStringBuilder.append(",");
    }


    /**
     * Nothing is appended after kv, so a later call writes directly against it. For example,
     * kv("a") then addField("b") gives "2,ab,".
     */
    public void kv(String kv) {
        mStringBuilder.append(kv);
    }


    public void addTimestampedPair(String module, String data) {
        mStringBuilder.append(module);
        mStringBuilder.append(",");
        mStringBuilder.append(String.valueOf(System.currentTimeMillis()));
        mStringBuilder.append(",");
        mStringBuilder.append(data);
        mStringBuilder.append(",");
    }
}
