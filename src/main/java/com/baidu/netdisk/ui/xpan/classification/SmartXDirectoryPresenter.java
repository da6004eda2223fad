package com.baidu.netdisk.ui.xpan.classification;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.xpan.ISmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectory;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectoryDetailResponse;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectoryResponse;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Loads the folders a device syncs in one category and removes folders from it, through the
 * device service's directory actions; the page gets the results through
 * {@link IClassificationView}. Results that come after {@link #onDestroy()} are dropped.
 *
 * @param <T> the page's item: {@link SmartDirectory} for the shared folders, a folder's files for
 *            the folder detail
 */
public class SmartXDirectoryPresenter<T> {

    private static final String TAG = "SmartXDirectoryPresenter";

    /** Directory actions of the device service (see SmartClassificationDirectoryJob). */
    static final int OP_ALL_DIRS = 1;
    static final int OP_DIR_DETAIL = 3;
    static final int OP_ADD_DIRS = 4;
    static final int OP_REMOVE_DIRS = 5;

    /** Rows asked per page. */
    static final int PAGE_SIZE = 100;

    /** The most folders removed in one request; a bigger part selection asks the user first. */
    final int mLimitNum = 100;

    @Nullable
    private IClassificationView<T> mView;

    SmartXDirectoryPresenter(@NonNull IClassificationView<T> view) {
        mView = view;
    }

    /**
     * The device's folders of a category, a page from {@code start}, sorted by {@code sortBy}.
     *
     * @param listType how the server lists nested folders (sent as the recursion flag)
     */
    void loadDirectories(Activity activity, int listType, String deviceId, int category, String sortBy, int start) {
        load(activity, OP_ALL_DIRS, deviceId, category, sortBy, start, null, listType);
    }

    /**
     * The files in one of the device's folders, a page from {@code start}.
     */
    void loadDirectoryDetail(Activity activity, String deviceId, int category, String path, int start) {
        load(activity, OP_DIR_DETAIL, deviceId, category, SmartDirectory.SORT_TYPE_NAME, start, path, 1);
    }

    private void load(Activity activity, int op, String deviceId, int category, String sortBy, int start,
                      String path, int listType) {
        ISmartDevice smartDevice = smartDevice(activity);
        if (smartDevice == null) {
            return;
        }
        smartDevice.getSmartClassificationDir(activity.getApplicationContext(),
                new LoadReceiver<T>(this, new Handler()), AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), op, deviceId, category, start, PAGE_SIZE, sortBy, "desc",
                path, listType, 1, null);
    }

    /**
     * Removes folders from the device's sync.
     *
     * @param actionType 1 removes all of the category's folders, 2 the listed ones
     * @param params     the folders, as {@link #buildDeleteParams} gives them
     */
    void deleteDirectories(Activity activity, String deviceId, int category, int actionType, String params) {
        operate(activity, OP_REMOVE_DIRS, deviceId, category, actionType, params);
    }

    /**
     * Adds folders (a JSON array of paths) to the device's sync of a category.
     */
    void addDirectories(Activity activity, String deviceId, int category, int actionType, String params) {
        operate(activity, OP_ADD_DIRS, deviceId, category, actionType, params);
    }

    private void operate(Activity activity, int op, String deviceId, int category, int actionType, String params) {
        ISmartDevice smartDevice = smartDevice(activity);
        if (smartDevice == null) {
            return;
        }
        smartDevice.getSmartClassificationDir(activity.getApplicationContext(),
                new OperateReceiver<T>(this, new Handler()), AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), op, deviceId, category, 0, PAGE_SIZE, null, null,
                null, 1, actionType, params);
    }

    @Nullable
    private static ISmartDevice smartDevice(Activity activity) {
        if (!(activity instanceof BaseActivity)) {
            return null;
        }
        return ((BaseActivity) activity).getService("smart_device_service");
    }

    boolean isWithinLimit(Collection<Integer> selectedPositions) {
        return selectedPositions.size() <= mLimitNum;
    }

    /**
     * The paths of the folders to remove as a JSON array; removing all sends an empty array.
     */
    String buildDeleteParams(boolean isAll, Collection<Integer> selectedPositions, List<SmartDirectory> directories) {
        JSONArray paths = new JSONArray();
        if (!isAll) {
            for (Integer position : selectedPositions) {
                if (position != null && position >= 0 && position < directories.size()) {
                    paths.put(directories.get(position).path);
                }
            }
        }
        return paths.toString();
    }

    void onDestroy() {
        mView = null;
    }

    private static class LoadReceiver<T> extends BaseResultReceiver<SmartXDirectoryPresenter<T>> {

        LoadReceiver(SmartXDirectoryPresenter<T> reference, Handler handler) {
            super(reference, handler, null);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onSuccess(@NonNull SmartXDirectoryPresenter<T> reference, @Nullable Bundle resultData) {
            if (reference.mView == null) {
                return;
            }
            Object result = resultData == null ? null : resultData.getParcelable("com.baidu.netdisk.RESULT");
            if (result instanceof SmartDirectoryResponse) {
                SmartDirectoryResponse response = (SmartDirectoryResponse) result;
                reference.mView.onLoadSuccess(response.directories == null ? new ArrayList<T>()
                        : (List<T>) response.directories, response.actionType, response.hasMore == 1);
            } else if (result instanceof SmartDirectoryDetailResponse) {
                SmartDirectoryDetailResponse response = (SmartDirectoryDetailResponse) result;
                reference.mView.onLoadSuccess(response.directories == null ? new ArrayList<T>()
                        : (List<T>) response.directories, -1, response.hasMore == 1);
            } else {
                reference.mView.onLoadFail();
            }
        }

        @Override
        protected boolean onFailed(@NonNull SmartXDirectoryPresenter<T> reference, @NonNull ErrorType errType,
                                   int errno, @NonNull Bundle resultData) {
            Logger2.d(TAG, "load failed " + errType + " " + errno);
            if (reference.mView != null) {
                reference.mView.onLoadFail();
            }
            return super.onFailed(reference, errType, errno, resultData);
        }
    }

    private static class OperateReceiver<T> extends BaseResultReceiver<SmartXDirectoryPresenter<T>> {

        OperateReceiver(SmartXDirectoryPresenter<T> reference, Handler handler) {
            super(reference, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull SmartXDirectoryPresenter<T> reference, @Nullable Bundle resultData) {
            if (reference.mView != null) {
                reference.mView.onOperateSuccess();
            }
        }

        @Override
        protected boolean onFailed(@NonNull SmartXDirectoryPresenter<T> reference, @NonNull ErrorType errType,
                                   int errno, @NonNull Bundle resultData) {
            if (reference.mView != null) {
                reference.mView.onOperateFail(errType, errno);
            }
            return super.onFailed(reference, errType, errno, resultData);
        }
    }
}
