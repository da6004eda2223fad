/*
 * Base job that pages a device album's images from the server into a local content-provider table,
 * then reports to a ResultReceiver. performExecute loops over requestImageList, which calls the
 * subclass fetchImageList and stores each page through saveImageList as one batch. mStart is
 * shared state: it is advanced to the server's cursor between pages and decides whether a batch
 * first deletes the album's rows. Subclasses supply the table URI, the per-image operation, the
 * fetch, the result bundle and whether more pages may be fetched.
 */
package com.baidu.netdisk.xpan.service;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.parser.model.CloudImageFile;
import com.baidu.netdisk.xpan.io.parser.model.ListImagesResponse;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

public abstract class GetImageListJob extends BaseReportJob {

    protected final Context mContext;

    private final ResultReceiver mReceiver;
    protected final String mBduss;
    protected final String mUid;
    protected final String mDeviceId;
    protected final String mAlbumId;
    private final String mSortBy;
    /**
     * Not final: it starts from the constructor argument and is replaced by each response's cursor
     * while paging.
     */
    private       int    mStart;
    private final int    pageSize;

    GetImageListJob(Context context, ResultReceiver callback, String bduss, String uid, String device, String album,
                    int start, int size, String orderBy) {
        super("GetImageListJob");
        this.mContext = context;
        this.mReceiver = callback;
        this.mBduss = bduss;
        this.mUid = uid;
        this.mStart = start;
        this.pageSize = size;
        this.mAlbumId = album;
        this.mDeviceId = device;
        this.mSortBy = orderBy;
    }

    @Override
    protected final void performExecute() {

        // Cancels without notifying the receiver when the job's account is no longer the signed-in
        // one.
        if (TextUtils.isEmpty(mBduss) || !mBduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger2.d("GetImageListJob", "action cancel");
            return;
        }

        // The local row count before any paging is the baseline compared after each saved page.
        int start = getImagesCount();
        int times = 0;

        try {
            ListImagesResponse response;
            // keep paging while more data exists and the local count is unchanged, at most four requests
            do {
                response = requestImageList(mSortBy);
                boolean hasMore = response.hasMore != 0;
                // Each page is saved before this check. With mStart 0 and 40 local rows, the first
                // save deletes them and inserts, say, 20, so the count 20 differs from 40 and
                // paging stops after one request.
                if (!canFetchMore() || !hasMore || getImagesCount() != start) {
                    break;
                }
                // The next request starts at the server's cursor; unless that cursor is 0,
                // saveImageList skips the delete.
                mStart = response.cursor;
            } while (++times <= 3);
            // Pages are already stored at this point, so a null receiver only skips the report.
            if (mReceiver == null) {
                return;
            }
            // The bundle is built from the last response only, even when several pages were
            // fetched.
            Bundle data = buildResultBundle(response);
            mReceiver.send(1, data);

        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, mReceiver);
            Logger2.e("GetImageListJob", "", e);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, mReceiver);
            Logger2.e("GetImageListJob", "", e);
        }
    }

    private ListImagesResponse requestImageList(String orderBy) throws RemoteException, IOException {
        try {
            // Fetch and save happen together, so a page is stored before the loop decides whether
            // to continue.
            ListImagesResponse response = fetchImageList(mStart, pageSize, orderBy);
            saveImageList(response);
            return response;
        } catch (KeyManagementException e) {
            Logger2.e("GetImageListJob", e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e("GetImageListJob", e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e("GetImageListJob", e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger2.e("GetImageListJob", e.getMessage(), e);
        } catch (JSONException e) {
            Logger2.e("GetImageListJob", e.getMessage(), e);
        }
        // Key, algorithm and JSON errors end here, including provider failures that applyBatch2
        // rethrows as JSONException. They become a RemoteException with code -1, which
        // performExecute sends through sendRemoteError.
        throw new RemoteException(-1, "", "");
    }

    private void applyBatch2(ArrayList<ContentProviderOperation> operations) throws JSONException {
        try {
            ContentResolver resolver = BaseApplication.getContext().getContentResolver();
            resolver.applyBatch(SmartDeviceContract.CONTENT_AUTHORITY, operations);
            // The list is cleared only after the batch has been applied.
            operations.clear();
        } catch (android.os.RemoteException e) {
            Logger2.e("GetImageListJob", "", e);
            // Provider failures are wrapped as JSONException so they reach requestImageList's
            // handlers.
            throw new JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            Logger2.e("GetImageListJob", "", e);
            throw new JSONException(e.getMessage());
        }
    }

    private void saveImageList(ListImagesResponse response) throws JSONException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        Uri contentUri = getContentUri();

        // Only the first page, start 0, clears the stored rows for this device and album. The
        // delete sits first in the same batch as the inserts, so the new listing replaces the old
        // one.
        if (mStart == 0) {
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newDelete(contentUri).withSelection("device_id=? and ct_id=?",
                            new String[]{mDeviceId, mAlbumId,});
            operations.add(builder.build());
        }
        if (!CollectionUtils.isEmpty(response.list)) {
            for (CloudImageFile image : response.list) {
                final ContentProviderOperation imageOperation = buildImageOperation(image);
                operations.add(imageOperation);
            }
        }
        // The batch is never empty when mStart is 0 because of the delete; on later pages an empty
        // list applies nothing.
        if (!CollectionUtils.isEmpty(operations)) {
            applyBatch2(operations);
        }
    }

    /**
     * The same URI serves the delete, the inserts and getImagesCount, so its rows need device_id
     * and ct_id columns for the selections used here.
     */
    protected abstract Uri getContentUri();

    /**
     * Called once per image in a page; each result joins the same batch.
     */
    protected abstract ContentProviderOperation buildImageOperation(CloudImageFile image);


    /**
     * Receives the final page's response, which is never null because requestImageList throws
     * instead of returning null.
     */
    protected abstract Bundle buildResultBundle(@NonNull ListImagesResponse response);

    protected abstract ListImagesResponse fetchImageList(int start, int pageSize, String sortBy)
            throws KeyManagementException,
                   UnrecoverableKeyException,
                   NoSuchAlgorithmException,
                   KeyStoreException, IOException, JSONException, RemoteException;

    /**
     * Checked each round before paging on; returning false limits the job to one request.
     */
    protected abstract boolean canFetchMore();

    private int getImagesCount() {
        final ContentResolver resolver = mContext.getContentResolver();
        Uri contentUri = getContentUri();

        // Counts only the rows for this device and album id.
        Cursor c = resolver.query(contentUri, new String[]{"COUNT(*)"}, "device_id=? and ct_id=?", new String[]{mDeviceId,
                mAlbumId,}, null);
        // A null cursor is treated as a count of 0.
        if (c == null) {
            return 0;
        }
        int ret = 0;
        try {
            if (c.moveToFirst()) {
                ret = c.getInt(0);
            }
        } finally {
            c.close();
        }

        Logger2.d("GetImageListJob", "getImagesCount " + ret);

        return ret;
    }
}
