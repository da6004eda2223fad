package com.baidu.netdisk.ui.cloudfile.view;

import android.database.Cursor;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.ui.cloudfile.BaseNetdiskFragment;
import com.baidu.netdisk.ui.cloudfile.MyNetdiskAdapter;
import com.baidu.netdisk.ui.widget.PullWidgetListView;

/**
 * The rows of a list that picks cloud files to send: as the file list's, without the per-row
 * action button (picking only selects). Opened from the share-file guide, the first file of the
 * list tells the user to tap it until something is selected.
 */
public class FileCategoryAdapter extends MyNetdiskAdapter {

    private boolean mFromGuideView;

    public FileCategoryAdapter(BaseNetdiskFragment fragment, PullWidgetListView listView) {
        super(fragment, listView);
    }

    public void setFromGudieView(boolean fromGuideView) {
        mFromGuideView = fromGuideView;
        notifyDataSetChanged();
    }

    @Override
    protected void bindListView(View view, Cursor cursor) {
        super.bindListView(view, cursor);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.actionButton.setVisibility(View.GONE);
        if (mFromGuideView && mFragment.isViewMode() && cursor.getPosition() == firstFilePosition(cursor)) {
            holder.infoView.setText(R.string.pick_file_guide_tip);
        }
    }

    /**
     * The position of the list's first file (not folder), or -1; the cursor is left where it was.
     */
    private static int firstFilePosition(Cursor cursor) {
        int current = cursor.getPosition();
        int found = -1;
        for (int i = 0; found < 0 && cursor.moveToPosition(i); i++) {
            CloudFile file = cursor instanceof ObjectCursor ? (CloudFile) ((ObjectCursor<?>) cursor).getModel()
                    : CloudFile.FACTORY.createFormCursor(cursor);
            if (file != null && !file.isDir()) {
                found = i;
            }
        }
        cursor.moveToPosition(current);
        return found;
    }
}
