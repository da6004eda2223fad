package com.baidu.netdisk.backup.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.backup.MediaPathHelper;
import com.baidu.netdisk.backup.album.AudioBackupManager;
import com.baidu.netdisk.backup.albumbackup.AudioBackupPathProcessor;
import com.baidu.netdisk.localfile.model.LocalFileItem;
import com.baidu.netdisk.ui.localfile.baseui.ISelectChangeListener;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the local folders an automatic backup takes (for now the audio backup's folders): the
 * folders are listed with their choice, the title bar selects all or none, and the button saves
 * the chosen folders as the backup's folders.
 */
public class CommonBackupListActivity extends BaseActivity implements ICommonTitleBarClickListener,
        ISelectChangeListener {

    private static final String EXTRA_TYPE = "com.baidu.netdisk.extra.BACKUP_LIST_TYPE";

    /** The audio folders (the value the other modules read from MConstantApi). */
    static final int TYPE_VOICE = 1001;

    private AudioBackupDirListFragment mListFragment;

    private View mConfirmButton;

    private boolean mAllSelected;

    public static void startActivityForVoice(Activity activity) {
        Intent intent = new Intent(activity, CommonBackupListActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_VOICE);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_backup_list;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.audio_backup_select_folder);
        mTitleBar.setRightLabel(R.string.select_all);
        mTitleBar.setTopTitleBarClickListener(this);

        mListFragment = AudioBackupDirListFragment.newInstance();
        mListFragment.setSelectChangeListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.common_backup_list_content, mListFragment).commit();

        mConfirmButton = findViewById(R.id.common_backup_list_confirm);
        mConfirmButton.setEnabled(false);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelectedFolders();
                finish();
            }
        });
    }

    /**
     * Saves the chosen folders; when they changed and the audio backup is on, it starts over on
     * them.
     */
    private void saveSelectedFolders() {
        SparseArray<LocalFileItem> selected = mListFragment.getSelectedItems();
        List<String> dirs = new ArrayList<String>();
        for (int i = 0; selected != null && i < selected.size(); i++) {
            dirs.add(selected.valueAt(i).getFilePath());
        }
        if (new MediaPathHelper(new AudioBackupPathProcessor()).setBackupDirs(dirs)) {
            new AudioBackupManager(this).restartIfOpen();
        }
    }

    @Override
    public void onSelectedCountChanged(int selectedCount, int totalCount) {
        mAllSelected = totalCount > 0 && selectedCount == totalCount;
        mTitleBar.setRightLabel(mAllSelected ? R.string.deselect_all : R.string.select_all);
        mConfirmButton.setEnabled(selectedCount > 0);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
        mListFragment.selectAll(!mAllSelected);
    }
}
