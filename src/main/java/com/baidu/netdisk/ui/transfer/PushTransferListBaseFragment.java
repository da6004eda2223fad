/*
 * Shows the push transfer tasks, optionally for one device, by joining a content-provider loader
 * for local rows with network refresh requests made through PushTransferRequests. Every refresh
 * clears local tasks and asks for the list again; two flags make the empty guide appear only once
 * both the local load and the network fetch have finished. A long press enters a choice mode for
 * deleting several tasks, and the title bar, bottom tool box and pull-to-refresh follow that mode.
 * Three receiver classes handle the request results, each treating code 1 as success and code 2 as
 * failure.
 */
package com.baidu.netdisk.ui.transfer;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.device.devicepush.provider.DeviceContract;
import com.baidu.netdisk.device.devicepush.service.PushTransferRequests;
import com.baidu.netdisk.kernel.android.ext.WeakRefResultReceiver;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.view.IPagerFragment;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisk.ui.widget.titlebar.TitleBarController;
import com.baidu.netdisk.util.ActivityUtils;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推送传输列表基类Fragment.
 * 
 */
@Instrumented
public class PushTransferListBaseFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Pair<HashMap<Integer, Integer>, Cursor>>,
		PushTransferListAdapter.ResumeListener, IPagerFragment,ITitleBarSelectedModeListener {

	private static final String TAG = "DeviceTransferListFragment";

	protected TitleBarController mTitleBar;

	protected PullWidgetListView mListView;

	protected View mEmptyLayout;

	protected PushTransferListAdapter mAdapter;

	private EmptyView mEmptyView;

	private TextView mEmptyText;

	private LinearLayout mEditToolsBox;

	private Button mEditToolsDeleteBtn;
    private Dialog mProgressDialog;

	private static final int MENU_ID_SELECT_MODE = 0;

	private static final int MENU_ID_ALL_PAUSE = 1;

	private static final int MENU_ID_ALL_RESTART = 2;

    /**
     * Argument key for a device id; when it is present the loader keeps only tasks whose source or
     * destination is that device.
     */
    protected static final String PARAM_DEVICE_ID = "com.baidu.netdisk.ui.transfer.PushTransferListBaseFragment.PARAM_DEVICE_ID";

    /**
     * Set by GetTasksReceiver on a successful fetch and cleared by getTaskList; onLoadFinished
     * shows the empty guide only if this is already true.
     */
    private boolean mNetDataLoaded = false;

    /**
     * Set after each onLoadFinished and cleared by getTaskList; GetTasksReceiver shows the empty
     * guide only if this is already true, so whichever side finishes second decides.
     */
    private boolean mLocalDataLoaded = false;

    /**
     * Each receiver is built with a Handler bound to the looper of the thread that creates the
     * fragment, and gets the fragment back in onResult.
     */
    private final GetTasksReceiver mGetTasksReceiver = new GetTasksReceiver(
            this, new Handler());

    private final DeleteTaskReceiver mDeleteTaskReceiver = new DeleteTaskReceiver(
            this, new Handler());

    private final ResumeTaskReceiver mResumeTaskReceiver = new ResumeTaskReceiver(
            this, new Handler());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
		super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments bundle is handed to onCreateLoader, which reads PARAM_DEVICE_ID from it.
        getLoaderManager().initLoader(0, bundle, this);
		XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
			Bundle savedInstanceState) {
		XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
		// A null parent means the root's layout parameters are not resolved against the container,
		// and the container attaches the view itself.
		View v = inflate.inflate(R.layout.fragment_push_transfer_list, null, false);
		XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		// The host activity must be a TransferListTabActivity, or this cast throws.
		mTitleBar = ((TransferListTabActivity) getActivity()).getTitleBar();

		mListView = (PullWidgetListView) v.findViewById(R.id.resource_list);

		mEditToolsBox = (LinearLayout) v.findViewById(R.id.edit_tools_box);
		mEditToolsDeleteBtn = (Button) v
				.findViewById(R.id.edit_tools_delete_btn);

		mEmptyView = (EmptyView) v.findViewById(R.id.empty_view);
		// The empty view starts in its loading state until either the loader or the network result
		// changes it.
		mEmptyView.setLoading(R.string.loading);
		initEmptyView(v);
		// The adapter starts without data; onLoadFinished fills it through swapData.
		mAdapter = new PushTransferListAdapter(getActivity(), null);
		mAdapter.setOnResumeListener(this);
		mListView.setAdapter(mAdapter);

		initViewListeners();
	}

	protected void initEmptyView(View rootView){
        mEmptyLayout = rootView.findViewById(R.id.empty_view_with_guide);
        mEmptyLayout.setVisibility(View.GONE);
    }

    /**
     * Resets both load flags before clearing local tasks and refetching, so a stale flag from an
     * earlier round cannot show the empty guide too early.
     */
    private void getTaskList(boolean failToast){
        mNetDataLoaded = false;
        mLocalDataLoaded = false;
        PushTransferRequests.clearLocalTasks(getActivity(), null);
        PushTransferRequests.requestTaskList(getActivity(), true, mGetTasksReceiver);
    }

	private void initViewListeners() {
		mListView.setOnRefreshListener(new PullWidgetListView.IOnPullDownListener() {

			@Override
			public void onRefresh() {
                getTaskList(true);
			}
		});
		mEmptyView.setRefreshListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XrayTraceInstrument.enterViewOnClick(this, v);
				mEmptyView.setLoading(R.string.loading);
                getTaskList(true);
				XrayTraceInstrument.exitViewOnClick();
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position to an adapter index by skipping the one row ahead of
                // the adapter's items, e.g. list position 3 becomes adapter item 2.
                position -= 1;
				// Only the first long press enters choice mode and checks the pressed row; later
				// long presses are consumed without effect, and returning true stops a click from
				// following.
				if (!mAdapter.inChoiceMode()) {
					mAdapter.setCheckedPosition(position);
					updateTitleBar();
					setChoiceMode(true);
				}
				return true;
            }
        });
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                XrayTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
                position -= 1;
				// Taps only toggle rows while in choice mode; outside it a tap does nothing.
				if (mAdapter.inChoiceMode()) {
					mAdapter.setCheckedPosition(position);
					updateTitleBar();
					updateDeleteButtonStatus();
				}
                XrayTraceInstrument.exitAdapterViewOnItemClick();
            }

		});
		mEditToolsDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                int title, msg;
                final PushTransferListAdapter.SelectedItems selectedItems = mAdapter.getSelectedItems();
                // The dialog wording depends on whether every row is selected.
                if (selectedItems.isAll) {// 全选
                    title = R.string.push_transferlist_delete_dialog_title1;
                    msg = R.string.push_transferlist_delete_dialog_msg1;
                } else {
                    title = R.string.push_transferlist_delete_dialog_title2;
                    msg = R.string.push_transferlist_delete_dialog_msg2;
                }

                DialogBuilder dialogBuilder = new DialogBuilder();
                dialogBuilder.setContent(getActivity(), title, msg,
                        R.string.my_netdisk_edit_delete, R.string.cancel);
                dialogBuilder.setCtrListener(new com.baidu.netdisk.ui.manager.DialogCtrListener() {
                    @Override
                    public void onOkBtnClick() {
                        String prompt = getContext().getString(R.string.waiting);
                        showDialog(null, prompt);
                        // All-selected is checked again when OK is pressed; in that case the id
                        // list is emptied, so deleteTasks gets an empty list rather than every id.
                        if (mAdapter.isAllSelected()) {
                            selectedItems.ids.clear();
                        }
                        PushTransferRequests.deleteTasks(getActivity(),
                                selectedItems.ids, mDeleteTaskReceiver);
                    }

                    @Override
                    public void onCancelBtnClick() {
                    }

                });
                XrayTraceInstrument.exitViewOnClick();
            }
        });
	}

	@Override
	public void onDestroy() {
		XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
		super.onDestroy();
		XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
	}

	@Override
	public void onResume() {
		XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onResume");
		super.onResume();
		// With no rows, the list and guide are hidden behind the loading view; with rows, the list
		// stays and shows its header spinner while the fetch below runs on every resume.
		if (mAdapter.getCount() <= 0) {
			mEmptyView.setLoading(R.string.loading);
			mEmptyLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}else {
			mListView.showHeaderRefreshing();
		}
		getTaskList(true);
		XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onResume");
	}

	@Override
	public void onPause() {
		XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onPause");
        super.onPause();
		// Stops the refresh indicator and tells the service the list is no longer in the
		// foreground.
		mListView.onRefreshComplete(false);
        PushTransferRequests.setForeground(getActivity(),false,1, null);
		XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onPause");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

    /**
     * Without a device id the selection stays null and every task row is loaded; with one, the
     * same id fills both placeholders.
     */
    @Override
    public Loader<Pair<HashMap<Integer, Integer>, Cursor>> onCreateLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        if(args != null && args.containsKey(PARAM_DEVICE_ID)){
            String deviceId = args.getString(PARAM_DEVICE_ID);
            selectionArgs = new String[]{deviceId,deviceId};
            selection = "dest_device_id=? OR src_device_id=?";
        }
        return new PushTransferCursorLoader(getActivity(),
                DeviceContract.TransferTaskTable.getContentUri(),
                DeviceContract.TransferTaskColumns.PROJECTION,
                selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Pair<HashMap<Integer, Integer>, Cursor>> loader, Pair<HashMap<Integer, Integer>,Cursor> data) {
        Logger.d(TAG, "onLoadFinished");
        mAdapter.swapData(data);
        if (data == null || data.second == null || data.second.getCount() <= 0) {
            if (mNetDataLoaded) {
                updateContentView(true);
            }
        }else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
        mLocalDataLoaded = true;
    }

    @Override
    public void onLoaderReset(Loader<Pair<HashMap<Integer, Integer>, Cursor>> loader) {
        mAdapter.swapData((Pair<HashMap<Integer, Integer>,Cursor>)null);
    }

    /**
     * Always ends the pull-to-refresh; on success shows the empty guide if local data has loaded
     * and then marks network data loaded, and on failure shows the retry error if the list is
     * empty.
     */
    private static class GetTasksReceiver extends WeakRefResultReceiver<PushTransferListBaseFragment> {

        public GetTasksReceiver(PushTransferListBaseFragment reference, Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(@NonNull PushTransferListBaseFragment reference, int resultCode, Bundle resultData) {
            reference.mListView.onRefreshComplete(true);
            switch (resultCode) {
                case 1:
                    if (reference.mLocalDataLoaded) {
                        reference.updateContentView(true);
                    }
                    Logger.d(TAG, "get task finished");
                    reference.mNetDataLoaded = true;
                    break;
                case 2:
                    reference.updateContentView(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Closes the waiting dialog; on success leaves choice mode, shows the empty guide if nothing
     * remains and toasts success, and on failure picks a network or generic error toast from the
     * result flag.
     */
    private static class DeleteTaskReceiver extends WeakRefResultReceiver<PushTransferListBaseFragment> {

        public DeleteTaskReceiver(PushTransferListBaseFragment reference, Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(@NonNull PushTransferListBaseFragment reference, int resultCode, Bundle resultData) {
            reference.dismissDialog();
            switch (resultCode) {
                case 1:
                    reference.setChoiceMode(false);
                    reference.updateContentView(true);
                    Logger.d(TAG, "get task finished");
                    ToastUtil2.showToast(reference.getContext(), R.string.delete_success);
                    break;
                case 2:
                    boolean error_net = resultData.getBoolean("com.baidu.netdisk.ERROR_NETWORK");
                    if (error_net) {
                        ToastUtil2.showToast(R.string.net_error_retry_later);
                    } else {
                        ToastUtil2.showToast(R.string.failed_retry_later);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Success needs no work here because onResumeListener already requests a fresh task list;
     * failure toasts a network or generic error.
     */
    private static class ResumeTaskReceiver extends WeakRefResultReceiver<PushTransferListBaseFragment> {

        public ResumeTaskReceiver(PushTransferListBaseFragment reference, Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(@NonNull PushTransferListBaseFragment reference, int resultCode, Bundle resultData) {
            reference.dismissDialog();
            switch (resultCode) {
                case 1:
                    break;
                case 2:
                    boolean error_net = resultData != null && resultData.getBoolean("com.baidu.netdisk.ERROR_NETWORK");
                    if (error_net) {
                        ToastUtil2.showToast(R.string.net_error_retry_later);
                    } else {
                        ToastUtil2.showToast(R.string.failed_retry_later);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Entering choice mode refreshes the selected count, swaps the title bar, shows the delete box
     * and turns off pull-to-refresh so the rows do not change during selection; leaving reverses
     * each step.
     */
    private void setChoiceMode(boolean choiceMode) {
	    mAdapter.setChoiceMode(choiceMode);
	    if (choiceMode) {
            updateTitleBar();
            mTitleBar.switchToEditMode();
            showEditToolsBox();
            mListView.setIsRefreshable(false);
        } else {
            mTitleBar.switchToNormalMode();
            hideEditToolsBox();
            mListView.setIsRefreshable(true);
        }
    }
	protected void initTitle() {

	}

    /**
     * When hosted inside MainActivity its tabs come back as the edit box hides.
     */
    protected void hideEditToolsBox() {
        if (getActivity().getParent() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity().getParent();
            activity.showTabs();
        }
        mEditToolsBox.setVisibility(View.GONE);
    }

    /**
     * Hides MainActivity's tabs while the edit box is up, so the box and the tabs are not both
     * shown.
     */
    protected void showEditToolsBox() {
        if (getActivity().getParent() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity().getParent();
            activity.hideTabs();
        }
        Animation bottomBarUp = AnimationUtils.loadAnimation(
                getContext(), R.anim.bottom_bar_show);
        mEditToolsBox.setVisibility(View.VISIBLE);
        // The delete button state is set before the slide-in animation, so it matches the checked
        // count when it appears.
        updateDeleteButtonStatus();
        mEditToolsBox.startAnimation(bottomBarUp);
    }

    /**
     * Acts only when the adapter is empty; true shows the guide layout, false shows the load error
     * with a refresh button in the empty view.
     */
    private void updateContentView(boolean showEmptyGuide) {
        if (mAdapter.getCount() <= 0) {
            if (showEmptyGuide) {
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                mEmptyView.setLoadError(R.string.net_error_retry_later);
                mEmptyView.setRefreshVisibility(View.VISIBLE);
            }
        }
    }
	
	@Override
	public void onResumeListener(final ArrayList<String> paths) {
		String prompt = getContext().getString(R.string.waiting);
		showDialog(null, prompt);
		PushTransferRequests.resumeTasks(getActivity(), paths, mResumeTaskReceiver);

        PushTransferRequests.requestTaskList(getActivity(), false, null);
	}

	private void showDialog(String title, String message) {
	    // Keeps only the newest dialog, so dismissDialog can close only the last one shown.
	    mProgressDialog = LoadingDialog.show(getActivity(),message);
    }

    private void dismissDialog() {
        // Safe to call when no dialog was shown or it is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onFragmentChanged(boolean visibleToUser) {
        if(visibleToUser){
            ActivityUtils.markFragmentVisible(getActivity());
            PushTransferRequests.setForeground(getActivity(),true,1, null);
        }else {
            PushTransferRequests.setForeground(getActivity(),false,1, null);
            setChoiceMode(false);
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // In selection mode the back key only cancels the selection and is consumed.
        if (mTitleBar.isSelectedMode()) {
            onCancelClick();
            return true;
        }
        return super.onBackKeyPressed();
    }

    @Override
    public void onSelectAllClick() {
        //全选代换为反选
        mAdapter.updateAllChecked(!mAdapter.isAllSelected());
        updateTitleBar();
        updateDeleteButtonStatus();
    }

    @Override
    public void onCancelClick() {
        setChoiceMode(false);
        mTitleBar.setMiddleTitle(R.string.tab_transferlist);
    }

    private void updateTitleBar() {
        // The title bar shows the checked count out of the total item count.
        mTitleBar.setSelectedNum(mAdapter.getCheckedCount(),mAdapter.getItemCount());
    }

    private void updateDeleteButtonStatus() {
        // With zero rows checked the delete button is both disabled and made unclickable.
        if (mAdapter.getCheckedCount() <= 0) {
            mEditToolsDeleteBtn.setEnabled(false);
            mEditToolsDeleteBtn.setClickable(false);
        } else {
            mEditToolsDeleteBtn.setEnabled(true);
            mEditToolsDeleteBtn.setClickable(true);
        }
    }

}
