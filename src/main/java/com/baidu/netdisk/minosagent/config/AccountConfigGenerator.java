/*
 * Builds the account section of the agent's JSON config. generate writes the BDUSS cookie as a raw
 * JSON array, then user id, channel, device id, app version, account level and a fixed client type
 * as quoted strings, and closes the object. buildCookies is separate: it writes a standalone
 * object holding both BDUSS and STOKEN and does not touch the shared buffer.
 */
package com.baidu.netdisk.minosagent.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.ConfigMinosUpload;
import com.baidu.netdisk.kernel.architecture.SystemUtils;

public class AccountConfigGenerator extends JsonConfigGenerator implements IConfigGenerator<MinosConfig> {

    AccountConfigGenerator(Context context, ConfigMinosUpload config) {
        super(context, config);
    }

    @Override
    public String generate(@NonNull MinosConfig config) {
        //字段value需要加引号  对于Cookie数据需要单独处理，主要增加中括号、引号等
        addField("upload_cookies", "[\"BDUSS=" + AccountUtils.getInstance().getBduss() + "\"]");

        addStringField("user_key", String.valueOf(AccountUtils.getInstance().getUid()), false);
        addStringField("upload_channel", SystemUtils.CHANNEL_ID, false);
        addStringField("upload_devuid", SystemUtils.DEVUID, false);
        addStringField("upload_app_version", SystemUtils.APP_VERSION, false);
        addStringField("upload_vip_flag", String.valueOf(AccountUtils.getInstance().getLevel()), false);
        // Passing true emits the closing brace, so this must stay the final field.
        addStringField("upload_client_type", "4", true);

        return buffer.toString();
    }

    /**
     * Example: bduss "a" and stoken "b" give {"upload_cookies":["BDUSS=a","STOKEN=b"]}.
     */
    public String buildCookies(@NonNull String bduss, @NonNull String stoken) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{");
        stringBuffer.append("\"upload_cookies\"");
        stringBuffer.append(":");
        stringBuffer.append("[\"BDUSS=" + bduss + "\"");
        stringBuffer.append(",");
        stringBuffer.append("\"STOKEN=" + stoken);
        stringBuffer.append("\"]}");
        return stringBuffer.toString();
    }
}
