/*
 * Exposes constants held by the provider named in @Caller, using only getters that take no
 * arguments. The values are extra keys, action strings, statistics and config keys, int codes, and
 * Class objects for activities. The Class<?> getters let callers build explicit Intents for
 * activities that this package never refers to by type.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.main.provider.MConstantApi")
@Keep
public interface MConstantApi {
    /**
     * The string getters return plain values; compare or pass them on as given.
     */
    @CompApiMethod
    String getAiAppsContract2AiApps2EntranceFileConvert();

    @CompApiMethod
    String getAiappsActivitiesShare();

    @CompApiMethod
    String getAiAppsContract2AiApps2EntranceImageMultiplePrint();

    @CompApiMethod
    String getAiAppsContract2AiApps2EntranceFileMultiplePrint();

    @CompApiMethod
    String getAiAppsConfigKey2FileMultiplePrintShow();

    @CompApiMethod
    String getAiAppsConfigKey2FileConvertShow();

    /**
     * This is the only boolean getter here; the rest return String, int or Class<?>.
     */
    @CompApiMethod
    boolean getAiAppsInitUtilDisabled();

    /**
     * The AIApps statistics getters that follow return keys for the print click, image overlimit
     * and print overlimit show, cancel and confirm events.
     */
    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsFileListPrintClick();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitShow();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitCancel();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitConfirm();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsPrintOverlimitConfirm();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsPrintOverlimitShow();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsPrintOverlimitCancel();

    @CompApiMethod
    String getAiappsShareChannel();

    @CompApiMethod
    String getXPanStatisticsKeys2XpanSelectFileTransformShow();

    @CompApiMethod
    String getXPanStatisticsKeys2XpanSelectFileTransformClick();

    @CompApiMethod
    String getAIAppsStatisticsKey2AiAppsFileListConvertClick();

    @CompApiMethod
    String getImagePagerForShareActivity2ExtraPosition();

    @CompApiMethod
    String getImagePagerForShareActivity2ActionSelect();

    @CompApiMethod
    String getFileBackupConfigKey2FileAutoBackup();

    @CompApiMethod
    String getPimPersonalConfigKey2ConfigAddress();

    @CompApiMethod
    String getTaskScoreUploadFiles2TaskTypeUploadFiles();

    @CompApiMethod
    String getTaskTypeShareFiles();

    @CompApiMethod
    String getRecentStatistics2Myresource();

    @CompApiMethod
    String getRecentStatistics2Recentuses();

    @CompApiMethod
    String getPimPersonalConfigKey2ConfigCalllogBackup();

    @CompApiMethod
    String getPimPersonalConfigKey2SmsBackupChecked();

    /**
     * Returns an int tag, unlike most of the String keys around it.
     */
    @CompApiMethod
    int getSettingChildActivity2AccountSecuritySettingTag();

    @CompApiMethod
    String getUpgradeHelper2IsFirstInstall();

    @CompApiMethod
    String getUpgradeHelper2SpApkVersion();

    @CompApiMethod
    int getFollowListTabActivity2StyelAddShareDirectorMember();

    @CompApiMethod
    String getConversationActivityActionCloudP2PShareFileSuccess();

    @CompApiMethod
    String getConversationActivityActionCloudP2PShareTextSuccess();

    @CompApiMethod
    String getConversationActivity2ShareDirectoryLink();

    @CompApiMethod
    int getConversationActivity2FromShareDirSendLink();

    /**
     * The AddToPlayListActivity getters supply its Class, a parameter key, an int result code and
     * a success key.
     */
    @CompApiMethod
    int getAddToPlayListActivity2ResultCode();

    @CompApiMethod
    String getAddToPlayListActivity2ParamFileIds();

    @CompApiMethod
    String getAddToPlayListActivity2ResultSuccess();

    /**
     * A Class<?> like this one can go straight into an explicit Intent constructor together with a
     * Context.
     */
    @CompApiMethod
    Class<?> getAddToPlayListActivity();

    /**
     * The CameraActivity getters supply two key names and three content-type values, beside
     * getCameraActivity for the Class.
     */
    @CompApiMethod
    String getCameraActivity2KeyContentType();

    @CompApiMethod
    String getCameraActivity2KeyOutputFilePath();

    @CompApiMethod
    String getCameraActivity2ContentTypeIdCardFront();

    @CompApiMethod
    String getCameraActivity2ContentTypeIdCardBack();

    @CompApiMethod
    String getCameraActivity2ContentTypeGeneral();

    @CompApiMethod
    Class<?> getCameraActivity();

    @CompApiMethod
    int getCommonBackupListActivity2VoiceType();

    /**
     * The share getters mix int method codes with String keys, so check each return type before
     * comparing.
     */
    @CompApiMethod
    int getShareTaskId();

    @CompApiMethod
    int getShareMethodCardPrivacy();

    @CompApiMethod
    String getShareExtraPassword();

    @CompApiMethod
    int getShareMethodSecrect();

    @CompApiMethod
    String getShareKeyExpireTime();

    @CompApiMethod
    String getShareKeyQrcodeAdress();

    @CompApiMethod
    String getShareKeyImageType();

    @CompApiMethod
    String getP2PSkipActivity2ControllerRequestResult();

    @CompApiMethod
    String getRecentDetailActivity2ExtraGroupid();

    @CompApiMethod
    String getRecentDetailActivity2ExtraTitle();

    @CompApiMethod
    String getRecentDetailActivity2ExtraActionData();

    @CompApiMethod
    String getRecentDetailActivity2ExtraMore();

    @CompApiMethod
    String getRecentDetailActivity2ExtraAction();

    /**
     * The switch-tab action and index key share the MainActivity prefix, and getMainActivity
     * supplies its Class.
     */
    @CompApiMethod
    String getMainActivity2ActionSwitchTab();

    @CompApiMethod
    String getHomeEntryFragment2SourceFrom();

    @CompApiMethod
    int getHomeEntryFragment2SourceFromSafebox();

    @CompApiMethod
    Class<?> getMainActivity();

    @CompApiMethod
    String getMainActivity2ExtraSwitchTabIndexKey();

    @CompApiMethod
    Class<?> getUnzipShowDialogActivity();

    @CompApiMethod
    String getMainActivity2ActionStartSafeBoxUnlockActivity();

    @CompApiMethod
    String getContactsPickActivityExtraName();

    /**
     * getContactsPickActivityPickByEMAI and getContactsPickActivityPickByMMS are two int values,
     * alongside the activity Class from getContactsPickActivity.
     */
    @CompApiMethod
    int getContactsPickActivityPickByEMAI();

    @CompApiMethod
    int getContactsPickActivityPickByMMS();

    @CompApiMethod
    Class<?> getContactsPickActivity();

    @CompApiMethod
    String getConversationActivity2ExtraFiles();

    @CompApiMethod
    String getConversationActivity2ExtraFrom();

    @CompApiMethod
    String getConversationActivity2ExtraRichText();

    @CompApiMethod
    Class<?> getConversationActivity();

    @CompApiMethod
    String getBindPhoneActivity2ExtraBindSuccess();

    @CompApiMethod
    int getBindPhoneActivity2StartBindActivityRequestCode();

    /**
     * getKeyAllPermissionGranted returns a String key, while the permission request code and
     * storage values are ints.
     */
    @CompApiMethod
    String getKeyAllPermissionGranted();

    @CompApiMethod
    int getPermissionRequestCode();

    @CompApiMethod
    int getStorgePermission();

    @CompApiMethod
    String getOnlineDeviceSelectorActivity2BundleFileList();

    @CompApiMethod
    Class<?> getOnlineDeviceSelectorActivity();

    @CompApiMethod
    Class<?> getHomeEntryActivity();

    @CompApiMethod
    int getConversationActivityFromAIAppsPage();

    /**
     * getSettingChildActivity and getSettingChildActivity2FragmentTag go together with the int tag
     * from getSettingChildActivity2AccountSecuritySettingTag.
     */
    @CompApiMethod
    Class<?> getSettingChildActivity();

    @CompApiMethod
    String getSettingChildActivity2FragmentTag();

    @CompApiMethod
    Class<?> getMyNetdiskActivity();

    @CompApiMethod
    Class<?> getShareListActivity();
}
