/*
 * Binds a cursor of cloud files to list rows. newView inflates a row and keeps its views in a
 * ViewHolder set as its tag; bindView hands each recycled row to bindListView, which fills it from
 * the row's file. The directory arrow and the action button depend on the fragment's view mode,
 * and each row's choice mode follows the list's, so rows must be rebound after either changes.
 * getItem and isEnabled move the one shared cursor to the asked position.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.kernel.util.TimeFormatUtils;
import com.baidu.netdisk.ui.widget.CheckableItemLayout;
import com.baidu.netdisk.ui.widget.PullWidgetListView;

/**
 * The rows of a file list: icon, name, size and time of each file or folder of the list's cursor,
 * and a button that opens the row's actions (its tag is the row's position).
 */
public class MyNetdiskAdapter extends CursorAdapter {

    /**
     * Its isViewMode decides, at each bind, whether the arrow and the action button show.
     */
    protected final BaseNetdiskFragment mFragment;

    protected final PullWidgetListView mListView;

    private View.OnClickListener mActionListener;

    public MyNetdiskAdapter(BaseNetdiskFragment fragment, PullWidgetListView listView) {
        // Starts with no cursor and autoRequery off, so the list is empty until a cursor is
        // swapped in.
        super(fragment.getContext(), null, false);
        mFragment = fragment;
        mListView = listView;
    }

    /**
     * Shared by every row's action button; rows keep the listener they were bound with until bound
     * again.
     */
    public void setActionListener(View.OnClickListener listener) {
        mActionListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObjectCursor<CloudFile> getCursor() {
        Cursor cursor = super.getCursor();
        // A plain Cursor gives null here, so getItem and isEnabled treat the list as having no
        // rows.
        return cursor instanceof ObjectCursor ? (ObjectCursor<CloudFile>) cursor : null;
    }

    /**
     * The list's cursor on the row of this position; null when there is no such row.
     */
    @Override
    public ObjectCursor<CloudFile> getItem(int position) {
        ObjectCursor<CloudFile> cursor = getCursor();
        // moveToPosition fails outside the rows, e.g. position 5 of a 5-row cursor, which gives
        // null.
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        // This is the shared cursor itself; read its model before anything moves it again.
        return cursor;
    }

    /**
     * A file whose delete is still running can't be opened or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        ObjectCursor<CloudFile> cursor = getItem(position);
        if (cursor == null) {
            return false;
        }
        CloudFile file = cursor.getModel();
        // A row whose cursor yields no model stays enabled.
        return file == null || !CloudFileDbHelper.isDeleting(file.mFileStatus);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_netdisk, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.itemLayout = (CheckableItemLayout) view.findViewById(R.id.item_layout);
        holder.iconView = (ImageView) view.findViewById(R.id.image1);
        holder.nameView = (TextView) view.findViewById(R.id.text1);
        holder.infoView = (TextView) view.findViewById(R.id.text2);
        holder.directoryView = view.findViewById(R.id.directory_arrow);
        holder.actionButton = (ImageButton) view.findViewById(R.id.button1);
        // The holder in the tag lets bindListView skip the view lookups on recycled rows.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindListView(view, cursor);
    }

    protected void bindListView(View view, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // An ObjectCursor gives the model at once; any other cursor has the file built from its
        // columns.
        CloudFile file = cursor instanceof ObjectCursor ? (CloudFile) ((ObjectCursor<?>) cursor).getModel()
                : CloudFile.FACTORY.createFormCursor(cursor);
        if (file == null) {
            return;
        }
        String name = file.getFileName();
        boolean isDir = file.isDir();
        holder.nameView.setText(name);
        holder.iconView.setImageResource(CloudFileUtils.getFileIconResId(name, isDir));
        // serverMTime is scaled by 1000 before formatting, e.g. 1500 becomes 1500000.
        String time = TimeFormatUtils.formatTime(file.serverMTime * 1000);
        // A folder shows only its time; a file shows its size, two spaces, then the time.
        holder.infoView.setText(isDir ? time : FileSizeUtils.formatFileSize(file.size) + "  " + time);
        holder.directoryView.setVisibility(isDir && mFragment.isViewMode() ? View.VISIBLE : View.GONE);
        holder.actionButton.setVisibility(mFragment.isViewMode() ? View.VISIBLE : View.GONE);
        // The listener reads this position back and can pass it to getItem to find the row's file.
        holder.actionButton.setTag(cursor.getPosition());
        holder.actionButton.setOnClickListener(mActionListener);
        holder.itemLayout.setChoiceMode(mListView.getChoiceMode());
    }

    /**
     * The views of one row.
     */
    public static class ViewHolder {
        public CheckableItemLayout itemLayout;
        public ImageView iconView;
        public TextView nameView;
        public TextView infoView;
        public View directoryView;
        public ImageButton actionButton;
    }
}
