/*
 * Lets the user check files in one local folder and returns their absolute paths to the caller.
 * initView lists the folder's regular files in sorted order and keeps the File objects in mFiles
 * at the same positions as the names shown. The done button maps the list's checked positions back
 * through mFiles.
 */
package com.baidu.netdisk.ui.xpan.panlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks local files of a folder (EXTRA_PATH) to send over a pan link: the folder's files are
 * listed to check; "done" ends with the paths checked (RESULT_OK, EXTRA_SELECTED_PATHS).
 */
public class PanlinkSelectFileActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String EXTRA_PATH = "extra_path";

    public static final String EXTRA_SELECTED_PATHS = "extra_selected_paths";

    /**
     * Runs parallel to the adapter's names: index i here is row i in the list, which
     * onRightButtonClicked depends on.
     */
    private final ArrayList<File> mFiles = new ArrayList<File>();

    private ListView mListView;

    public static void startActivity(Context context, String path) {
        Intent intent = new Intent(context, PanlinkSelectFileActivity.class).putExtra(EXTRA_PATH, path);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_panlink_select_file;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.file_category_title);
        mTitleBar.setRightLabel(R.string.swan_bucket_done);
        mTitleBar.setTopTitleBarClickListener(this);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // A missing path, a path that is not a folder, or a folder that cannot be read all leave
        // files null and give an empty list, which shows the empty view.
        File[] files = path == null ? null : new File(path).listFiles();
        ArrayList<String> names = new ArrayList<String>();
        if (files != null) {
            // File sorts by path name, so the rows follow name order within the folder.
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are left out; only regular files are listed and kept.
                if (file.isFile()) {
                    mFiles.add(file);
                    names.add(file.getName());
                }
            }
        }
        mListView = (ListView) findViewById(R.id.panlink_file_list);
        mListView.setEmptyView(findViewById(R.id.panlink_file_empty));
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    public void onRightButtonClicked(View v) {
        ArrayList<String> paths = new ArrayList<String>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // Only entries whose value is true count, because unchecking a row can keep its key with
        // false. Example: rows 0 and 2 checked, and row 1 checked and then unchecked, give keys
        // {0, 1, 2} with 1 false, so two paths result.
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                paths.add(mFiles.get(checked.keyAt(i)).getAbsolutePath());
            }
        }
        // With nothing checked, an empty list is still returned with RESULT_OK.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PATHS, paths));
        finish();
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }
}
