/*
 * Emits the print settings as {"tags":"…","log_level":"…"}. Both values come from the
 * ConfigMinosUpload given at construction, not from the MinosConfig argument.
 */
package com.baidu.netdisk.minosagent.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisk.account.model.ConfigMinosUpload;

public class LogConfigGenerator extends JsonConfigGenerator implements IConfigGenerator<MinosConfig> {

    LogConfigGenerator(Context context, ConfigMinosUpload config) {
        super(context, config);
    }

    @Override
    public String generate(@NonNull MinosConfig config) {
        //字段value需要加引号
        addStringField("tags", uploadConfig.mPrintTag, false);
        addStringField("log_level", uploadConfig.mPrintLogLevel, true);

        return buffer.toString();
    }
}
