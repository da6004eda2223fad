/*
 * Reads every row from the loader's cursor by position: getItem moves the cursor, and getView then
 * reads the state, progress and file name at that row, so the two must run in that order. Checks
 * are kept as row positions, not task ids, and become ids only when getSelectedItems is called. A
 * closed or missing cursor counts as an empty list, which also drops every check on the next swap.
 */
package com.baidu.netdisk.ui.transfer;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.device.devicepush.provider.DeviceContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The rows of the pushed transfers (PushTransferCursorLoader's data): the file, its state and, for
 * a paused task, the button that resumes it; each run of tasks in one state starts under the
 * state's title. In choice mode rows are checked by position.
 */
public class PushTransferListAdapter extends BaseAdapter {

    /** Transfer states of a task (as the server gives them). */
    private static final int STATE_WAITING = 0;
    /**
     * Any state other than waiting and paused is shown as a run with its progress percentage.
     */
    private static final int STATE_PAUSED = 2;

    /** Asked to resume the tasks with these ids. */
    public interface ResumeListener {
        /**
         * Each resume button sends a list holding only its own task id.
         */
        void onResumeListener(ArrayList<String> paths);
    }

    /** The checked tasks: their ids, and whether every task is checked. */
    public static class SelectedItems {
        /**
         * Set from isAllSelected when the items are built; an empty list never counts as all.
         */
        public boolean isAll;
        public final ArrayList<String> ids = new ArrayList<String>();
    }

    private final Context mContext;

    private Cursor mCursor;

    /**
     * Maps a row position to the state whose run starts there, as the loader computed it.
     */
    private Map<Integer, Integer> mGroupStarts = Collections.emptyMap();

    /**
     * Checked row positions; after a swap, each one is below getCount.
     */
    private final HashSet<Integer> mChecked = new HashSet<Integer>();

    private boolean mChoiceMode;

    private ResumeListener mResumeListener;

    public PushTransferListAdapter(Context context, Pair<HashMap<Integer, Integer>, Cursor> data) {
        mContext = context;
        setData(data);
    }

    public void setOnResumeListener(ResumeListener listener) {
        mResumeListener = listener;
    }

    /** Shows the new data; checks of rows past its end go. */
    public void swapData(Pair<HashMap<Integer, Integer>, Cursor> data) {
        setData(data);
        notifyDataSetChanged();
    }

    private void setData(Pair<HashMap<Integer, Integer>, Cursor> data) {
        mCursor = data == null ? null : data.second;
        mGroupStarts = data == null || data.first == null ? Collections.<Integer, Integer>emptyMap() : data.first;
        int count = getCount();
        // For example, checks {1, 4} and a new cursor of four rows leave {1}.
        for (java.util.Iterator<Integer> it = mChecked.iterator(); it.hasNext(); ) {
            if (it.next() >= count) {
                it.remove();
            }
        }
    }

    @Override
    public int getCount() {
        // The loader closes the cursors it replaces, so a closed cursor is read as having no rows.
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    public int getItemCount() {
        return getCount();
    }

    /** The task id of the row, null when there is none. */
    @Override
    public String getItem(int position) {
        // Moving the cursor here is what getView's later reads of the same row depend on.
        if (mCursor == null || mCursor.isClosed() || !mCursor.moveToPosition(position)) {
            return null;
        }
        return mCursor.getString(mCursor.getColumnIndex(DeviceContract.TransferTaskColumns.TASK_ID));
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the row slot, not the task in it.
        return position;
    }

    public boolean inChoiceMode() {
        return mChoiceMode;
    }

    /** Leaving choice mode drops the checks. */
    public void setChoiceMode(boolean choiceMode) {
        mChoiceMode = choiceMode;
        if (!choiceMode) {
            mChecked.clear();
        }
        notifyDataSetChanged();
    }

    /** Checks the row, or unchecks a checked one; positions outside the list are ignored. */
    public void setCheckedPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        // remove returns false for an unchecked row, which is then added, so the call toggles the
        // check.
        if (!mChecked.remove(position)) {
            mChecked.add(position);
        }
        notifyDataSetChanged();
    }

    public int getCheckedCount() {
        return mChecked.size();
    }

    public boolean isAllSelected() {
        // Compares counts only; this holds because every check lies below getCount.
        return getCount() > 0 && mChecked.size() == getCount();
    }

    public void updateAllChecked(boolean checked) {
        mChecked.clear();
        if (checked) {
            for (int i = 0; i < getCount(); i++) {
                mChecked.add(i);
            }
        }
        notifyDataSetChanged();
    }

    public SelectedItems getSelectedItems() {
        SelectedItems items = new SelectedItems();
        items.isAll = isAllSelected();
        // Iterates in HashSet order, so the ids come in no fixed order; rows that no longer exist
        // are skipped.
        for (Integer position : mChecked) {
            String id = getItem(position);
            if (id != null) {
                items.ids.add(id);
            }
        }
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is returned unchanged when no task is found at the position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.push_transfer_list_item, parent, false);
        final String taskId = getItem(position);
        if (taskId == null) {
            return view;
        }
        int state = mCursor.getInt(mCursor.getColumnIndex(DeviceContract.TransferTaskColumns.TRANSFER_STATE));
        int progress = mCursor.getInt(mCursor.getColumnIndex(DeviceContract.TransferTaskColumns.TRANSFER_PROGRESS));
        TextView title = (TextView) view.findViewById(R.id.push_transfer_group_title);
        // Only the first row of a run shows the state title; recycled views hide a title left from
        // an earlier row.
        Integer groupState = mGroupStarts.get(position);
        title.setVisibility(groupState == null ? View.GONE : View.VISIBLE);
        if (groupState != null) {
            title.setText(stateTitle(groupState));
        }
        ((TextView) view.findViewById(R.id.push_transfer_file_name)).setText(
                mCursor.getString(mCursor.getColumnIndex(DeviceContract.TransferTaskColumns.FILENAME)));
        ((TextView) view.findViewById(R.id.push_transfer_state)).setText(state == STATE_WAITING || state == STATE_PAUSED
                ? mContext.getString(stateTitle(state)) : mContext.getString(R.string.push_transfer_progress, progress));
        CheckBox check = (CheckBox) view.findViewById(R.id.push_transfer_check);
        check.setVisibility(mChoiceMode ? View.VISIBLE : View.GONE);
        check.setChecked(mChecked.contains(position));
        View resume = view.findViewById(R.id.push_transfer_resume);
        // Resume is offered only for paused tasks, and it is hidden while rows are being chosen.
        resume.setVisibility(state == STATE_PAUSED && !mChoiceMode ? View.VISIBLE : View.GONE);
        // Set again on every bind, so a recycled view resumes the task it now shows.
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResumeListener != null) {
                    mResumeListener.onResumeListener(new ArrayList<String>(Collections.singletonList(taskId)));
                }
            }
        });
        return view;
    }

    /**
     * Waiting and paused have their own titles; every other state counts as running.
     */
    private static int stateTitle(int state) {
        if (state == STATE_WAITING) {
            return R.string.waiting;
        }
        return state == STATE_PAUSED ? R.string.push_transfer_paused : R.string.push_transfer_running;
    }
}
