/*
 * Copies the photo files recorded for one baby's person id. It looks up their ids in the local
 * file-number table, resolves those ids to server paths and names, and then runs the inherited
 * copy flow. On top of the parent handling, it reports to the result receiver: code 1 for success,
 * code 3 with a forward-only progress value while running, and code 2 for failure or when there is
 * nothing to copy. mTotalCount and mCopyProgress persist across the progress callbacks of one
 * execution.
 */
package com.baidu.netdisk.cloudfile.service;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisk.cloudfile.io.model.MoveCopyFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.filenum.storage.db.FileNumberContract;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;

import java.util.ArrayList;

/**
 * 用于复制宝宝的照片成长档案.
 */
class CopyJobForBaby extends CopyJob {
	/** 宝宝的pid */
	private String mPersonId;
	/** 总文件数 */
	private int mTotalCount = 0;
	/** 本次复制进度 */
	private int mCopyProgress = 0;

	CopyJobForBaby(ServiceRequest request, String bduss, int type,
			String pId) {
		// No file list or uid is passed; performExecute fills mMoveFiles from the database before
		// the parent runs.
		super(request, null, bduss, null, type);
		mPersonId = pId;
	}

	@Override
	protected void performExecute() {
		// This must happen before super.performExecute, whose directory check reads mMoveFiles.
		// Every entry built here is a non-directory, so that check finds no directory paths and
		// never refuses the copy.
		mMoveFiles = queryCopyFiles();
		if (CollectionUtils.isEmpty(mMoveFiles)) {
			Logger2.e("CopyJobForBaby", "copyFiles is empty");
			if(mResultReceiver != null){
				mResultReceiver.send(2, Bundle.EMPTY);
			}
			return;
		}
		// Kept so that a failed batch can be compared with the full count to tell whether it is
		// the last one.
		mTotalCount = mMoveFiles.size();
		super.performExecute();
	}

	@Override
	protected void handleCopyResponse(FileManagerTaskResponse response, int onDup, int moveFileSize, int totalNum, String serviceTaskId, boolean isRandomSchedule) {
		// The parent handling always runs first; receiver notices follow only when a receiver is
		// set.
		super.handleCopyResponse(response, onDup, moveFileSize, totalNum, serviceTaskId, isRandomSchedule);
		if(mResultReceiver == null){
			return;
		}
		if (response != null) {
			Logger2.d("CopyJobForBaby", "state:" + response.status);
			if (TextUtils.equals("success", response.status)) {
				mResultReceiver.send(1, Bundle.EMPTY);
			} else if (TextUtils.equals("running", response.status)) {
				Bundle bundle = new Bundle();
				// Progress only moves forward and is capped at 100. With mCopyProgress at 40, a
				// reported 30 leaves it at 40, and a reported 120 becomes 100.
				if (response.progress > 0 && response.progress > mCopyProgress) {
					mCopyProgress = response.progress;
					if(mCopyProgress > 100){
						mCopyProgress = 100;
					}
				}
				Logger2.d("CopyJobForBaby", "mCopyProgress: " + mCopyProgress);
				bundle.putInt("extra_file_manager_progress",
						mCopyProgress);
				mResultReceiver.send(3, bundle);
			} else if (TextUtils.equals("failed", response.status)) {
				// A failed batch that is not the last still reports code 1, so only a failure in
				// the final batch reaches the receiver as code 2.
				if (moveFileSize < mTotalCount) {//不是该次调用中最后一组任务.
					mResultReceiver.send(1, Bundle.EMPTY);
				} else {//该次调用中最后一组任务的当前状态
					mResultReceiver.send(2, Bundle.EMPTY);
				}
			} else {
				Logger2.d("CopyJobForBaby", "do not handler state");
			}
		} else {
			// A null response is reported as failure, code 2.
			mResultReceiver.send(2, Bundle.EMPTY);
		}

	}

	/** 从数据库中查询将要复制的文件列表.
	 * @return 从数据库中查询将要复制的文件列表.
	 */
	private ArrayList<MoveCopyFile> queryCopyFiles() {
		// Returns null when the person has no file ids; performExecute treats that the same as an
		// empty list.
		ArrayList<Long> fileIds = queryBabyFileIds(mPersonId);
		if (CollectionUtils.isEmpty(fileIds)) {
			return null;
		}

		ArrayList<MoveCopyFile> copyFiles = new ArrayList<MoveCopyFile>(fileIds.size());
		// The ids are longs, so joining them needs no quoting; for example, ids 12 and 34 give fid
		// IN(12,34).
		String where = "fid IN("
				+ TextUtils.join(",", fileIds) + ")";
		Cursor cursor = mContext.getContentResolver().query(
				CloudFileContract.CloudFileUris2.getUri(mBduss), new String[] {
						"server_path", "file_name" }, where,
				null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						String path = cursor.getString(0);
						String name = cursor.getString(1);
						// Each row becomes a non-directory entry with the default file type.
						copyFiles.add(new MoveCopyFile(path, name,
								FileJobConstants.DEFAULT_FILE_TYPE, false));
					} while (cursor.moveToNext());
				}
			} finally {
					if(cursor != null){
						cursor.close();
					}
			}
		}
		return copyFiles;
	}

	/**
	 * Returns null for an empty person id, a null cursor or no matching rows; otherwise it returns
	 * every baby_fid stored for that person.
	 */
	private ArrayList<Long> queryBabyFileIds(String personId) {
		if (TextUtils.isEmpty(personId)) {
			return null;
		}
		ArrayList<Long> fileIds = null;
		
		Cursor cursor = mContext.getContentResolver().query(
				FileNumberContract.BabyFileNumbers.getUri(mBduss),
				new String[] { "baby_fid" },
				"person_id=?", new String[] { personId },
				null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					fileIds = new ArrayList<Long>();
					do {
						long id = cursor.getLong(0);
						fileIds.add(id);
					} while (cursor.moveToNext());
				}
			} finally {
					if(cursor != null){
						cursor.close();
					}
			}
		}
		return fileIds;
	}

}
