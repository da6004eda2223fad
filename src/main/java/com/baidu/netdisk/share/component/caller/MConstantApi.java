/*
 * Declares a lookup for constants, request codes, intent keys, statistics keys and activity
 * classes that belong to other modules, so callers read them through method calls instead of
 * referencing those modules directly. Every method is abstract, takes no parameters and returns a
 * single int, String, boolean or Class<?>; the values exist only in whatever implements the
 * interface, so nothing here can be relied on as a fixed literal. Each method is marked
 * @CompApiMethod, the interface carries the provider name in @Caller, and @Keep stops code
 * shrinking from removing or renaming the type. No call order is required between these getters.
 */
package com.baidu.netdisk.share.component.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 对外提供公共常量的api入口
 */
@Keep
@Caller("com.baidu.netdisk.main.provider.MConstantApi")
public interface MConstantApi {
    /**
     * @return 存储权限
     */
    @CompApiMethod
    int getStorgePermission();

    /**
     * 分享常量
     *
     * @return 密码定向分享
     */
    @CompApiMethod
    int getShareMethodSecrect();

    /**
     * 分享常量
     *
     * @return 名片隐私分享
     */
    @CompApiMethod
    int getShareMethodCardPrivacy();

    /**
     * 分享任务参数
     *
     * @return 图片类型
     */
    @CompApiMethod
    String getShareKeyImageType();

    /**
     * 分享任务参数
     *
     * @return 二维码地址
     */
    @CompApiMethod
    String getShareKeyQrcodeAdress();

    /**
     * 分享任务参数
     *
     * @return 过期时间
     */
    @CompApiMethod
    String getShareKeyExpireTime();

    /**
     * 分享任务
     *
     * @return 分享任务 id
     */
    @CompApiMethod
    int getShareTaskId();

    /**
     * 分享任务
     *
     * @return 分享任务 extra
     */
    @CompApiMethod
    String getShareExtraPassword();

    /**
     * 任务积分
     *
     * @return 上传文件任务类型
     */
    @CompApiMethod
    String getTaskScoreUploadFiles2TaskTypeUploadFiles();

    /**
     * 任务积分
     *
     * @return 分享文件类型
     */
    @CompApiMethod
    String getTaskTypeShareFiles();

    /**
     * 强制更新
     *
     * @return 判断是否首次安装的标识
     */
    @CompApiMethod
    String getUpgradeHelper2IsFirstInstall();

    /**
     * 强制更新
     *
     * @return 下载完成 apk 的版本号
     */
    @CompApiMethod
    String getUpgradeHelper2SpApkVersion();

    /**
     * 分享动态
     *
     * @return 动态实例名称
     */
    @CompApiMethod
    String getAiappsActivitiesShare();

    /**
     * 分享动态
     *
     * @return 具体分享渠道
     */
    @CompApiMethod
    String getAiappsShareChannel();

    /**
     * AIApps
     * @return 文件转换入口是否展示的配置 key
     */
    @CompApiMethod
    String getAiAppsConfigKey2FileConvertShow();

    /**
     * Same shape as the file-convert getter above: a String configuration key, here for the
     * multiple-print entry, whose text is only known at runtime.
     */
    @CompApiMethod
    String getAiAppsConfigKey2FileMultiplePrintShow();

    /**
     * AIApps
     * @return 用于配置在网盘首页入口触发时的统计事件
     */
    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsFileListConvertClick();

    /**
     * Print-click counterpart of the convert-click statistics key above; use the returned String
     * as the event key rather than copying its value into calling code.
     */
    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsFileListPrintClick();

    /**
     *
     * @return 纸张权益统计kv，图片文件打印, 超出限额, 取消
     */
    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitCancel();

    /**
     *
     * @return 纸张权益统计kv，图片文件打印, 超出限额, 确定
     */
    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitConfirm();

    /**
     *
     * @return 纸张权益统计kv，图片文件打印, 超出限额, 弹窗展示
     */
    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitShow();

    /**
     *
     * @return 图片文件打印以外的其他文件打印, 超出限额, 取消
     */
    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsPrintOverlimitCancel();

    /**
     *
     * @return 图片文件打印以外的其他文件打印, 超出限额, 确定
     */
    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsPrintOverlimitConfirm();

    /**
     *
     * @return 图片文件打印以外的其他文件打印, 超出限额, 弹窗展示
     */
    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsPrintOverlimitShow();

    /**
     * 用于判断是否禁用AiAppsInitUtil
     * @return 开关
     */
    @CompApiMethod
    boolean getAiAppsInitUtilDisabled();

    /**
     * 首页 xpanSdk 控制接口对应 入口名称的Key
     *
     * @return 打点信息。
     */
    @CompApiMethod
    String getXPanStatisticsKeys2XpanSelectFileTransformShow();

    /**
     * 首页 xpanSdk 控制接口对应 入口名称的Key
     *
     * @return 打点信息。
     */
    @CompApiMethod
    String getXPanStatisticsKeys2XpanSelectFileTransformClick();

    /**
     * Aiapps打点
     * @return Aiapps打点
     */
    @CompApiMethod
    String getAiAppsContract2AiApps2EntranceFileConvert();

    /**
     * Image multiple-print entrance value, returned as a String like the file-convert entrance
     * getter above it.
     */
    @CompApiMethod
    String getAiAppsContract2AiApps2EntranceImageMultiplePrint();

    /**
     * File multiple-print entrance value; with the two getters above it this makes the set of
     * AiApps entrance strings.
     */
    @CompApiMethod
    String getAiAppsContract2AiApps2EntranceFileMultiplePrint();

    /**
     * 最近使用
     * @return 打点信息
     */
    @CompApiMethod
    String getRecentStatistics2Recentuses();

    /**
     * 最近使用
     * @return 打点信息
     */
    @CompApiMethod
    String getRecentStatistics2Myresource();

    /**
     * 申请权限携带的 requestCode
     * @return 通用权限 RequestCode
     */
    @CompApiMethod
    int getPermissionRequestCode();

    /**
     *
     * @return 全部权限已授予的 key
     */
    @CompApiMethod
    String getKeyAllPermissionGranted();

    /**
     * Returns the contacts picker as a Class<?>, so the caller can target it without a
     * compile-time dependency on the module that defines it. The three getters below supply its
     * pick modes and extra name.
     */
    @CompApiMethod
    Class<?> getContactsPickActivity();

    /**
     * Pick-mode int for the picker. Compare results against the values these getters return, never
     * against a literal, because the number is defined by the implementation.
     */
    @CompApiMethod
    int getContactsPickActivityPickByEMAI();

    @CompApiMethod
    int getContactsPickActivityPickByMMS();

    /**
     * String key for the name extra used with the contacts picker.
     */
    @CompApiMethod
    String getContactsPickActivityExtraName();

    // 在cloudimage组件之中的类&常量
    @CompApiMethod
    Class<?> getCameraActivity();

    /**
     * General content type. It and the two ID-card types below are alternatives for the value
     * stored under the key from getCameraActivity2KeyContentType.
     */
    @CompApiMethod
    String getCameraActivity2ContentTypeGeneral();

    @CompApiMethod
    String getCameraActivity2ContentTypeIdCardBack();

    @CompApiMethod
    String getCameraActivity2ContentTypeIdCardFront();

    @CompApiMethod
    String getCameraActivity2KeyContentType();

    /**
     * Key under which the camera output file path is carried.
     */
    @CompApiMethod
    String getCameraActivity2KeyOutputFilePath();

    // 在cloudp2p组件之中的类&常量
    @CompApiMethod
    Class<?> getShareListActivity();

    @CompApiMethod
    Class<?> getUnzipShowDialogActivity();

    @CompApiMethod
    String getPimPersonalConfigKey2ConfigCalllogBackup();

    @CompApiMethod
    String getPimPersonalConfigKey2ConfigAddress();

    @CompApiMethod
    Class<?> getAddToPlayListActivity();

    /**
     * Result code for the playlist screen. Together with the success key below, it lets the caller
     * recognise that screen's result.
     */
    @CompApiMethod
    int getAddToPlayListActivity2ResultCode();

    @CompApiMethod
    String getAddToPlayListActivity2ParamFileIds();

    @CompApiMethod
    String getAddToPlayListActivity2ResultSuccess();

    @CompApiMethod
    String getBindPhoneActivity2ExtraBindSuccess();

    @CompApiMethod
    Class<?> getConversationActivity();

    @CompApiMethod
    String getConversationActivity2ExtraRichText();

    @CompApiMethod
    String getConversationActivity2ExtraFiles();

    @CompApiMethod
    String getConversationActivity2ExtraFrom();

    /**
     * Int "from" value, returned as an int while the extra key above is a String.
     */
    @CompApiMethod
    int getConversationActivity2FromShareDirSendLink();

    @CompApiMethod
    String getConversationActivity2ShareDirectoryLink();

    /**
     * Request code for starting the bind-phone screen. Match it against the code the caller gets
     * back with the result.
     */
    @CompApiMethod
    int getBindPhoneActivity2StartBindActivityRequestCode();

    @CompApiMethod
    Class<?> getOnlineDeviceSelectorActivity();

    @CompApiMethod
    String getOnlineDeviceSelectorActivity2BundleFileList();

    @CompApiMethod
    String getConversationActivityActionCloudP2PShareFileSuccess();

    @CompApiMethod
    String getConversationActivityActionCloudP2PShareTextSuccess();

    /**
     * Another int "from" value, separate from the share-directory one above.
     */
    @CompApiMethod
    int getConversationActivityFromAIAppsPage();

    @CompApiMethod
    String getPimPersonalConfigKey2SmsBackupChecked();

    // 在filemanager组件之中的类&常量
    @CompApiMethod
    int getFollowListTabActivity2StyelAddShareDirectorMember();

    @CompApiMethod
    String getImagePagerForShareActivity2ExtraPosition();

    @CompApiMethod
    Class<?> getMainActivity();

    @CompApiMethod
    String getRecentDetailActivity2ExtraTitle();

    @CompApiMethod
    String getRecentDetailActivity2ExtraMore();

    @CompApiMethod
    String getRecentDetailActivity2ExtraAction();

    @CompApiMethod
    String getRecentDetailActivity2ExtraGroupid();

    @CompApiMethod
    String getRecentDetailActivity2ExtraActionData();

    @CompApiMethod
    String getImagePagerForShareActivity2ActionSelect();

    @CompApiMethod
    String getMainActivity2ActionSwitchTab();

    @CompApiMethod
    String getMainActivity2ExtraSwitchTabIndexKey();

    @CompApiMethod
    String getMainActivity2ActionStartSafeBoxUnlockActivity();

    // 首页填充的 fragment 入口参数
    @CompApiMethod
    String getHomeEntryFragment2SourceFrom();

    // 保险箱入口参数
    @CompApiMethod
    int getHomeEntryFragment2SourceFromSafebox();

    // 对外类，用于自动备份
    @CompApiMethod
    Class<?> getMyNetdiskActivity();

    @CompApiMethod
    String getFileBackupConfigKey2FileAutoBackup();

    /**
     * Int type value for the backup list screen, read at runtime like the other int constants
     * here.
     */
    @CompApiMethod
    int getCommonBackupListActivity2VoiceType();

    @CompApiMethod
    Class<?> getHomeEntryActivity();

    @CompApiMethod
    String getP2PSkipActivity2ControllerRequestResult();

    @CompApiMethod
    String getSettingChildActivity2FragmentTag();

    @CompApiMethod
    Class<?> getSettingChildActivity();

    /**
     * Int tag for the account-security page, paired with the fragment-tag key and the activity
     * class just above it.
     */
    @CompApiMethod
    int getSettingChildActivity2AccountSecuritySettingTag();

}
