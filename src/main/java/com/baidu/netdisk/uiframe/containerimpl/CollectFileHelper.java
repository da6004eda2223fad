/*
 * Adds and removes cloud files from the user's collection for an option bar view. Each request
 * builds an id list from the records, keeping only those whose collected flag fits the action, and
 * hands it to CloudFileService with a result receiver. The receivers toast the outcome and, on
 * success, call back into the option bar view only while its activity exists and is not finishing.
 */
package com.baidu.netdisk.uiframe.containerimpl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.uiframe.ICollectFileHelper;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.IOptionBarView;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CollectFileHelper implements ICollectFileHelper{
    private   IOptionBarView optionBarView;
    private Context mContext;
    private CollectionReceiver collectionReceiver;
    private CancelCollectionReceiver cancelCollectionReceiver;

    public CollectFileHelper(IOptionBarView optionBarView) {
        this.optionBarView = optionBarView;
        mContext= optionBarView.getContext();
        // Each receiver's Handler is bound to the thread that builds the helper, so that thread
        // needs a Looper, normally the main thread.
        collectionReceiver = new CollectionReceiver(this, new Handler());
        cancelCollectionReceiver = new CancelCollectionReceiver(this, new Handler());
    }

    /**
     * 收藏
     */
    @Override
    public  void addToCollection(List<CloudFile> records) {
        // Only records not yet collected count, and only the first matching id is sent: for
        // uncollected records x and y, just x is added.
        ArrayList<Long> fileIds = collectIds(records,false);
        if (CollectionUtils.isNotEmpty(fileIds)) {
            CloudFileService.addCollection(optionBarView.getActivity(), collectionReceiver, fileIds.get(0));
        }
    }

    /**
     * 取消收藏
     */
    @Override
    public  void cancelCollection(List<CloudFile> records) {
        ArrayList<Long> fileIds = collectIds(records, true);
        if (CollectionUtils.isNotEmpty(fileIds)) {
            // All matching ids go out in one JSON array string; ids 5 and 7 become [5,7].
            String ids = new JSONArray(fileIds).toString();
            CloudFileService.cancelCollection(optionBarView.getActivity(), cancelCollectionReceiver, ids);
        }
    }

    /**
     * Returns null for a null or empty list, otherwise the ids of non-null records whose
     * collection flag equals isCollected, which may be empty. Example: [a collected, b not, null]
     * with isCollected false gives [b's id].
     */
    @Nullable
    private ArrayList<Long> collectIds(List<CloudFile> records, boolean isCollected){
        ArrayList<Long> fileIds = new ArrayList<>();
        if (records == null || records.size() == 0) {
            return null;
        }
        for (CloudFile record : records) {
            if (record != null && record.isCollectionFile() == isCollected) {
                fileIds.add(record.id);
            }
        }
        return fileIds;
    }

    public static class CancelCollectionReceiver extends BaseResultReceiver<CollectFileHelper> {

        CancelCollectionReceiver(CollectFileHelper target, Handler handler) {
            super(target, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull CollectFileHelper target, @Nullable Bundle result) {
            super.onSuccess(target, result);
            ToastUtil2.showToast(R.string.cancel_collection_success);
            // The activity check keeps the callback away from a page that is gone or finishing;
            // the toast shows either way.
            if(target.optionBarView.getActivity() != null && !target.optionBarView.getActivity().isFinishing()){
                target.optionBarView.cancelCollectionSuccess(1);
            }
        }

        @Override
        protected boolean onFailed(@NonNull CollectFileHelper target, @NonNull ErrorType errorType, int errorNo, @NonNull Bundle data) {
            // The error code and network flag are read from the result bundle; a network failure
            // takes priority over the code, and code 10002 selects
            // cancel_collection_fail_partial_fail instead of the generic message.
            int error = data.getInt("com.baidu.netdisk.ERROR");
            if (data.getBoolean("com.baidu.netdisk.ERROR_NETWORK")) {
                ToastUtil2.showToast(R.string.network_error);
            } else {
                if (error == 10002) {
                    ToastUtil2.showToast(R.string.cancel_collection_fail_partial_fail);
                } else {
                    ToastUtil2.showToast(R.string.cancel_collection_fail);
                }
            }
            // The base class's return value is passed through unchanged.
            return super.onFailed(target, errorType, errorNo, data);
        }
    }

    public static class CollectionReceiver extends BaseResultReceiver<CollectFileHelper> {

        CollectionReceiver(CollectFileHelper target, Handler handler) {
            super(target, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull CollectFileHelper target, @Nullable Bundle result) {
            super.onSuccess(target, result);
            ToastUtil2.showToast(R.string.add_collection_success);
           if(target.optionBarView.getActivity() != null && !target.optionBarView.getActivity().isFinishing()){
               target.optionBarView.onCollectionSuccess(1);
           }
        }

        @Override
        protected boolean onFailed(@NonNull CollectFileHelper target, @NonNull ErrorType errorType, int errorNo, @NonNull Bundle data) {
            int error = data.getInt("com.baidu.netdisk.ERROR");

            if (data.getBoolean("com.baidu.netdisk.ERROR_NETWORK")) {
                ToastUtil2.showToast(R.string.network_error);
            } else {
                // Code 10001 selects add_collection_fail_exceed_upper_limit; any other non-network
                // code gets add_collection_fail.
                if (error == 10001) {
                    ToastUtil2.showToast(R.string.add_collection_fail_exceed_upper_limit);
                } else {
                    ToastUtil2.showToast(R.string.add_collection_fail);
                }
            }
            return super.onFailed(target, errorType, errorNo, data);
        }
    }

}
