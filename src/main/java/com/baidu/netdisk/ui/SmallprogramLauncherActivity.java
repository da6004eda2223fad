package com.baidu.netdisk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.ui.cloudp2p.presenter.SmallProgramPresenter;

/**
 * Entry of the app from a mini-program ("launch app" on its file page): the page names the account
 * it runs under (uk), one file of that account and where it comes from (type "1" the mini-program,
 * else its wap page). A video or an audio plays, a document opens with the category list behind
 * it, anything else shows in its folder. When the account is not the one signed in here, the user
 * is asked first ({@link SmallProgramPresenter#showAccountMismatchDialog}). Shows nothing itself.
 */
public class SmallprogramLauncherActivity extends Activity {

    public static final String EXTRA_UK = "uk";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_SIZE = "size";
    public static final String EXTRA_TYPE = "type";
    /** The source tag handed on to the file opener. */
    public static final String EXTRA_FROM = "from";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmallProgramPresenter presenter = new SmallProgramPresenter(this);
        String uk = getIntent().getStringExtra(EXTRA_UK);
        if (!TextUtils.isEmpty(uk) && !uk.equals(String.valueOf(AccountUtils.getInstance().getUK()))) {
            // The dialog finishes this screen on either choice; switching opens this launch again.
            presenter.showAccountMismatchDialog(getIntent().getStringExtra(EXTRA_TYPE), getIntent());
            return;
        }
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (!TextUtils.isEmpty(path)) {
            long size = getIntent().getLongExtra(EXTRA_SIZE, 0L);
            String from = getIntent().getStringExtra(EXTRA_FROM);
            if (FileType.isVideo(path)) {
                presenter.openVideoFile(path, size, from);
            } else if (FileType.isAudio(path)) {
                presenter.openAudioFile(path, size, from);
            } else if (FileType.isDocument(path)) {
                presenter.openFileInCategory(path, from, size);
            } else {
                presenter.openParentDirectory(path);
            }
        }
        finish();
    }
}
