/*
 * Maps each server-config category, named by the nested ConfigType enum, to the string key under
 * which its value is kept in the GlobalConfig singleton, and reads that value. A caller passes a
 * ConfigType to getConfigString. Its switch picks the key and returns
 * GlobalConfig.getInstance().getString(key) directly; nothing is cached or written in this class.
 * Keys are plain string literals with a "private_" prefix, a "public_" prefix or none at all.
 * Several differ from the constant name, so the key string, not the constant, decides which stored
 * entry is read. The nested GlobalServerEncryptConfigKey interfaces declare no members.
 */
package com.baidu.netdisk.base.storage.config;

import com.baidu.netdisk.kernel.architecture.config.GlobalConfig;

/**
 * 全局KEY值常量类
 *
 */
public class ServerConfigKey {

    /**
     * 全局KEY值
     */
    public interface GlobalServerEncryptConfigKey {

        /**
         * 公共key
         */
        public interface Public {

        }

        /**
         * 私有key
         */
        public interface Private {

        }

    }

    /**
     * Lists the categories callers may ask for. getConfigString matches on the constant itself
     * rather than its position, so reordering these entries leaves its results unchanged, while
     * removing one breaks compilation of its case label below. A constant added here without a
     * matching case falls to the default and gets an empty string.
     */
    public enum ConfigType{
        /**
         * SYSTEM_LIMIT and PRIVILEGE both map to "private_"-prefixed keys although the constant
         * names carry no prefix, so the prefix exists only in the switch strings.
         */
        SYSTEM_LIMIT
        ,PRIVILEGE
        , LAUNCH_PERMISSION
        , QUICK_SETTING
        ,BUY_VIP_GUIDE
        , BUY_VIP_RESOURCES
        , NEWS_FEED
        , LAUNCH_APP_PERMISSION
        , MINOS_AGENT
        , PERFORMANCE_TRACE
        , GUIDE_TIP
        , SAMPLE_CONFIG
        , VIDEO_PRELOAD
        , SHIXIANG_CONFIG
        , SEARCH_BOX
        , MISSION_CENTER
        , WEB_VIEW
        , SPLASH_SCREEN
        , CLOUD_IMAGE
        , SHARE_INFO
        , WECHAT_INFO
        , LOGIN_INFO
        , MORETOOLS_CONFIG
        , LONG_IMAGE_DEF
        , DEVICE_MODEL
        , PERMISSION_INFO
        , NEW_GRIDLAYOUT_CONFIG
        , NEW_MORE_SERVICE_CONFIG
        , VIP_CENTER
        , ALERT_TEXT_INFO
        , COVER_INSTALL_CONFIG
        , BACKUP_CONFIG
        , DOWNLOAD_SDK_CONFIG
        , ACTIVITY_INFO
        , SMART_DEVICE
        , ACTIVITY_SETTINGS
        ,CHAIN_SHARE_TEXT
        , FREE_PRIVILEGE
        , FILE_APPEAL
        , GIVE_FREE_SPACE_ACTIVITY
        , PUSH_INFO
        , STORY
        , MY_POINTS
        , PERSONAL_VIP_CENTER
        , HOLIDAY
        , DYNAMIC_TIPS
        , WECHAT_BACKUP
        , WECHAT_SCAN
        , CRASH_LOG
        , AIAPPS
        , DIALOG_CONFIG
        , FILE_COLLECTION
        , ACCOUNT_MANAGER
        , ADVERTISE_CONFIG
        , BUY_VIP_PAY_RESULT
        , THUMBNAIL_PRELOAD
        , LOCAL_PUSH_FOR_AUTO_BACKUP
        , TERMINAL_COMPRESS_IMAGE_CONFIG
        , INCENTIVE_VIDEO_CONFIG
        , SMALL_PROGRAME_PLANE
        , JOINT_VIP
        , INCENTIVE_VIDEO_PRIVATE_CONFIG
        , VIDEO_COMPRESS_UPLOAD
        , PRE_LOAD_WEB_DATA
        , SERVICE_CHANNEL_CONFIG
        , EXTERNAL_COMPONENT_CONFIG
        , FEEDBACK_CONFIG
        , IMAGE_SHARE_TIP_CONFIG
        , SAME_IMAGE_CONFIG
        , WALLET_DOMAINS_CONFIG
        , ICE_BREAKING_CONFIG
        , BUSINESS_CLOUD_UNZIP_CONFIG
        , NOVEL_CONFIG
        , CAPACITY_BAR_CONFIG
        , YOUA_GUIDE
        , SAFE_BOX_SPACE_INFO_CONFIG
        , DISCERN_IMAGE_CONFIG
        , VIDEO_RESOLUTION
        , CHAIN_FRIEND
        , GARBAGE_FILE_CONFIG
        , VIDEO_CACHE_CONFIG
        , PAY_RESULT_CONFIG
        , BAIDU_SEARCH_CONFIG
        , VIDEO_QUALITY_CONFIG
        , USER_PERSONALITY_LABEL_CONFIG
        , SEARCH_LABEL_RECOMMED_CONFIG
        , H5_OFFLINE_SETTING_CONFIG
        , SEARCH_LABEL_ENTRY_CONFIG
        , NOVEL_SHELF_CONFIG
        , IMAGE_BOTTOM_MORE_OPERATION
        , QUOTA_LIMIT_CONFIG
        , XIAOMI_POP
    }

    /**
     * Returns the stored server config string for the given type, or "" for an unmapped type.
     */
    public static String getConfigString(ConfigType type){
        // Switching on a null type throws NullPointerException before any case is tried, so
        // callers must pass a non-null constant. Every case returns at once, so no case falls
        // through into the next.
        switch (type){
            case SYSTEM_LIMIT:
                // Returns exactly what GlobalConfig yields for the key, with no parsing, trimming
                // or fallback here; any decoding of the stored text is left to the caller.
                return GlobalConfig.getInstance().getString("private_system_limit");
            case PRIVILEGE:
                return GlobalConfig.getInstance().getString("private_privilege");
            // BUY_VIP_GUIDE and BUY_VIP_RESOURCES read unprefixed keys, unlike most of their
            // neighbours; adding a "private_" prefix here would look up a different stored entry.
            case BUY_VIP_GUIDE:
                return GlobalConfig.getInstance().getString("buy_vip_guide");
            case BUY_VIP_RESOURCES:
                return GlobalConfig.getInstance().getString("buy_vip_resources");
            case LAUNCH_PERMISSION:
                return GlobalConfig.getInstance().getString("public_launch_permission");
            case QUICK_SETTING:
                return GlobalConfig.getInstance().getString("public_quick_setting");
            // The key carries a trailing "_new" that the constant name lacks, so a direct lookup
            // of "private_news_feed" would address a separate entry from the one this case reads.
            case NEWS_FEED:
                return GlobalConfig.getInstance().getString("private_news_feed_new");
            case LAUNCH_APP_PERMISSION:
                return GlobalConfig.getInstance().getString("public_launch_app_permission");
            case MINOS_AGENT:
                return GlobalConfig.getInstance().getString("private_minos_agent");
            case PERFORMANCE_TRACE:
                return GlobalConfig.getInstance().getString("private_performance_trace");
            case GUIDE_TIP:
                return GlobalConfig.getInstance().getString("private_guide_tip");
            case SAMPLE_CONFIG:
                return GlobalConfig.getInstance().getString("private_sample_config");
            case VIDEO_PRELOAD:
                return GlobalConfig.getInstance().getString("private_video_preload");
            // The key ends in "_plugin" rather than "_config", so searching for the constant's
            // wording will not find this key string.
            case SHIXIANG_CONFIG:
                return GlobalConfig.getInstance().getString("private_shixiang_plugin");
            case SEARCH_BOX:
                return GlobalConfig.getInstance().getString("private_search_box");
            case MISSION_CENTER:
                return GlobalConfig.getInstance().getString("private_mission_center");
            case WEB_VIEW:
                return GlobalConfig.getInstance().getString("private_web_view");
            case SPLASH_SCREEN:
                return GlobalConfig.getInstance().getString("private_splash_screen");
            case CLOUD_IMAGE:
                return GlobalConfig.getInstance().getString("private_cloud_image");
            case SHARE_INFO:
                return GlobalConfig.getInstance().getString("private_share_info");
            case WECHAT_INFO:
                return GlobalConfig.getInstance().getString("private_wechat_info");
            // The "public_" prefix is part of the key string itself; switching it to "private_"
            // would change which entry LOGIN_INFO reads.
            case LOGIN_INFO:
                return GlobalConfig.getInstance().getString("public_login_info");
            // MORETOOLS_CONFIG reads "private_setting_config", a key whose wording does not follow
            // the constant name, so the pairing can only be found here.
            case MORETOOLS_CONFIG:
                return GlobalConfig.getInstance().getString("private_setting_config");
            case LONG_IMAGE_DEF:
                return GlobalConfig.getInstance().getString("private_long_image_def");
            case DEVICE_MODEL:
                return GlobalConfig.getInstance().getString("public_device_model");
            case PERMISSION_INFO:
                return GlobalConfig.getInstance().getString("private_permission_info");
            case NEW_GRIDLAYOUT_CONFIG:
                return GlobalConfig.getInstance().getString("private_new_gridlayout_config");
            case NEW_MORE_SERVICE_CONFIG:
                return GlobalConfig.getInstance().getString("private_more_service_config");
            case VIP_CENTER:
                return GlobalConfig.getInstance().getString("private_vip_center");
            // COVER_INSTALL_CONFIG and BACKUP_CONFIG use unprefixed keys equal to their
            // lower-cased constant names.
            case COVER_INSTALL_CONFIG:
                return GlobalConfig.getInstance().getString("cover_install_config");
            case BACKUP_CONFIG:
                return GlobalConfig.getInstance().getString("backup_config");
            case ALERT_TEXT_INFO:
                return GlobalConfig.getInstance().getString("private_alert_text_info");
            case DOWNLOAD_SDK_CONFIG:
                return GlobalConfig.getInstance().getString("private_download_sdk_config");
            case ACTIVITY_INFO:
                return GlobalConfig.getInstance().getString("private_activity_info");
            case SMART_DEVICE:
                return GlobalConfig.getInstance().getString("private_smart_device");
            case ACTIVITY_SETTINGS:
                return GlobalConfig.getInstance().getString("private_activity_settings");
            // The extra space after return is only formatting; this case behaves like the others.
            case CHAIN_SHARE_TEXT:
                return  GlobalConfig.getInstance().getString("private_chain_share_text");
            case FREE_PRIVILEGE:
                return GlobalConfig.getInstance().getString("private_free_privilege");
            case FILE_APPEAL:
                return  GlobalConfig.getInstance().getString("private_file_appeal");
            case PUSH_INFO:
                return GlobalConfig.getInstance().getString("private_push_info");
            case GIVE_FREE_SPACE_ACTIVITY:
                return GlobalConfig.getInstance().getString("private_give_free_space_activity");
            // STORY, and below it AIAPPS and PERSONAL_VIP_CENTER, read bare lower-case keys. For
            // example, getConfigString(ConfigType.STORY) returns
            // GlobalConfig.getInstance().getString("story").
            case STORY:
                return GlobalConfig.getInstance().getString("story");
            case MY_POINTS:
                return GlobalConfig.getInstance().getString("private_my_points");
            case PERSONAL_VIP_CENTER:
                return GlobalConfig.getInstance().getString("personal_vip_center");
            // The "_key" suffix belongs to the stored name, so getConfigString(ConfigType.HOLIDAY)
            // looks up "public_holiday_key", not "public_holiday"; DYNAMIC_TIPS below follows the
            // same pattern.
            case HOLIDAY:
                return GlobalConfig.getInstance().getString("public_holiday_key");
            case DYNAMIC_TIPS:
                return GlobalConfig.getInstance().getString("public_dynamic_tips_key");
            case WECHAT_BACKUP:
                return GlobalConfig.getInstance().getString("private_wechat_backup");
            case WECHAT_SCAN:
                return GlobalConfig.getInstance().getString("public_wechat_scan_config");
            case CRASH_LOG:
                return GlobalConfig.getInstance().getString("public_crash_log");
            case AIAPPS:
                return GlobalConfig.getInstance().getString("aiapps");
            case DIALOG_CONFIG:
                return GlobalConfig.getInstance().getString("private_dialog_config");
            case ADVERTISE_CONFIG:
                return GlobalConfig.getInstance().getString("private_advertise_config");
            case BUY_VIP_PAY_RESULT:
                return GlobalConfig.getInstance().getString("private_buy_vip_pay_result");
            case FILE_COLLECTION:
                return GlobalConfig.getInstance().getString("private_file_collection");
            case ACCOUNT_MANAGER:
                return GlobalConfig.getInstance().getString("private_account_manager");
            case THUMBNAIL_PRELOAD:
                return GlobalConfig.getInstance().getString("private_thumbnail_preload");
            case LOCAL_PUSH_FOR_AUTO_BACKUP:
                return GlobalConfig.getInstance().getString("private_local_push_for_auto_backup");
            // TERMINAL_COMPRESS_IMAGE_CONFIG reads "public_generate_assetthumbnail_settings",
            // whose wording does not follow the constant name.
            case TERMINAL_COMPRESS_IMAGE_CONFIG:
                return GlobalConfig.getInstance().getString("public_generate_assetthumbnail_settings");
            // INCENTIVE_VIDEO_CONFIG and INCENTIVE_VIDEO_PRIVATE_CONFIG share the base
            // "incentive_video_config" but differ in prefix, "public_" here and "private_" there.
            // They therefore address two separate entries that can hold different values.
            case INCENTIVE_VIDEO_CONFIG:
                return GlobalConfig.getInstance().getString("public_incentive_video_config");
            case SMALL_PROGRAME_PLANE:
                return GlobalConfig.getInstance().getString("private_small_programe_plane");
            case JOINT_VIP:
                return GlobalConfig.getInstance().getString("private_joint_vip");
            case INCENTIVE_VIDEO_PRIVATE_CONFIG:
                return GlobalConfig.getInstance().getString("private_incentive_video_config");
            case VIDEO_COMPRESS_UPLOAD:
                return GlobalConfig.getInstance().getString("private_video_compress_upload");
            case PRE_LOAD_WEB_DATA:
                return GlobalConfig.getInstance().getString("private_pre_load_web_data");
            case SERVICE_CHANNEL_CONFIG:
                return GlobalConfig.getInstance().getString("private_service_channel_config");
            case EXTERNAL_COMPONENT_CONFIG:
                return GlobalConfig.getInstance().getString("private_external_component_config");
            case FEEDBACK_CONFIG:
                return GlobalConfig.getInstance().getString("private_feedback_config");
            case IMAGE_SHARE_TIP_CONFIG:
                return GlobalConfig.getInstance().getString("private_image_share_tip_config");
            case SAME_IMAGE_CONFIG:
                return GlobalConfig.getInstance().getString("private_same_image_config");
            case WALLET_DOMAINS_CONFIG:
                return GlobalConfig.getInstance().getString("private_wallet_domains_config");
            case ICE_BREAKING_CONFIG:
                return GlobalConfig.getInstance().getString("private_ice_breaking_config");
            case BUSINESS_CLOUD_UNZIP_CONFIG:
                return GlobalConfig.getInstance().getString("private_business_cloud_unzip_config");
            case NOVEL_CONFIG:
                return GlobalConfig.getInstance().getString("private_novel_config");
            // The stored key inserts a "new_" that the constant CAPACITY_BAR_CONFIG lacks.
            case CAPACITY_BAR_CONFIG:
                return GlobalConfig.getInstance().getString("private_new_capacity_bar_config");
            case YOUA_GUIDE:
                return GlobalConfig.getInstance().getString("private_youa_guide_config");
            case SAFE_BOX_SPACE_INFO_CONFIG:
                return GlobalConfig.getInstance().getString("private_safe_box_space_info_config");
            case DISCERN_IMAGE_CONFIG:
                return GlobalConfig.getInstance().getString("private_discern_image_config");
            case VIDEO_RESOLUTION:
                return GlobalConfig.getInstance().getString("private_video_resolution_config");
            case GARBAGE_FILE_CONFIG:
                return GlobalConfig.getInstance().getString("private_garbage_file_config");
            case CHAIN_FRIEND:
                return GlobalConfig.getInstance().getString("private_chain_friend_config");
            case VIDEO_CACHE_CONFIG:
                return GlobalConfig.getInstance().getString("private_video_cache_config");
            case PAY_RESULT_CONFIG:
                return GlobalConfig.getInstance().getString("private_pay_result_config");
            case BAIDU_SEARCH_CONFIG:
                return GlobalConfig.getInstance().getString("private_baidu_search_config");
            // VIDEO_QUALITY_CONFIG reads "private_video_switch_v10"; changing that suffix would
            // make this case read a different entry, since only the key string selects it.
            case VIDEO_QUALITY_CONFIG:
                return GlobalConfig.getInstance().getString("private_video_switch_v10");
            case USER_PERSONALITY_LABEL_CONFIG:
                return GlobalConfig.getInstance().getString("private_personality_label_guide");
            case SEARCH_LABEL_RECOMMED_CONFIG:
                return GlobalConfig.getInstance().getString("private_search_label_recommend");
            // H5_OFFLINE_SETTING_CONFIG is read from an unprefixed "hybrid_" key, outside the
            // "private_"/"public_" pattern around it.
            case H5_OFFLINE_SETTING_CONFIG:
                return GlobalConfig.getInstance().getString("hybrid_h5_pkg_setting");
            case SEARCH_LABEL_ENTRY_CONFIG:
                return GlobalConfig.getInstance().getString("private_search_label_entry");
            case IMAGE_BOTTOM_MORE_OPERATION:
                return GlobalConfig.getInstance().getString("private_image_bottom_more_operation");
            // Case order here does not follow the enum order, and need not, because labels are
            // matched by constant; placing QUOTA_LIMIT_CONFIG before NOVEL_SHELF_CONFIG has no
            // effect on results.
            case QUOTA_LIMIT_CONFIG:
                return GlobalConfig.getInstance().getString("private_quota_limit");
            case NOVEL_SHELF_CONFIG:
                return GlobalConfig.getInstance().getString("private_novel_shelf_config");
            case XIAOMI_POP:
                return GlobalConfig.getInstance().getString("public_xiaomi_pop");
            // Reached only for a constant with no case above. The empty string is returned without
            // consulting GlobalConfig, so by the result alone a caller sees the same "" it would
            // get if GlobalConfig returned an empty string for a mapped key.
            default:
                return "";
        }
    }
}
