/*
 * Shows, in a dialog with a single button that leaves it, the files that failed in a move or copy
 * task, read from the cloud-file provider through a cursor loader. onCreate reads the task id and
 * type from the intent, builds the dialog around the adapter made in initView, then starts the
 * loader. onLoadFinished hides the spinner and hands the cursor to the adapter, whose binder turns
 * each row into an icon and a name. The dialog's button closes the screen and then either opens
 * the duplicate-name list or runs the follow-up dialog action.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.storage.action.FileManagerDialogAction;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.component.filesystem.caller.NotificationApiCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * @description 失败列表
 */
@Instrumented
public class FileManagerFailedListActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "FileManagerDupFilesActivity";
	public static final String EXTRA_FROM_NOTIFICATION = "extra_from_notification";
	private ListView mListView;
	/**
	 * Single loader id: onCreateLoader and onLoadFinished both switch on it, so any other id gets
	 * no loader and its results are ignored.
	 */
	private static final int LOADER_ID_FAILED = 0;
	/**
	 * Stays 0 when the intent lacks the extra, and then the query matches failed rows of every
	 * task.
	 */
	private long mTaskId;
	private SimpleCursorAdapter mAdapter;
	private View mLoadingView;
	private int mTaskType;

	@Override
	protected int getLayoutId() {
		return R.layout.empty_layout_activity;
	}

	@Override
	protected void initView() {

		// Starts with no cursor, so rows appear only after onLoadFinished swaps one in. The
		// from/to arrays pair the path with the icon view and isdir with the name view, but the
		// binder ignores that pairing and reads both columns for each view.
		mAdapter = new SimpleCursorAdapter(this,
				R.layout.file_manager_failed_list_item, null, new String[] {
						"from_file_path",
						"from_file_isdir" },
				new int[] { R.id.src_fileicon, R.id.src_filename }, 0);
		mAdapter.setViewBinder(new FailedListViewBinder());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
		super.onCreate(savedInstanceState);
		try {
			// If reading the extras throws, the exception is swallowed and both fields keep their
			// field default of 0.
			mTaskId = getIntent().getLongExtra("extra_file_manager_task_id", 0);
			mTaskType = getIntent().getIntExtra(
					"extra_file_manager_task_type", -1);
		} catch (Exception e) {
		}
		// mAdapter must already exist here because the dialog's list is given it. The loader
		// starts only after the dialog exists because onLoadFinished writes to mLoadingView, which
		// comes from the dialog.
		showFailedListDialog();
		getSupportLoaderManager().initLoader(LOADER_ID_FAILED, null, this);
		// 消除掉结果通知栏
		NotificationApiCaller.clearFileManagerNotification(this);
		try {
			if (getIntent().getBooleanExtra("extra_from_notification", false)) {
				NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
						"view_filemanager_failed_task_from_notification");
			}
		} catch (Exception e) {
		}
		XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
	}

	@Override
	public void onDestroy() {
		XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
		super.onDestroy();
		XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
		super.onWindowFocusChanged(hasFocus);
		XrayTraceInstrument.exitOnWindowFocusChanged(this);
	}

	/**
	 * 失败的文件列表
	 */
	private void showFailedListDialog() {
		// Any type other than 5, including the -1 default for a missing extra, keeps the move
		// title.
		int titleResId = R.string.filemanager_move_failed_title;
		// 5：复制
		if (mTaskType == 5) {
			titleResId = R.string.filemanager_copy_failed_title;
		}
		DialogBuilder2 builder = new DialogBuilder2();
		final Dialog dialog = builder.build(this, titleResId, R.string.filemanager_back, -1,
				R.layout.file_manager_failed_list_layout);
		// The list and loading views come from the dialog's own layout, not from the empty
		// activity layout.
		mListView = (ListView) dialog.findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mLoadingView = dialog.findViewById(R.id.content_loading_layout);
		Animation operatingAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.clockwise_rotate_animation);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		View tmpImageView = dialog
				.findViewById(android.R.id.icon);
		// The linear interpolator keeps the icon turning at a constant speed while the list loads.
		tmpImageView.startAnimation(operatingAnim);

		builder.setListener(new DialogCtrListener() {

			@Override
			public void onOkBtnClick() {
				// This screen finishes before any next screen starts, so going back does not
				// return here.
				dialog.dismiss();
				finish();
				try {
					// The failed-type extra defaults to 1. Only 3 opens the duplicate list, which
					// gets every extra of this intent plus the task type under extra_task_type.
					// Exceptions are swallowed, so a failure here just leaves the screen closed.
					if (getIntent()
							.getIntExtra(
									"extra_file_manager_failed_type",
									1) == 3) {
						// 如果有重名的文件的话，去弹出重名列表
						Intent intent = new Intent(
								FileManagerFailedListActivity.this,
								FileManagerDupFilesActivity.class);
						intent.putExtras(getIntent().getExtras());
						intent.putExtra(
								"extra_task_type",
								mTaskType);
						startActivity(intent);
					} else {
						FileManagerDialogAction action = new FileManagerDialogAction();
						action.execute();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancelBtnClick() {

			}
		});
		builder.setCancelable(false);
		dialog.show();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String selection = null;
		switch (id) {
		case LOADER_ID_FAILED:
			// Example: with mTaskId 42 the selection becomes "failed_type=1 AND task_id=42"; with
			// 0 it stays "failed_type=1".
			selection = "failed_type=1";
			// 如果taskid不为0，那么要拼接一下taskid
			if (mTaskId != 0) {
				selection = selection
						+ " AND task_id="
						+ mTaskId;
			}
			// Projection order matters, since the binder reads the path at index 1 and isdir at
			// index 2 by position. _id is included because SimpleCursorAdapter requires that
			// column.
			return new SafeCursorLoader(
					this,
					CloudFileContract.CloudFileUris2.getFilesUri(AccountUtils.getInstance()
							.getBduss()),
					new String[] {
							"_id",
							"from_file_path",
							"from_file_isdir" },
					selection, null, null);
		default:
			break;
		}

		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
		case LOADER_ID_FAILED:
			// The spinner is hidden on every finished load, including an empty one.
			mLoadingView.setVisibility(View.GONE);
			// swapCursor installs the new cursor and returns the previous one without closing it.
			mAdapter.swapCursor(data);
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * 文件名，图标绑定器
	 */
	private class FailedListViewBinder implements
			android.support.v4.widget.SimpleCursorAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			// Columns are read by fixed position rather than by columnIndex, so both views are
			// bound from the same row data.
			String path = cursor.getString(1);
			int isdir = cursor.getInt(2);
			String filename = FileNameUtils.getFileName(path);
			int id = view.getId();
			if (id == R.id.src_fileicon) {
				ImageView fileIcon = (ImageView) view;
				// The icon is chosen from the name, the directory flag and a path derived from it.
				// Image files get a list-size thumbnail with that icon resource passed along;
				// other files show only the icon.
				String sourcePath = FileNameUtils.getFilePath(path, path);
				int resId = CloudFileUtils.getFileIcon(filename, isdir == 1,
						sourcePath);
				if (FileType.isImageFile(filename)) {
					ImageLoader.getInstance().displayFileThumbnail(path, resId,
							0, 0, true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE,
							fileIcon, null);
				} else {
					ImageLoader.getInstance().displayIcon(resId, fileIcon);
				}
				return true;
			} else if (id == R.id.src_filename) {
				TextView fileNameTv = (TextView) view;
				fileNameTv.setText(filename);
				return true;
			}
			// Every view returns true, so the adapter's own default binding never runs.
			return true;

		}

	}

}
