/*
 * Shows a progress dialog for a running file move, delete, copy or trans-copy task, which the user
 * can hide, and reacts to the task's progress broadcasts. onCreate reads the task type and
 * starting percent, registers the receiver, then builds the dialog. The receiver updates the
 * percent text while the status is running, refreshes the destination listing and shows a toast on
 * success. On failure it picks among a toast, the duplicate-name list, a failed-files dialog, a
 * safe-box VIP guide or an out-of-space dialog. mTaskType, mProgress and mProgressDialog are
 * shared by the dialog code and the receiver, and onDestroy unregisters the receiver and dismisses
 * the dialog.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.action.FileManagerDialogAction;
import com.baidu.netdisk.component.filesystem.caller.NotificationApiCaller;
import com.baidu.netdisk.component.filesystem.caller.OnlineTaskApiCaller;
import com.baidu.netdisk.component.filesystem.caller.PrivilegeCaller;
import com.baidu.netdisk.component.filesystem.caller.UIRouterCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.dialog.configdialog.ConfigDialogBuilder;
import com.baidu.netdisk.ui.dialog.configdialog.ConfigDialogCtrListener;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.secondpwd.safebox.SafeBoxVipGuideHelper;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 文件移动、复制进度显示界面
 * 
 */
@Instrumented
public class FileManagerProgressActivity extends BaseActivity {
	private static final String TAG = "FileManagerProgressActivity";
	/**
	 * Last known percent: it seeds the dialog text and is passed to the ongoing notification when
	 * the user hides the dialog.
	 */
	private int mProgress;
	private TextView mProgressText;
	private Dialog mProgressDialog;
	private int mTaskType;// 0：移动；1：删除；5：复制；6：trans_copy

	@Override
	protected int getLayoutId() {
		return R.layout.empty_layout_activity;
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
		super.onCreate(savedInstanceState);
		try {
			mTaskType = getIntent().getIntExtra(
					"extra_file_manager_task_type", -1);
		} catch (Exception e) {
			Logger2.w(TAG, "onCreate", e);
		}
		Logger2.d(TAG, "onCreate " + mTaskType);
		// -1 means the task-type extra was missing or unreadable. The receiver is nulled so that
		// onDestroy skips unregistering a receiver that was never registered.
		if (mTaskType < 0) {
			mFileManagerReceiver = null;
			finish();
			XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
			return;
		}
		try {
			mProgress = getIntent().getIntExtra("extra_file_manager_progress",
					0);
		} catch (Exception e) {
			Logger2.w(TAG, "onCreate", e);
		}
		// The filter is registered with priority 100 and a required sender permission, so only
		// broadcasters holding that permission reach it. abortBroadcast at the end of onReceive
		// keeps the ordered broadcast from lower-priority receivers.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.netdisk.ACTION_FILE_MANAGER_PROGRESS");
		// 设置广播的优先级
		filter.setPriority(100);
		registerReceiver(mFileManagerReceiver, filter,
				"com.baidu.netdisk.permission.BROADCAST", null);
		// Receiver callbacks run on the main thread after onCreate returns, so mProgressText,
		// which is set here, exists before the first onReceive writes to it.
		showDialog();
		// Opening the dialog is logged only for move (0) and delete (1); copy and trans-copy are
		// not recorded.
		if (mTaskType == 0) {
			NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
					"show_filemanager_move_progress_dlg");
		} else if (mTaskType == 1) {
			NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
					"show_filemanager_delete_progress_dlg");
		}
		XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
	}

	/**
	 * The field initializer runs before onCreate, so the receiver already exists when
	 * registerReceiver is called; onCreate may null it later.
	 */
	private BroadcastReceiver mFileManagerReceiver = new BroadcastReceiver() {
		// Per-instance flag, so the pending file-manager notification is cleared on the first
		// broadcast only.
		private boolean mFirstBroadcast = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored once isDestroying reports true, and this early return also
			// skips abortBroadcast.
			if (isDestroying()) {
				return;
			}
			if (mFirstBroadcast) {
				// 删除未处理完的通知栏
				NotificationApiCaller.clearFileManagerNotification(context);
			}
			mFirstBroadcast = false;

			FileManagerBroadcastBean bean = intent
					.getParcelableExtra("extra_file_manager_result");
			// Only running, success and failed are handled; any other status leaves the screen as
			// it is, but the broadcast is still aborted.
			String resultAction = bean.taskStatus;
			mProgress = bean.progress;
			Logger2.d(TAG, "progress " + mProgress + " " + resultAction);
			if ("running".equals(resultAction)) {
				// Example: a progress of 37 shows "37%".
				mProgressText.setText(mProgress + "%");
			} else if ("success"
					.equals(resultAction)) {
				// callList decides whether the destination folder is refreshed. A share directory
				// is refreshed through share_directory_service with the account's bduss and uid;
				// any other folder goes through CloudFileService.syncFileList.
				if (bean.callList) {
					// 移动成功后刷新界面
					if (ShareDirectoryContract.Directories.isShareDirectory(bean.destDir)) {
						// 更新共享目录状态
						IShareDirectory shareDirectoryService = (IShareDirectory) getService("share_directory_service");
						shareDirectoryService.getSubDirectory(
								getApplicationContext(), bean.destDir, false,
								null, AccountUtils.getInstance().getBduss(),
								AccountUtils.getInstance().getUid());
					} else {
						CloudFileService.syncFileList(context, null,
								bean.destDir, false);
					}
				}
				if (mTaskType == 0) {
					ToastUtil2.showToast(context,
							R.string.filemanager_move_sucess);
				} else if (mTaskType == 1) {
					ToastUtil2.showToast(context,
							R.string.filemanager_delete_sucess);
				} else if (mTaskType == 5) {
					ToastUtil2.showToast(context,
							R.string.filemanager_copy_sucess);
				} else if (mTaskType == 6) {
					ToastUtil2.showToast(context, R.string.filemanager_trans_copy_sucess);
				}
				// 移动成功后，退出界面即可
				finish();
			} else if ("failed".equals(resultAction)) {
				// The checks below run in a fixed order and the first match wins: failedType 4,
				// then a non-positive total failure count, then failedType 2, then a taskError
				// other than 36009, -32 and -10, then VIP status, else the out-of-space dialog.
				// Example: failedType 2 with totalFailedCount 0 gives the plain failure toast, not
				// the duplicate list.
				int failedType = bean.failedType;
				int totalFailedCount = bean.totalFailedCount;
				int taskError = bean.taskError;
				// 网络错误，显示网络异常
				if (failedType == 4) {
					ToastUtil2.showToast(context, R.string.network_exception);
					finish();
				} else if (totalFailedCount <= 0) {
					// 提示失败
					if (mTaskType == 0) {
						ToastUtil2.showToast(context,
								R.string.filemanager_move_failed_title);
					} else if (mTaskType == 1) {
						ToastUtil2.showToast(context,
								R.string.filemanager_delete_failed_title);
					} else if (mTaskType == 5) {
						ToastUtil2.showToast(context,
								R.string.filemanager_copy_failed_title);
					} else if (mTaskType == 6) {
						ToastUtil2.showToast(context,
								R.string.filemanager_trans_copy_failed_title);
					}
					finish();
				} else if (2 == failedType) {
					// 如果有重名的文件的话，去弹出重名列表
					Intent intent2 = new Intent(
							FileManagerProgressActivity.this,
							FileManagerDupFilesActivity.class);
					// The duplicate list receives all extras of the broadcast intent plus the task
					// type.
					intent2.putExtras(intent.getExtras());
					intent2.putExtra(
							"extra_task_type",
							mTaskType);
					startActivity(intent2);
					finish();
				} else if (taskError != 36009 && taskError != -32 && taskError != -10) {
					// 非空间不足类错误
					if (taskError == -19) {
						// 保险箱会员引导
						if (mProgressDialog != null) {
							// For taskError -19 the progress dialog is dismissed first so it does
							// not cover the VIP guide.
							mProgressDialog.dismiss();
						}
						SafeBoxVipGuideHelper.INSTANCE.showVipGuide(FileManagerProgressActivity.this.getContext());
						finish();
					} else {
						// Type 5 gets its own message and type 6 gets only a toast and finishes.
						// All other types use the file-not-exist text, and the chosen text is
						// formatted with bean.failedCount.
						int tipContent = R.string.filemanager_file_not_exist_content;
						if (mTaskType == 5) {
							tipContent = R.string.filemanager_copy_file_not_exist_content;
						} else if (mTaskType == 6) {
							ToastUtil2.showToast(context, R.string.filemanager_trans_copy_failed_notice);
							finish();
							return;
						}

						DialogBuilder2 builder = new DialogBuilder2();
						String title = getString(R.string.filemanager_file_not_exist_title);
						String desc = getString(tipContent, bean.failedCount);
						String okbtn = getString(R.string.filemanager_view_detail);
						String cancelbtn = getString(R.string.filemanager_i_know);
						final Dialog dialog = builder.buildWithDesc(
								FileManagerProgressActivity.this, title, desc,
								okbtn, cancelbtn);
						builder.setListener(new DialogCtrListener() {

							@Override
							public void onOkBtnClick() {
								Intent intent2 = new Intent(
										FileManagerProgressActivity.this,
										FileManagerFailedListActivity.class);
								// The broadcast's extras are copied first and this activity's own
								// extras second, so any key present in both takes this activity's
								// value.
								intent2.putExtras(intent.getExtras());
								intent2.putExtras(getIntent());
								startActivity(intent2);
								finish();
							}

							@Override
							public void onCancelBtnClick() {
								// 关闭弹出的对话框
								dialog.dismiss();
								// 隐藏进度对话框
								finish();

								// failedType is captured from the enclosing handler. A value of 3
								// opens the duplicate list; any other value runs
								// FileManagerDialogAction.
								if (failedType == 3) {
									// 如果有重名的文件的话，去弹出重名列表
									Intent intent2 = new Intent(
											FileManagerProgressActivity.this,
											FileManagerDupFilesActivity.class);
									intent2.putExtras(intent.getExtras());
									intent2.putExtra(
											"extra_task_type",
											mTaskType);
									startActivity(intent2);
								} else {
									FileManagerDialogAction action = new FileManagerDialogAction();
									action.execute();
								}

							}
						});
					}
				} else if (AccountUtils.getInstance().isVip()) {
					// The single-button notice is built only when isShowing reports false for this
					// fresh builder. Dismissing the notice finishes this screen.
					DialogBuilder2 dialogBuilder = new DialogBuilder2();
					boolean showing = dialogBuilder.isShowing();
					if (!showing) {
						String title = getString(R.string.dialog_tip_fail_title);
						String desc = getString(R.string.dialog_tip_fail_copy_description);
						String okbtn = getString(R.string.dialog_tip_fail_i_know);
						Dialog dialog = dialogBuilder
								.buildSingleButton(FileManagerProgressActivity.this, title, desc, okbtn);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								FileManagerProgressActivity.this.finish();
							}
						});
						dialog.setCanceledOnTouchOutside(false);
					}
				} else {
					// Non-VIP users get a configurable dialog attached to the top available
					// activity. Dismissing it in any way finishes this screen.
					final Dialog dialog = ConfigDialogBuilder.create(getTopAvailableActivity(),
							1,
							1,
							"save",
							new ConfigDialogCtrListener() {
						@Override
						public void onSelected(String url) {
							// An empty url opens the VIP web page, and a url containing that
							// page's address opens the native VIP screen. Any other url opens in
							// the common web view. Every choice is logged.
							if (TextUtils.isEmpty(url)) {
								UIRouterCaller.startCommonWebViewActivity(getTopAvailableActivity(),
										NetworkConfig.getVipPageUrl());
							} else if(url.contains(NetworkConfig.getVipPageUrl())) {
								PrivilegeCaller.startVipActivity(getTopAvailableActivity(),
										PrivilegeCaller.getVipActivity2FromCopyJob(),
										PrivilegeCaller.getVipActivity2ToSvip());
							} else {
								UIRouterCaller.startCommonWebViewActivity(getTopAvailableActivity(), url);
							}
							NetdiskStatisticsLogForMutilFields.getInstance().recordOp("copy_job_not_enough_storage_dialog_btn_clicked");
						}

						@Override
						public void onCancelBtnClick() {
							// Cancel hands off to the online-task handler with the application
							// context rather than this activity.
							OnlineTaskApiCaller.handleActivity(BaseApplication.getContext().getApplicationContext(),
									6,
									OnlineTaskApiCaller.getOnlineTaskFromPop());
						}
					});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							FileManagerProgressActivity.this.finish();
						}
					});

					if (dialog != null) {
						dialog.show();
					}
					// Logged together with showing the dialog, once per failure broadcast that
					// reaches this branch.
					NetdiskStatisticsLogForMutilFields.getInstance().recordOp("copy_job_not_enough_storage_dialog_display");
				}
			}
			// Runs after every handled status, including running, so lower-priority receivers
			// never see these broadcasts while this screen is listening.
			abortBroadcast();
		}
	};

	@Override
	public void onDestroy() {
		XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
		// Null when onCreate bailed out before registering.
		if (mFileManagerReceiver != null) {
			unregisterReceiver(mFileManagerReceiver);
		}
		// Dismissed here so the dialog window does not outlive the activity.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
		XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
	}

	/**
	 * 创建隐藏任务进度的对话框
	 */
	private void showDialog() {
		DialogBuilder2 builder = new DialogBuilder2();
		// The move title and running text are the defaults for type 0 and any unknown type.
		int titleResId = R.string.filemanage_move;
		// Declared final so the OK listener below can capture it.
		final int runningStringRes;
		if (mTaskType == 1) {
			titleResId = R.string.filemanage_delete;
			runningStringRes = R.string.filemanager_delete_running;
		} else if (mTaskType == 5) {
			titleResId = R.string.filemanage_copy;
			runningStringRes = R.string.filemanager_copy_running;
		} else if (mTaskType == 6) {
			titleResId = R.string.filemanage_trans_copy;
			runningStringRes = R.string.filemanager_trans_copy_running;
		} else {
			runningStringRes = R.string.filemanager_move_running;
		}
		mProgressDialog = builder
				.build(this, titleResId, R.string.filemanage_hide_dialog, -1,
						R.layout.file_manager_progress_dialog_layout);
		mProgressText = (TextView) mProgressDialog
				.findViewById(R.id.progress_text);
		// The initial text shows the percent from the intent, formatted with progress_percent.
		mProgressText
				.setText(getString(R.string.progress_percent, mProgress));
		TextView descText = (TextView) mProgressDialog
				.findViewById(R.id.desc_text);
		ImageView rightImage = (ImageView) mProgressDialog
				.findViewById(R.id.right_image);
		if (mTaskType == 1) {
			descText.setText(R.string.filemanager_delete_running_desc);
			rightImage.setImageResource(R.drawable.filemanager_delete_icon);
		} else if (mTaskType == 5) {
			descText.setText(R.string.filemanager_copy_running_desc);
			rightImage.setImageResource(R.drawable.filemanager_folder_icon);
		} else if (mTaskType == 6) {
			descText.setText(R.string.filemanager_trans_copy_running_desc);
			rightImage.setImageResource(R.drawable.filemanager_folder_icon);
		} else {
			descText.setText(R.string.filemanager_move_running_desc);
			rightImage.setImageResource(R.drawable.filemanager_folder_icon);
		}
		// The OK button hides progress by finishing the screen and moving the last known percent
		// and running text into an ongoing notification.
		builder.setListener(new DialogCtrListener() {

			@Override
			public void onOkBtnClick() {
				// 隐藏进度对话框,并显示通知栏
				finish();
				// 刷新通知栏
				NotificationApiCaller.showFileManagerOngoingNotify(
						FileManagerProgressActivity.this, getString(runningStringRes),
						mProgress, mTaskType);
				NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
						"hide_filemanager_progress_dlg");
			}

			@Override
			public void onCancelBtnClick() {

			}
		});
		builder.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * 以 CLEAR_TOP 方式启动进度界面
	 * 
	 * @param context
	 *            当前Activity
	 */
	public static void finishActivity(Context context) {
		// No task-type extra is added, so any instance this intent creates reads -1 in onCreate
		// and finishes at once. CLEAR_TOP also closes activities above an existing instance, so
		// the call serves to close the progress screen.
		Intent intent = new Intent(context, FileManagerProgressActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
		super.onWindowFocusChanged(hasFocus);
		XrayTraceInstrument.exitOnWindowFocusChanged(this);
	}

}
