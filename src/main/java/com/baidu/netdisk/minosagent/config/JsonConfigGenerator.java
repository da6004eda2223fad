/*
 * Base for the config generators. The constructor opens one buffer with a brace, subclasses append
 * key/value pairs, and the final addStringField with isLast true closes it. The buffer is never
 * reset, so the output of generate covers everything appended since construction.
 */
package com.baidu.netdisk.minosagent.config;

import android.content.Context;

import com.baidu.netdisk.account.model.ConfigMinosUpload;

public class JsonConfigGenerator {

    protected final Context mContext;

    protected final StringBuffer buffer;
    protected ConfigMinosUpload uploadConfig;

    protected JsonConfigGenerator(Context context, ConfigMinosUpload config) {
        mContext = context;
        buffer = new StringBuffer();

        appendOpenBrace();

        uploadConfig = config;
    }

    /**
     * The value goes in as-is, so callers must pass valid JSON. The trailing comma means this can
     * never be the last field.
     */
    protected void addField(String key, String value) {
        //key需要加引号
        buffer.append("\"" + key + "\"");
        buffer.append(":");
        buffer.append(value);
        buffer.append(",");
    }

    protected void addStringField(String key, String value, boolean isLast) {
        buffer.append("\"" + key + "\"");
        buffer.append(":");
        buffer.append("\"" + value + "\"");

        if (isLast) {
            appendCloseBrace();
        } else {
            appendComma();
        }

    }

    private void appendOpenBrace() {
        buffer.append("{");
    }

    private void appendCloseBrace() {
        buffer.append("}");
    }

    private void appendComma() {
        buffer.append(",");
    }
}
