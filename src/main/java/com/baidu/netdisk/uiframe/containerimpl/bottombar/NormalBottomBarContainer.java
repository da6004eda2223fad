/*
 * onCreateView reads the container's CommonBottomBarInfo and builds a row of equal-width buttons,
 * one per action, kept hidden until edit mode starts. It also asks the factory for a file
 * operation helper. A tap goes to onOption, which opens the more menu, runs a file action through
 * the helper, or forwards the id to the page. The helper calls back through IOptionBarView.
 * getSelectedFiles finds the list container named by listContainerId, reads its SelectionState and
 * maps the selected positions to CloudFiles through the list adapter. Every result callback ends
 * in done(), which closes the loading dialog and posts 1001; that event makes this bar hide
 * itself.
 */
package com.baidu.netdisk.uiframe.containerimpl.bottombar;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.dialog.ActionMenuDialog;
import com.baidu.netdisk.uiframe.cardimpl.CardInfo;
import com.baidu.netdisk.uiframe.cardimpl.CloudFileItem;
import com.baidu.netdisk.uiframe.cardimpl.RecentItem;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.containerimpl.SelectionState;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.CommonListAdapter;
import com.baidu.netdisk.uiframe.event.UiEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The bottom bar of a page's edit mode (CommonBottomBarInfo): it shows while the page edits
 * (event 1000) and hides when it stops (1001), offers the bar's actions (the rest under "more"),
 * and runs them through CloudFileOperationHelper on the files selected in its list.
 */
public class NormalBottomBarContainer extends BaseContainer implements IOptionBarView {

    /**
     * Set in onCreateView and null only when the container has no data, which is why every reader
     * checks it.
     */
    private CommonBottomBarInfo mBarInfo;
    /**
     * When the factory returns null, onOption skips every file action, so those buttons do
     * nothing.
     */
    private ICloudFileOperationHelper mHelper;
    /**
     * Only the dialog made last is kept here, and done() dismisses only that one.
     */
    private Dialog mProcessing;

    @Override
    public View onCreateView() {
        // The data must be a CommonBottomBarInfo or null; any other type throws ClassCastException
        // here.
        mBarInfo = (CommonBottomBarInfo) mInfo.getData();
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.home_title_bar_bg));
        if (mBarInfo != null && mBarInfo.option != null) {
            for (BottomBarOption.Item item : mBarInfo.option.items) {
                // Width 0 with weight 1 splits the row evenly; with four actions, each button gets
                // a quarter.
                bar.addView(createItem(item), new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        // Starts hidden; onCommonEvent shows the bar on event 1000.
        bar.setVisibility(View.GONE);
        // Made by the file module's provider; null when that module is not there.
        mHelper = NetdiskObjectFactory.createCloudFileOperationHelper(this, getActivity());
        return bar;
    }

    private View createItem(final BottomBarOption.Item item) {
        TextView view = new TextView(getActivity());
        view.setText(item.text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        view.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), item.iconRes),
                null, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final item captured here gives each button its own id.
                onOption(v, item.id);
            }
        });
        return view;
    }

    private void onOption(View anchor, int id) {
        switch (id) {
            case BottomBarOption.MORE:
                showMoreMenu();
                break;
            case BottomBarOption.DOWNLOAD:
            case BottomBarOption.SHARE:
            case BottomBarOption.DELETE:
            case BottomBarOption.REMOVE:
            case BottomBarOption.MOVE:
            case BottomBarOption.RENAME:
            case BottomBarOption.COPY:
            case BottomBarOption.COLLECT:
            case BottomBarOption.ENCRYPT:
            case BottomBarOption.PROPERTY:
            case BottomBarOption.OPEN_FOLDER:
            case BottomBarOption.LOCATE:
                // Without a helper, a tap on a file action is ignored.
                if (mHelper != null) {
                    runFileOption(id);
                }
                break;
            default:
                // Ids not listed above (OPEN_WITH, BACKUP, CLEAR_RECORD) go to the page as event
                // 1026 with the id in arg1, so another container can act on them.
                UiEvent event = new UiEvent();
                event.what = 1026;
                event.arg1 = id;
                postEventToPage(event);
                break;
        }
    }

    /**
     * The helper's methods are called by the job their bodies do (their names do not tell it):
     * onCopyClick downloads, onMoveClick shares, setEditModeEnabled deletes, setProgressCount
     * moves (2: picked from the root, 1: into the safe box), onDeleteClick renames, onDownloadClick
     * copies, onCancelEditClick collects, onRenameClick shows the details, openDir opens the
     * folder and onCreateFolderClick the folder a file is in.
     */
    private void runFileOption(int id) {
        switch (id) {
            case BottomBarOption.DOWNLOAD:
                mHelper.onCopyClick();
                break;
            case BottomBarOption.SHARE:
                mHelper.onMoveClick();
                break;
            case BottomBarOption.DELETE:
            case BottomBarOption.REMOVE:
                mHelper.setEditModeEnabled(false);
                break;
            case BottomBarOption.MOVE:
                mHelper.setProgressCount(2);
                break;
            case BottomBarOption.ENCRYPT:
                mHelper.onSelectAllClick();
                break;
            case BottomBarOption.RENAME:
                mHelper.onDeleteClick();
                break;
            case BottomBarOption.COPY:
                mHelper.onDownloadClick();
                break;
            case BottomBarOption.COLLECT:
                mHelper.onCancelEditClick();
                break;
            case BottomBarOption.PROPERTY:
                mHelper.onRenameClick();
                break;
            case BottomBarOption.OPEN_FOLDER:
                mHelper.openDir();
                break;
            case BottomBarOption.LOCATE:
                mHelper.onCreateFolderClick();
                break;
            default:
                break;
        }
    }

    /** The folder picker of a copy or move answers here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, then the helper gets it for its pending copy or
        // move.
        super.onActivityResult(requestCode, resultCode, data);
        if (mHelper != null) {
            mHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        // Without a root view there is nothing to show or hide, so events are only passed on.
        if (mRoot == null) {
            return false;
        }
        if (event.what == 1000) {
            mRoot.setVisibility(View.VISIBLE);
        } else if (event.what == 1001 || event.what == 1014) {
            mRoot.setVisibility(View.GONE);
        }
        return false;
    }

    private CommonListContainer listContainer() {
        // The lookup needs a fragment and bar data; without either, the selection comes back
        // empty.
        if (mBarInfo == null || getFragment() == null) {
            return null;
        }
        Object container = getFragment().findContainerById(mBarInfo.listContainerId);
        // Any other container type under that id also yields null, and so no files.
        return container instanceof CommonListContainer ? (CommonListContainer) container : null;
    }

    /**
     * A RecentItem without info, or any unknown data type, gives null; getSelectedFiles drops
     * those entries.
     */
    private static CloudFile fileOf(Object data) {
        if (data instanceof CardInfo) {
            return ((CardInfo) data).mCloudFile;
        }
        if (data instanceof RecentItem && ((RecentItem) data).info != null) {
            return ((RecentItem) data).info.mCloudFile;
        }
        if (data instanceof CloudFileItem) {
            return ((CloudFileItem) data).mCloudFile;
        }
        return data instanceof CloudFile ? (CloudFile) data : null;
    }

    // ---- IOptionBarView ----

    @Override
    public List<CloudFile> getSelectedFiles() {
        List<CloudFile> files = new ArrayList<CloudFile>();
        CommonListContainer list = listContainer();
        if (list == null || !(list.getRecyclerView().getAdapter() instanceof CommonListAdapter)) {
            return files;
        }
        CommonListAdapter adapter = (CommonListAdapter) list.getRecyclerView().getAdapter();
        // The selection is read under the key TextViewContainer publishes its SelectionState with.
        Object state = list.getRunningData("SelectedDataInfo");
        if (!(state instanceof SelectionState)) {
            return files;
        }
        // A HashSet is iterated in its own order, so the files are not guaranteed to follow list
        // order.
        Set<Integer> positions = ((SelectionState) state).getSelectedPositions();
        for (Integer position : positions) {
            // Positions left over after the list shrank are skipped: position 5 in a list of 3
            // items is ignored.
            if (position >= 0 && position < adapter.getItemCount()) {
                CloudFile file = fileOf(adapter.getAdapterProxy().getItem(position));
                if (file != null) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    @Override
    public List<CloudFile> getCheckedFiles() {
        // Moves are checked against the same files that were selected.
        return getSelectedFiles();
    }

    @Override
    public String getCurrentPath() {
        return null;
    }

    @Override
    public int getCurrentCategory() {
        return 0;
    }

    @Override
    public int getSourceType() {
        return mBarInfo == null ? 0 : mBarInfo.sourceType;
    }

    @Override
    public EmptyView getEmptyView() {
        return null;
    }

    @Override
    public ArrayList<String> getFileIds(List<CloudFile> files) {
        ArrayList<String> ids = new ArrayList<String>();
        for (CloudFile file : files) {
            // Each file id is turned into its decimal string, in the same order as the files.
            ids.add(String.valueOf(file.getFileId()));
        }
        return ids;
    }

    @Override
    public void cancelEditMode() {
        // Posting 1001 ends edit mode for the whole page, which also hides this bar.
        postEventToPage(1001);
    }

    @Override
    public void showMoreMenu() {
        // Without "more" actions or an activity, the MORE button does nothing.
        if (mBarInfo == null || mBarInfo.moreOption == null || getActivity() == null) {
            return;
        }
        ActionMenuDialog menu = new ActionMenuDialog(getActivity());
        for (final BottomBarOption.Item item : mBarInfo.moreOption.items) {
            menu.addOption(item.text, ContextCompat.getDrawable(getActivity(), item.iconRes),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Menu entries use the same routing as the bar's own buttons.
                            onOption(v, item.id);
                        }
                    }, false);
        }
        menu.show();
    }

    @Override
    public void showProcessingDialog(int messageId) {
        // Replaces any earlier dialog reference, so done() dismisses only the newest one.
        mProcessing = new DialogBuilder().createLoadingDialog(getActivity(), -1, messageId, -1);
    }

    private void done() {
        // The isShowing check lets done() run when no dialog was ever shown.
        if (mProcessing != null && mProcessing.isShowing()) {
            mProcessing.dismiss();
        }
        // Every outcome, success or failure, ends edit mode this way.
        postEventToPage(1001);
    }

    @Override
    public void handleCannotMoveFiles(Set<CloudFile> cannotMove) {
    }

    @Override
    public void onMoveFinished(int status) {
        // The status is not read; a move of any result leads to done().
        done();
    }

    @Override
    public void onDeleteSuccess(int status) {
        done();
    }

    @Override
    public void onDeleteFailed(int status) {
        // A failed delete also leaves edit mode and clears the selection.
        done();
    }

    @Override
    public void onRenameSuccess(int status) {
        done();
    }

    @Override
    public void onRenameSuccess(String oldPath, String newPath, String newFileName) {
        // The paths and the new name are not used here; the list is expected to refresh by itself.
        done();
    }

    @Override
    public void onCollectionSuccess(int status) {
        done();
    }

    @Override
    public void cancelCollectionSuccess(int status) {
        done();
    }
}
