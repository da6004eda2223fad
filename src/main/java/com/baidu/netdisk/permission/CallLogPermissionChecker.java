/*
 * Probes call-log read access on a background thread by querying the call log, then reports the
 * outcome to the listener. The write result always stays NO_CERTAIN. Read becomes GRANTED only
 * when the query returns at least one row; an empty log, a null cursor or a rejected query all
 * leave it NO_CERTAIN. The listener is called on the worker thread, not the caller's.
 */
package com.baidu.netdisk.permission;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.permission.IPermissionCheckListener.ResultCheckPermission;

public class CallLogPermissionChecker {

	private final Context mContext;
	private final IPermissionCheckListener listener;

	public CallLogPermissionChecker(Context context,
			IPermissionCheckListener listener) {
		mContext = context;
		this.listener = listener;
	}

	public void checkCallLogPermission() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Cursor cursor = null;
				ResultCheckPermission readResult = ResultCheckPermission.NO_CERTAIN;
				ResultCheckPermission writeResult = ResultCheckPermission.NO_CERTAIN;
				Uri callsUri = ContactsContract.Contacts.CONTENT_URI;
				ContentResolver cr = mContext.getContentResolver();
				String[] projection = new String[] { "number", //
						"name" //
				};
				try {
					cursor = cr.query(CallLog.Calls.CONTENT_URI, projection,
							null, null, null);
					// Only judge the read permission.
					if (null != cursor && cursor.getCount() > 0) {
						readResult = ResultCheckPermission.GRANTED;
					}
				} catch (SecurityException e) {
					Logger2.e("CallLogPermissionCheck", e.getMessage(), e);
				} catch (IllegalArgumentException e) {
					Logger2.e("CallLogPermissionCheck", e.getMessage(), e);
				} catch (UnsupportedOperationException e) {
					Logger2.e("CallLogPermissionCheck", e.getMessage(), e);
				} finally {
					if (null != cursor) {
						cursor.close();
					}
					if (null !=  listener) {
						listener.onCheckResult(readResult, writeResult);
					}
				}
			}
		}).start();
	}
}
