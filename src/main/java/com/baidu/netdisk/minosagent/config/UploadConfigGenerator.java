/*
 * Builds the upload section of the agent config. generate writes the tag list as a raw JSON array,
 * then interval, count, enable flag, key and server URL as quoted strings. buildTagsJson writes a
 * separate small object with just tags and upload_enable, using its own buffer and the config
 * passed in. Both pick tags the same way, and both write upload_enable from the setting only when
 * allowed, otherwise "0".
 */
package com.baidu.netdisk.minosagent.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.ConfigMinosUpload;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.google.gson.Gson;

public class UploadConfigGenerator extends JsonConfigGenerator implements IConfigGenerator<MinosConfig> {

    UploadConfigGenerator(Context context, ConfigMinosUpload config) {
        super(context, config);
    }

    @Override
    public String generate(@NonNull MinosConfig config) {
        //本地配置有数据时 优先使用本地的上传配置
        // 为空时使用默认数据
        String tags = "";
        if (CollectionUtils.isEmpty(uploadConfig.mUploadTagList)) {
            // With no configured tags, an account level of 1 or 2 gets a single wildcard tag. Any
            // other level gets only download and p2p. All of these tags use level "0".
            if (AccountUtils.getInstance().getLevel() == 1 || AccountUtils.getInstance().getLevel() == 2) {
                tags = "[{\"name\":\"*\", \"level\":\"0\"}]";
            } else {
                tags = "[{\"name\":\"download\", \"level\":\"0\"},{\"name\":\"p2p\", \"level\":\"0\"}]";
            }
        } else {
            tags = new Gson().toJson(uploadConfig.mUploadTagList);
        }
        // tags is already JSON, so addField inserts it unquoted.
        addField("tags", tags);

        addStringField("upload_interval", String.valueOf(config.uploadInterval), false);
        addStringField("upload_count", String.valueOf(config.uploadCount), false);
        // Upload is reported as enabled only on Wi-Fi. On other networks "0" is written, whatever
        // mUploadEnable holds.
        addStringField("upload_enable", NetworkUtils2.isWifi(mContext) ? uploadConfig.mUploadEnable : "0", false);
        addStringField("upload_key", config.uploadKey, false);
        addStringField("upload_server_url", config.uploadServerUrl, true);

        return buffer.toString();
    }

    /**
     * Example: enabled false, no configured tags and level 3 give {"tags":[{"name":"download",
     * "level":"0"},{"name":"p2p", "level":"0"}],"upload_enable":"0"}.
     */
    public String buildTagsJson(boolean enabled, ConfigMinosUpload config) {
        StringBuffer build = new StringBuffer();

        build.append("{\"");

        String tags = "";

        //本地配置有数据时 优先使用本地的上传配置  否则使用默认的配置
        if (CollectionUtils.isEmpty(config.mUploadTagList)) {
            if (AccountUtils.getInstance().getLevel() == 1 || AccountUtils.getInstance().getLevel() == 2) {
                tags = "[{\"name\":\"*\", \"level\":\"0\"}]";
            } else {
                tags = "[{\"name\":\"download\", \"level\":\"0\"},{\"name\":\"p2p\", \"level\":\"0\"}]";
            }
        } else {
            tags = new Gson().toJson(config.mUploadTagList);
        }
        build.append("tags");
        build.append("\":");
        build.append(tags);

        build.append(",\"");

        build.append("upload_enable");
        build.append("\":\"");
        build.append(enabled ? config.mUploadEnable : "0");
        build.append("\"");

        build.append("}");

        return build.toString();
    }

}
