/*
 * Hands out fixed values to callers that reach this module through its provider. The values are
 * Activity class objects, intent extra and action keys, int and string codes, and keys used for
 * configuration and statistics. Every method takes no arguments and returns one of three things: a
 * class literal, a static field of another class, or a literal written here. The class keeps no
 * state, so the getters can be called in any order. Each call gives the same answer, except that
 * getAiAppsInitUtilDisabled reads a field of AiAppsConfig.
 */
package com.baidu.netdisk.main.provider;

import android.support.annotation.Keep;

import com.baidu.netdisk.audioservice.ui.view.AddToPlayListActivity;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.device.devicepush.ui.OnlineDeviceSelectorActivity;
import com.baidu.netdisk.ui.ContactsPickActivity;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.SettingChildActivity;
import com.baidu.netdisk.ui.aiapps.AiAppsConfig;
import com.baidu.netdisk.ui.cloudfile.HomeEntryActivity;
import com.baidu.netdisk.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisk.ui.cloudfile.RecentDetailActivity;
import com.baidu.netdisk.ui.cloudp2p.ConversationActivity;
import com.baidu.netdisk.ui.cloudp2p.ShareListActivity;
import com.baidu.netdisk.ui.preview.unzip.UnzipShowDialogActivity;
import com.baidu.ocr.ui.camera.CameraActivity;

@Keep
@Provider("com.baidu.netdisk.main.provider.MConstantApi")
public class MConstantApi {


    /**
     * Each Class<?> getter returns a class literal, which a caller can pass to an explicit Intent
     * without importing the Activity type itself.
     */
    @CompApiMethod
    public Class<?> getAddToPlayListActivity() { return AddToPlayListActivity.class;}
    @CompApiMethod
    public Class<?> getOnlineDeviceSelectorActivity() { return OnlineDeviceSelectorActivity.class;}
    @CompApiMethod
    public Class<?> getUnzipShowDialogActivity() { return UnzipShowDialogActivity.class;}
    @CompApiMethod
    public Class<?> getCameraActivity() { return CameraActivity.class;}
    @CompApiMethod
    public Class<?> getMainActivity() { return MainActivity.class; }
    @CompApiMethod
    public Class<?> getMyNetdiskActivity() { return MyNetdiskActivity.class;}
    @CompApiMethod
    public Class<?> getHomeEntryActivity() { return HomeEntryActivity.class;}
    @CompApiMethod
    public Class<?> getShareListActivity() { return ShareListActivity.class; }
    /**
     * The five RecentDetailActivity getters forward that class's static fields instead of copying
     * the strings, so the keys callers get here are whatever RecentDetailActivity defines.
     */
    @CompApiMethod
    public String getRecentDetailActivity2ExtraAction() {
        return RecentDetailActivity.EXTRA_ACTION;
    }
    @CompApiMethod
    public String getRecentDetailActivity2ExtraGroupid() {
        return RecentDetailActivity.EXTRA_GROUPID;
    }
    @CompApiMethod
    public String getRecentDetailActivity2ExtraMore() {
        return RecentDetailActivity.EXTRA_MORE;
    }
    @CompApiMethod
    public String getRecentDetailActivity2ExtraActionData() {
        return RecentDetailActivity.EXTRA_ACTION_DATA;
    }
    @CompApiMethod
    public String getRecentDetailActivity2ExtraTitle() {
        return RecentDetailActivity.EXTRA_TITLE;
    }
    @CompApiMethod
    public Class<?> getSettingChildActivity() {
        return SettingChildActivity.class;
    }
    @CompApiMethod
    public Class<?> getConversationActivity() {
        return ConversationActivity.class;
    }
    /**
     * Reads the initUtilDisabled field of AiAppsConfig rather than returning a literal, so the
     * answer follows that field.
     */
    @CompApiMethod
    public boolean getAiAppsInitUtilDisabled() {
        return AiAppsConfig.initUtilDisabled;
    }
    @CompApiMethod
    public Class<?> getContactsPickActivity() {
        return ContactsPickActivity.class;
    }

    /**
     * The eight AI apps statistics getters return literal names, so changing a string here changes
     * the key for every caller that asks for it.
     */
    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsFileListConvertClick() {
        return "aiapps_file_list_convert_click";
    }

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsFileListPrintClick() {
        return "aiapps_file_list_print_click";
    }

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitCancel() {
        return "aiapps_image_print_overlimit_cancel";
    }

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitConfirm() {
        return "aiapps_image_print_overlimit_confirm";
    }

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsImagePrintOverlimitShow() {
        return "aiapps_image_print_overlimit_show";
    }

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsPrintOverlimitCancel() {
        return "aiapps_print_overlimit_cancel";
    }

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsPrintOverlimitConfirm() {
        return "aiapps_print_overlimit_confirm";
    }

    @CompApiMethod
    public String getAIAppsStatisticsKey2AiAppsPrintOverlimitShow() {
        return "aiapps_print_overlimit_show";
    }

    /**
     * This key, the 10001 result code and the result_success key are literals, not fields of
     * AddToPlayListActivity. Unlike the RecentDetailActivity keys above, nothing but the method
     * names connects them to that class.
     */
    @CompApiMethod
    public String getAddToPlayListActivity2ParamFileIds() { return "param_file_ids"; }

    @CompApiMethod
    public int getAddToPlayListActivity2ResultCode() {
        return 10001;
    }

    @CompApiMethod
    public String getAddToPlayListActivity2ResultSuccess() {
        return "result_success";
    }

    @CompApiMethod
    public String getAiAppsConfigKey2FileConvertShow() {
        return "file_convert_show";
    }

    @CompApiMethod
    public String getAiAppsConfigKey2FileMultiplePrintShow() {
        return "file_multiple_print_show";
    }

    @CompApiMethod
    public String getAiAppsContract2AiApps2EntranceFileConvert() {
        return "file_convert";
    }

    @CompApiMethod
    public String getAiAppsContract2AiApps2EntranceFileMultiplePrint() {
        return "file_multiple_print";
    }

    @CompApiMethod
    public String getAiAppsContract2AiApps2EntranceImageMultiplePrint() {
        return "img_multiple_print";
    }

    @CompApiMethod
    public String getAiappsActivitiesShare() {
        return "aiapps_activities_share";
    }

    @CompApiMethod
    public String getAiappsShareChannel() {
        return "aiapps_share_channel";
    }

    @CompApiMethod
    public String getBindPhoneActivity2ExtraBindSuccess() {
        return "extra_bind_success";
    }

    @CompApiMethod
    public int getBindPhoneActivity2StartBindActivityRequestCode() {
        return 100;
    }

    /**
     * String values like these are compared with equals, which is case-sensitive, so the mixed
     * case of "IDCardBack" and "IDCardFront" must be matched exactly, unlike the lower-case
     * "general".
     */
    @CompApiMethod
    public String getCameraActivity2ContentTypeGeneral() {
        return "general";
    }

    @CompApiMethod
    public String getCameraActivity2ContentTypeIdCardBack() {
        return "IDCardBack";
    }

    @CompApiMethod
    public String getCameraActivity2ContentTypeIdCardFront() {
        return "IDCardFront";
    }

    @CompApiMethod
    public String getCameraActivity2KeyContentType() {
        return "contentType";
    }

    @CompApiMethod
    public String getCameraActivity2KeyOutputFilePath() {
        return "outputFilePath";
    }

    /**
     * Returns 1001, the same value as getConversationActivityFromAIAppsPage, so the number alone
     * cannot show which of the two a caller meant.
     */
    @CompApiMethod
    public int getCommonBackupListActivity2VoiceType() {
        return 1001;
    }

    @CompApiMethod
    public String getContactsPickActivityExtraName() {
        return "pick_type";
    }

    /**
     * The two pick modes are 1 for EMAI and 0 for MMS, and these are the only pick values handed
     * out here.
     */
    @CompApiMethod
    public int getContactsPickActivityPickByEMAI() {
        return 1;
    }

    @CompApiMethod
    public int getContactsPickActivityPickByMMS() {
        return 0;
    }

    @CompApiMethod
    public String getConversationActivity2ExtraFiles() {
        return "extra_files";
    }

    @CompApiMethod
    public String getConversationActivity2ExtraFrom() {
        return "extra_from";
    }

    @CompApiMethod
    public String getConversationActivity2ExtraRichText() {
        return "extra_rich_text";
    }

    /**
     * The from-code 101 is an int, while getConversationActivity2ShareDirectoryLink returns the
     * String "4". Each must be compared with its own type, since Integer 4 never equals the String
     * "4".
     */
    @CompApiMethod
    public int getConversationActivity2FromShareDirSendLink() {
        return 101;
    }

    @CompApiMethod
    public String getConversationActivity2ShareDirectoryLink() {
        return "4";
    }

    @CompApiMethod
    public String getConversationActivityActionCloudP2PShareFileSuccess() {
        return "com.baidu.netdisk.ACTION_CLOUD_P2P_SHARE_FILE_SUCCESS";
    }

    @CompApiMethod
    public String getConversationActivityActionCloudP2PShareTextSuccess() {
        return "com.baidu.netdisk.ACTION_CLOUD_P2P_SHARE_TEXT_SUCCESS";
    }

    @CompApiMethod
    public int getConversationActivityFromAIAppsPage() {
        return 1001;
    }

    @CompApiMethod
    public String getFileBackupConfigKey2FileAutoBackup() {
        return "file_auto_backup";
    }

    @CompApiMethod
    public int getFollowListTabActivity2StyelAddShareDirectorMember() {
        return 6;
    }

    @CompApiMethod
    public String getHomeEntryFragment2SourceFrom() {
        return "source_from";
    }

    @CompApiMethod
    public int getHomeEntryFragment2SourceFromSafebox() {
        return 2;
    }

    @CompApiMethod
    public String getImagePagerForShareActivity2ActionSelect() {
        return "com.baidu.netdisk.action.SELECT";
    }

    @CompApiMethod
    public String getImagePagerForShareActivity2ExtraPosition() {
        return "com.baidu.netdisk.extra.POSITION";
    }

    @CompApiMethod
    public String getKeyAllPermissionGranted() {
        return "key_all_permission_granted";
    }

    /**
     * These MainActivity action strings carry a package-style prefix but are literals here, not
     * read from MainActivity.
     */
    @CompApiMethod
    public String getMainActivity2ActionStartSafeBoxUnlockActivity() {
        return "com.baidu.netdisk.ui.MainActivity.ACTION_START_SAFEBOX_UNLOCK_ACTIVITY";
    }

    @CompApiMethod
    public String getMainActivity2ActionSwitchTab() {
        return "com.baidu.netdisk.ui.MainActivity.ACTION_SWITCH_TAB";
    }

    @CompApiMethod
    public String getMainActivity2ExtraSwitchTabIndexKey() {
        return "EXTRA_SWITCH_TAB_INDEX_KEY";
    }

    @CompApiMethod
    public String getOnlineDeviceSelectorActivity2BundleFileList() {
        return "push_file";
    }

    @CompApiMethod
    public String getP2PSkipActivity2ControllerRequestResult() {
        return "com.baidu.netdisk.ui.cloudp2p.REQUEST_RESULT";
    }

    @CompApiMethod
    public int getPermissionRequestCode() {
        return 1000;
    }

    @CompApiMethod
    public String getPimPersonalConfigKey2ConfigAddress() {
        return "config_address";
    }

    @CompApiMethod
    public String getPimPersonalConfigKey2ConfigCalllogBackup() {
        return "config_calllog_backup";
    }

    @CompApiMethod
    public String getPimPersonalConfigKey2SmsBackupChecked() {
        return "sms_backup_checked";
    }

    @CompApiMethod
    public String getRecentStatistics2Myresource() {
        return "myresource";
    }

    @CompApiMethod
    public String getRecentStatistics2Recentuses() {
        return "recentuses";
    }

    /**
     * 5 is also returned by getShareMethodCardPrivacy and getShareTaskId. The three only stay
     * apart when each is read under its own key.
     */
    @CompApiMethod
    public int getSettingChildActivity2AccountSecuritySettingTag() {
        return 5;
    }

    @CompApiMethod
    public String getSettingChildActivity2FragmentTag() {
        return "fragment_tag";
    }

    /**
     * Unlike the short share keys after it, the password extra uses the same package-style prefix
     * as the action strings.
     */
    @CompApiMethod
    public String getShareExtraPassword() {
        return "com.baidu.netdisk.EXTRA_PASSWORD";
    }

    @CompApiMethod
    public String getShareKeyExpireTime() {
        return "key_expiretime";
    }

    @CompApiMethod
    public String getShareKeyImageType() {
        return "key_imagetype";
    }

    @CompApiMethod
    public String getShareKeyQrcodeAdress() {
        return "key_qrcode_adress";
    }

    /**
     * Share methods are 5 for card privacy and 4 for secret, both plain ints.
     */
    @CompApiMethod
    public int getShareMethodCardPrivacy() {
        return 5;
    }

    @CompApiMethod
    public int getShareMethodSecrect() {
        return 4;
    }

    @CompApiMethod
    public int getShareTaskId() {
        return 5;
    }

    @CompApiMethod
    public int getStorgePermission() {
        return 11;
    }

    /**
     * Task types come back as Strings, "6" for uploads and "2" for sharing, so callers must
     * compare them with equals and not as numbers.
     */
    @CompApiMethod
    public String getTaskScoreUploadFiles2TaskTypeUploadFiles() {
        return "6";
    }

    @CompApiMethod
    public String getTaskTypeShareFiles() {
        return "2";
    }

    @CompApiMethod
    public String getUpgradeHelper2IsFirstInstall() {
        return "is_first_install";
    }

    @CompApiMethod
    public String getUpgradeHelper2SpApkVersion() {
        return "apk_version";
    }

    @CompApiMethod
    public String getXPanStatisticsKeys2XpanSelectFileTransformClick() {
        return "xpan_select_file_transform_click";
    }

    @CompApiMethod
    public String getXPanStatisticsKeys2XpanSelectFileTransformShow() {
        return "xpan_select_file_transform_show";
    }

}
