/*
 * Opens cloud folders and files from given server paths and handles an account mismatch. Folder
 * and file requests go through OpenFileHelper. Audio and video try the plugin players first, fall
 * back to the generic remote open when the plugin install is ignored or cancelled, and retry
 * playback once an install finishes. showAccountMismatchDialog offers to switch accounts or keep
 * the current one, and names that account through the fallback chain in getDisplayName.
 */
package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountLogoutHelper;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.pim.manager.PimBackupManager;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.SmallprogramLauncherActivity;
import com.baidu.netdisk.ui.cloudfile.MyCategoryActivity;
import com.baidu.netdisk.ui.preview.AudioPlaybackHelper;
import com.baidu.netdisk.ui.preview.OpenFileHelper;
import com.baidu.netdisk.ui.preview.PluginVideoPlayHelper;
import com.baidu.netdisk.ui.widget.NewVersionDialog;

public class SmallProgramPresenter {

    private Activity mActivity;

    public SmallProgramPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Opens the folder that contains serverPath. When no parent path can be derived, a fixed
     * root-level folder opens instead.
     */
    public void openParentDirectory(String serverPath) {
        String parentPath = FileNameUtils.getParentPath(serverPath);
        if (!TextUtils.isEmpty(parentPath)) {
            CloudFile parentFolder = new CloudFile(parentPath);
            new OpenFileHelper().openDirectoryInNetdisk(mActivity, parentFolder);
        } else {
            CloudFile folder = new CloudFile("/我的资源");
            new OpenFileHelper().openDirectoryInNetdisk(mActivity, folder);
        }
    }

    public void openFileInCategory(String path, String sourceTag, long fileSize) {
        // The category screen is started first, then the remote file is opened with the given size
        // and source tag.
        MyCategoryActivity.startActivity(mActivity, 4, null);
        new OpenFileHelper().openRemoteFile(mActivity, path, fileSize, false, sourceTag);
    }

    public void openAudioFile(final String path, final long fileSize, final String sourceTag) {
        // Takes the name after the last slash: /music/a.mp3 gives a.mp3. A path with no slash
        // yields the whole path, because lastIndexOf returns -1.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        final AudioPlaybackHelper audioHelper = new AudioPlaybackHelper();
        audioHelper.playAudio(mActivity, path, fileSize, fileName, new IVideoPluginInstallCallbacker() {
            @Override
            public void onVideoPluginIgnore() {
                new OpenFileHelper().openRemoteFile(mActivity, path, fileSize, false, sourceTag);
            }

            @Override
            public void onVideoPluginInstallCancel() {
                new OpenFileHelper().openRemoteFile(mActivity, path, fileSize, false, sourceTag);
            }

            @Override
            public void onVideoPluginInstallFinish() {
                // Retries with this same callback, so a later ignore or cancel still falls back to
                // the generic open.
                audioHelper.playAudio(mActivity, path, fileSize, fileName, this);
            }
        });

    }

    public void openVideoFile(final String path, final long fileSize, final String sourceTag) {
        final PluginVideoPlayHelper videoHelper = new PluginVideoPlayHelper();
        // Same flow as openAudioFile, but with an empty file name.
        videoHelper.playVideo(mActivity, path, fileSize, "", new IVideoPluginInstallCallbacker() {
            @Override
            public void onVideoPluginIgnore() {
                new OpenFileHelper().openRemoteFile(mActivity, path, fileSize, false, sourceTag);
            }

            @Override
            public void onVideoPluginInstallCancel() {
                new OpenFileHelper().openRemoteFile(mActivity, path, fileSize, false, sourceTag);
            }

            @Override
            public void onVideoPluginInstallFinish() {
                videoHelper.playVideo(mActivity, path, fileSize, "", this);
            }
        });

    }

    public void showAccountMismatchDialog(final String type, final Intent intent) {
        NewVersionDialog.NewVersionDialogBuilder builder = new NewVersionDialog.NewVersionDialogBuilder(mActivity);
        String accountName = getDisplayName();

        // Type "1" selects the mini-program wording. Any other value, null included, gets the
        // general message.
        String message = "1".equals(type) ? mActivity.getString(R.string.account_no_match_miniprogram, accountName) : mActivity.getString(R.string.account_no_match, accountName);

        // The account name is highlighted in blue inside the message.
        SpannableStringBuilder spannableText = ClipboardTextUtils.highlightKeywords(message, mActivity.getResources().getColor(R.color.blue), accountName);
        builder.setTitle(R.string.authenticator_change_account_button).setMessage(spannableText).setPositiveText(R.string.switch_account)
                .setNegativeText(R.string.use_current_account)
                .setPositiveListener(new NewVersionDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Switching starts a backup, launches the account switch with the given
                        // intent, finishes this activity and records the click with the type.
                        PimBackupManager.getInstance().startBackup(7);
                        AccountLogoutHelper.switchAccount(mActivity, 1, intent);
                        mActivity.finish();
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wap_small_program_pcode_launch_app_account_dialog_click",type);
                    }
                }).setCancelable(true)
                .setNegativeListener(new NewVersionDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Keeping the current account passes empty text to copyToClipboard. Only a
                        // SmallprogramLauncherActivity host is finished; other hosts stay open.
                        ClipboardTextUtils.copyToClipboard("", mActivity);
                        if (mActivity instanceof SmallprogramLauncherActivity) {
                            mActivity.finish();
                        }
                    }
                }).show();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wap_small_program_pcode_launch_app_account_dialog",type);
    }

    /**
     * The chain is: the nickname; then, for a third-party account with no nickname, the user name;
     * then the UK as text; then the not-logged-in string. A result wider than 14 by
     * fetchCharNumber is cut to a width of 12, with ... appended.
     */
    private String getDisplayName() {
        String nickName = AccountUtils.getInstance().getNickName();
        String userName = AccountUtils.getInstance().getUserName();
        if (AccountUtils.getInstance().isThirdAccount() && TextUtils.isEmpty(nickName)) {
            nickName = userName;
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = String.valueOf(AccountUtils.getInstance().getUK());
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = mActivity.getString(R.string.settings_summary_not_login);
        }
        if (ClipboardTextUtils.fetchCharNumber(nickName) > 14) {
            nickName = ClipboardTextUtils.truncateToWidth(nickName, 12) + "...";
        }
        return nickName;
    }

}
