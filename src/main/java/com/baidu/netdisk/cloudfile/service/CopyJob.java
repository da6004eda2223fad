/*
 * Runs a copy of cloud files, first checking a configured cap on the local directory count, and
 * only then hands over to the inherited move/copy flow. performExecute makes that decision. The
 * copyFiles override sends the server request through FileManagerApi. The build*Operation
 * overrides all return null, so this class supplies no ContentProviderOperation of its own.
 */
package com.baidu.netdisk.cloudfile.service;

import android.content.ContentProviderOperation;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.FileManagerApi;
import com.baidu.netdisk.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisk.cloudfile.io.model.MoveCopyFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.util.CollectionUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 用于复制操作的Job.
 */
class CopyJob extends MoveCopyJob {
	CopyJob(ServiceRequest request, ArrayList<MoveCopyFile> copyFiles, String bduss, String uid, int type) {
		super(request, copyFiles, bduss, uid, type, 5);
	}

	@Override
	protected void performExecute() {
		// Stays true unless the cap check below finds that copying the selected directories would
		// exceed the limit.
		boolean canCopy = true;
		CloudFileDbHelper dbHelper = new CloudFileDbHelper(mBduss);
		final ConfigStore configStore = ConfigStore.getInstance();
		int databaseMaxCount = configStore.getInt(
				"album_config_max_dir_number", 500);
		int count = dbHelper.getLocalCount();
		Logger2.d("CopyJob", "local count:" + count + " limit count:" + databaseMaxCount);
		// The check runs only once the local count passes half the cap. With the default 500, a
		// local count of 300 exceeds 250; if the selected directories then give a copy count of
		// 250, 300 + 250 = 550 > 500 and the copy is refused.
		if (count > (databaseMaxCount / 2)) {
			ArrayList<String> dirPaths = getDirPaths();
			// Only directories count toward the limit, so a selection of plain files skips the
			// check entirely.
			if (!dirPaths.isEmpty()) {
				int copyCount = dbHelper.copyDirectories(mContext, dirPaths);
				Logger2.d("CopyJob", " copy count:" + copyCount);
				if (count + copyCount > databaseMaxCount) {
					canCopy = false;
				}
			}
		}

		if (canCopy) {
			super.performExecute();
		} else {
			// On refusal the receiver gets result code 2 with -2 under the error key, and the
			// inherited flow never starts.
			if (mResultReceiver != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("com.baidu.netdisk.ERROR", -2);
				mResultReceiver.send(2, bundle);
			}
		}
	}

	/**
	 * Returns an empty list, never null, when mMoveFiles is null or empty or holds no entry marked
	 * as a directory.
	 */
	private ArrayList<String> getDirPaths() {
		ArrayList<String> dirPaths = new ArrayList<String>();
		if (!CollectionUtils.isEmpty(mMoveFiles)) {
			for (MoveCopyFile copyFile : mMoveFiles) {
				if (copyFile.isDir) {
					dirPaths.add(copyFile.path);
				}
			}
		}
		return dirPaths;
	}

	@Override
	protected FileManagerResult copyFiles(List<MoveCopyFile> moveFiles,
			String targetPath, int onDup) throws RemoteException, IOException {
		// Stays null if any of the caught key, algorithm or JSON exceptions is thrown; each is
		// only logged, so the caller gets null, while RemoteException and IOException still
		// propagate.
		FileManagerResult fileManagerResult = null;
		try {
			FileManagerApi fileManagerApi = new FileManagerApi(mBduss, mUid);
			fileManagerResult = fileManagerApi.copyFiles(moveFiles, targetPath,
					onDup);
		} catch (KeyManagementException e) {
			Logger2.e("CopyJob", "", e);
		} catch (UnrecoverableKeyException e) {
			Logger2.e("CopyJob", "", e);
		} catch (NoSuchAlgorithmException e) {
			Logger2.e("CopyJob", "", e);
		} catch (KeyStoreException e) {
			Logger2.e("CopyJob", "", e);
		} catch (JSONException e) {
			Logger2.e("CopyJob", "", e);
		}
		return fileManagerResult;
	}

	@Override
	@Nullable
	protected ContentProviderOperation buildFileOperation(
			@NonNull Uri targetParentUri, @NonNull MoveCopyFile moveCopyFile) {
		// Returns null, as do the update, insert, remove and move builders below.
		return null;
	}

	@Override
	protected ContentProviderOperation buildUpdateOperation(
			CloudFileDbHelper dbHelper, String dstPath, String filename) {
		return null;
	}

	@Override
	protected ContentProviderOperation buildInsertOperation(
			CloudFileDbHelper dbHelper, String dstPath, String orginalFilename,
			boolean ifShareFile) {
		return null;
	}

	@Override
	protected ContentProviderOperation buildRemoveOperation(
			CloudFileDbHelper dbHelper, List<String> serverPaths) {
		return null;
	}

	@Override
	protected boolean isLimitEnabled() {
		return true;
	}

	@Override
	protected ContentProviderOperation buildMoveOperation(
			String orginalFilename, String finalFilename, boolean isShareFile) {
		return null;
	}
}
