/*
 * Writes the local cache settings of a MinosConfig into the inherited buffer as a flat JSON
 * object, with every number turned into a quoted string.
 */
package com.baidu.netdisk.minosagent.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisk.account.model.ConfigMinosUpload;

public class CacheConfigGenerator extends JsonConfigGenerator implements IConfigGenerator<MinosConfig> {

    CacheConfigGenerator(Context context, ConfigMinosUpload config) {
        super(context, config);
    }

    @Override
    public String generate(@NonNull MinosConfig config) {
        //所有参数采用字符串形式存储  其中最后一个存储的时候不需要加逗号
        // 字段value需要加引号
        addStringField("write_interval", String.valueOf(config.writeInterval), false);
        addStringField("write_cache_count", String.valueOf(config.writeCacheCount), false);
        addStringField("cache_file_days", String.valueOf(config.cacheFileDays), false);
        addStringField("cache_file_size", String.valueOf(config.cacheFileSize), false);
        addStringField("cache_file_count", String.valueOf(config.cacheFileCount), false);
        addStringField("cache_line_count", String.valueOf(config.cacheLineCount), false);
        // Only this last call passes true, which emits the closing brace instead of a comma.
        addStringField("log_line_size", String.valueOf(config.logLineSize), true);
        return buffer.toString();
    }
}
