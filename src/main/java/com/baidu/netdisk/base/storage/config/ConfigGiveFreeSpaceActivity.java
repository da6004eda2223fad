/*
 * Parses a JSON config into the bind-card flag, an activity id and an activity's start and end
 * times. Parsing happens once, in the constructor. Empty input or any caught parse error leaves
 * the defaults, which isConfigFail then reports. isActivityOutOfDate compares the parsed times
 * with TimeUtils.getTime() on every call.
 */
package com.baidu.netdisk.base.storage.config;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.android.util.TimeUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.baidu.netdisk.kernel.util.TimeFormatUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/**
 * 绑卡送空间和做任务送空间的相关配置项
 */
public class ConfigGiveFreeSpaceActivity implements NoProguard {
    private static final String TAG = "ConfigGiveFreeSpaceActivity";

    /**
     * Values of showBindCard. Only 1 shows the card, and -1 marks a config that was never loaded.
     */
    public static final int SHOW_BINDCARD_SHOW = 1;
    public static final int SHOW_BINDCARD_DEFAULT = -1;
    public static final int SHOW_BINDCARD_DONOT_SHOW = 0;
    public static final int DEFAULT_ACTIVITY_ID = -1;

    @SerializedName("show_bind_card")
    public int showBindCard = SHOW_BINDCARD_DEFAULT;
    @SerializedName("act_id")
    public long activityId = DEFAULT_ACTIVITY_ID;
    @SerializedName("act_start")
    public String activityStart;
    @SerializedName("act_end")
    public String activityEnd;

    /**
     * Parsed copies of activityStart and activityEnd. They stay 0 if init never reaches the parse.
     */
    private long lActivityStart;
    private long lActivityEnd;

    /**
     * Empty or null JSON skips parsing, so all fields keep their defaults.
     */
    public ConfigGiveFreeSpaceActivity(String json) {
        if (!TextUtils.isEmpty(json)) {
            init(json);
        } else {
            Logger2.d(TAG, "give space config is empty");
        }
    }

    private void init(String result) {
        try {
            // The class has no no-argument constructor, so Gson is given an instance creator that
            // keeps the field initialisers. A JSON object without show_bind_card keeps -1.
            Gson gson = new GsonBuilder().registerTypeAdapter(ConfigGiveFreeSpaceActivity.class,
                    new InstanceCreator<ConfigGiveFreeSpaceActivity>() {
                        @Override
                        public ConfigGiveFreeSpaceActivity createInstance(Type type) {
                            return new ConfigGiveFreeSpaceActivity(null);
                        }
                    }).create();
            // Gson fills a separate instance, and its fields are copied over afterwards, because
            // this object cannot replace itself. A null result, such as from JSON "null", leaves
            // every field at its default.
            ConfigGiveFreeSpaceActivity entity = gson.fromJson(result, getClass());
            if (entity == null) {
                Logger2.d(TAG, "give space config to entity fail, return null");
                return;
            }
            this.showBindCard = entity.showBindCard;
            this.activityId = entity.activityId;
            this.activityStart = entity.activityStart;
            this.activityEnd = entity.activityEnd;
            // The times are parsed only after the raw fields have been copied, so they always
            // match the stored strings.
            this.lActivityStart = TimeFormatUtils.parseTime(activityStart);
            this.lActivityEnd = TimeFormatUtils.parseTime(activityEnd);
            Logger2.v(TAG, String.format("give space activity config info:【 showBindCard: %s, activityId: %s, activityStart: %s, activityEnd: %s 】",
                    showBindCard, activityId, activityStart, activityEnd));
        } catch (JsonSyntaxException e) {
            Logger2.d(TAG, "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger2.d(TAG, "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger2.d(TAG, "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger2.d(TAG, "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d(TAG, "init.IllegalArgumentException.e:" + e.getMessage());
        } catch (Exception e) {
            // The parse errors listed above are only logged. Any other exception is logged as a
            // warning and rethrown only when Logger2.isDebug() is true, which makes the
            // constructor fail in that case.
            Logger2.w(TAG, "绑卡送空间与做任务送空间相关配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }

    public boolean shouldShowBindCard() {
        // Any value other than 1, including the -1 default, means the card is not shown.
        return showBindCard == SHOW_BINDCARD_SHOW;
    }

    public boolean isConfigFail() {
        // True for empty input, failed parsing, or JSON without show_bind_card. It is also true
        // when the JSON itself gives -1.
        return showBindCard == SHOW_BINDCARD_DEFAULT;
    }

    public boolean isActivityOutOfDate() {
        // With unparsed times both bounds stay 0, so the activity counts as out of date whenever
        // TimeUtils.getTime() is above 0.
        return (lActivityEnd < TimeUtils.getTime()
                || lActivityStart > TimeUtils.getTime());
    }
}
