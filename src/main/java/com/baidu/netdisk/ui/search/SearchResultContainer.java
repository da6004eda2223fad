/*
 * Drives the search result page: event 1015 sets a new query and starts both a picture-class
 * search and a file search, while event 1020 reruns only the file search. The picture-class search
 * first matches the query against people, location and tag data that three loaders keep in
 * resultLoader, and asks a service only on a miss. The file search calls CloudFileService on an io
 * thread. Answers return through two result receivers and reach the page as UiEvents that fill
 * child lists 1013 and 1010. Loaders start in createContainerView and stop, together with any
 * pending search, in onDestroyView.
 */
package com.baidu.netdisk.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.kernel.architecture.debug.Log;
import com.baidu.netdisk.main.caller.SecondPwdCaller;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.search.service.SearchResultQueryBin;
import com.baidu.netdisk.ui.search.service.SearchResultResponse;
import com.baidu.netdisk.uiframe.container.GroupContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListInfo;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.bralatec.themeskin.attr.entity.SkinAttr;
import com.bralatec.themeskin.base.SkinBaseActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchResultContainer extends GroupContainer {

    private SearchResultReceiver searchReceiver;
    /**
     * Created on the first service request and reused after that; it delivers on the main looper.
     */
    private SearchAladdinResultReceiver aladdinReceiver;

    /**
     * Cursor callbacks for all three loaders; its parsed data is what showAladdinResult matches
     * queries against.
     */
    private SearchResultLoader resultLoader = new SearchResultLoader();

    protected String mQueryText = "";

    private io.reactivex.disposables.Disposable mDisposable;

    @Override
    protected ViewGroup createContainerView() {
        // A Handler made without a Looper uses the calling thread's, so file search results arrive
        // on the thread that builds the view.
        searchReceiver = new SearchResultReceiver(this, new Handler(), null);

        CoordinatorLayout coordinatorLayout =
                new CoordinatorLayout(getActivity());
        coordinatorLayout.setVisibility(View.GONE);

        // One callback object serves all three loaders and tells them apart by id.
        getFragment().getLoaderManager().initLoader(
                SearchResultLoader.ID_LOADER_PEOPLE, null, resultLoader);
        getFragment().getLoaderManager().initLoader(
                SearchResultLoader.ID_LOADER_LOCATION, null, resultLoader);
        getFragment().getLoaderManager().initLoader(
                SearchResultLoader.ID_LOADER_THINGS, null, resultLoader);

        // A background is set only in a skin-aware activity, where it is registered so it follows
        // skin changes.
        if (getActivity() instanceof SkinBaseActivity) {
            List<SkinAttr> dynamicAttrs = new ArrayList<SkinAttr>();
            dynamicAttrs.add(new SkinAttr("background", R.color.bg_dn_home_page));

            ((SkinBaseActivity) getActivity()).getInflaterFactory().dynamicAddSkinEnableView(getActivity(), coordinatorLayout, dynamicAttrs);
        }

        return coordinatorLayout;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Destroying the loaders stops their callbacks, and disposing drops a file search that has
        // not yet run.
        getFragment().getLoaderManager().destroyLoader(
                SearchResultLoader.ID_LOADER_PEOPLE);
        getFragment().getLoaderManager().destroyLoader(
                SearchResultLoader.ID_LOADER_LOCATION);
        getFragment().getLoaderManager().destroyLoader(
                SearchResultLoader.ID_LOADER_THINGS);

        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        super.onCommonEvent(event);

        switch (event.what) {
            // 1020 repeats the file search for the current query; 1015 replaces the query and runs
            // the picture-class search first.
            case 1020: {
                startQuery();
                break;
            }
            case 1015: {
                mQueryText = (String) event.obj;

                startAladdinQuery();
                startQuery();
                break;
            }

        }
        return false;
    }

    private void startAladdinQuery() {
        if (TextUtils.isEmpty(mQueryText)) {
            return;
        }

        // List 1013 is emptied before any lookup, so it stays empty unless this query finds a
        // match.
        postStatusEvent(1016);

        postListEvent(1013, new CommonListInfo());

        // A local match ends the request here, with no network call.
        if (showAladdinResult(SearchResultQueryBin.fromQueryText(mQueryText), true)) {
            return;
        }

        if (!BaseServiceHelper.checkNetwork(getActivity(), aladdinReceiver)) {
            return;
        }

        if (aladdinReceiver == null) {
            aladdinReceiver = new SearchAladdinResultReceiver(this,
                    new Handler(Looper.getMainLooper()));
        }

        // The request carries the account, the receiver, service type 44 and the query;
        // aladdinReceiver reads a SearchResultResponse from the reply.
        Intent intent = BaseServiceHelper.createServiceIntent(getActivity(),
                AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(),
                aladdinReceiver).setAction("com.baidu.netdisk.ui.ACTION_SEARCH_QUERY_SEMANTICS")
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 44)
                .putExtra("com.baidu.netdisk.ui.search.service.EXTRAS_QUERY_TEXT", mQueryText);
        getActivity().startService(intent);
    }

    /**
     * With queryChanged true (the local attempt), any non-empty info is shown whatever
     * intersectInfo returns. With false (a service reply), only a true return counts. A shown
     * match is logged by label, posted as event 1018 (which SearchAladdinTitle keeps for its
     * click), and placed in list 1013.
     */
    private boolean showAladdinResult(SearchResultQueryBin querBin, boolean queryChanged) {
        PictureClassInfo pictureClassInfo = new PictureClassInfo();

        boolean ret = PictureClassInfo.intersectInfo(resultLoader.getInfo(), querBin, pictureClassInfo);
        // Example: an empty local match returns false, so startAladdinQuery goes on to the
        // service.
        if (queryChanged) {
            if (pictureClassInfo.isEmpty()) {
                return false;
            }
        } else {
            if (!ret) {
                return false;
            }
        }

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_aladdin_show_info",
                Integer.toString(pictureClassInfo.getLabel()));

        postPictureClassInfo(pictureClassInfo);

        postListEvent(1013, new SearchPageBuilder()
                .buildResultListInfo(pictureClassInfo));
        return true;
    }


    private void startQuery() {
        if (TextUtils.isEmpty(mQueryText)) {
            return;
        }

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("netdisk_search_click", mQueryText);

        postStatusEvent(1014);

        postListEvent(1010, new CommonListInfo());

        findChildContainer(1010).setRunningData("SearchQueryText", mQueryText);

        // Only the latest file search is kept: disposing the old subscription drops it if its io
        // work has not begun.
        if (mDisposable != null) {
            mDisposable.dispose();
        }

        // The token is read now, on the calling thread, but mQueryText is read when the io task
        // runs, so a query changed in between is the one searched.
        mDisposable = Observable.just(
                AccountUtils.getInstance().getBduss())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String bduss) throws Exception {
                        Context context = NetDiskApplication.getContext();

                        CloudFileDbHelper cloudFileDbHelper = new CloudFileDbHelper(bduss);
                        cloudFileDbHelper.saveTo(context);

                        // searchReceiver fills list 1010 with the default list info on success or
                        // on an ordinary failure.
                        CloudFileService.searchFiles(context, searchReceiver, mQueryText, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("uiframe", "", throwable);
                    }
                });
    }

    /**
     * Status events differ only in target: 1016 for the picture-class search, 1014 for the file
     * search.
     */
    private void postStatusEvent(int dstID) {
        UiEvent event = new UiEvent();
        event.to = dstID;
        event.what = 1016;
        event.arg1 = 8;
        postEventToPage(event);
    }

    private void postPictureClassInfo(PictureClassInfo pictureClassInfo) {
        UiEvent event = new UiEvent();
        event.what = 1018;
        event.obj = pictureClassInfo;
        postEventToPage(event);
    }

    /**
     * Code 1006 carries a list info to the target child; startQuery and startAladdinQuery send an
     * empty one before searching.
     */
    private void postListEvent(int dstID, CommonListInfo listInfo) {
        UiEvent event = new UiEvent();
        event.to = dstID;
        event.what = 1006;

        event.obj = listInfo;
        postEventToPage(event);
    }

    /**
     * SearchFileContainer overrides this; SearchResultReceiver is an inner class and calls it on
     * the enclosing container, so the override applies.
     */
    protected CommonListInfo createDefaultListInfo() {
        return new SearchPageBuilder().buildCursorListInfo();
    }

    /**
     * 搜索结果的Receiver回调类
     */
    private class SearchResultReceiver extends BaseResultReceiver<SearchResultContainer> {

        SearchResultReceiver(SearchResultContainer object, android.os.Handler handler, ReceiverCallback callback) {
            super(object, handler, callback);
        }

        @Override
        protected boolean onInterceptResult(@NonNull SearchResultContainer object, int resultCode,
                                            @Nullable Bundle resultData) {
            // With the activity gone or finishing, the base class's decision is returned inverted.
            if (object.getActivity() == null || object.getActivity().isFinishing()) {
                return !super.onInterceptResult(object, resultCode, resultData);
            }
            return super.onInterceptResult(object, resultCode, resultData);
        }

        @Override
        protected void onSuccess(@NonNull SearchResultContainer object, @Nullable Bundle resultData) {
            super.onSuccess(object, resultData);
            if (object == null) {
                return;
            }
            object.postListEvent(1010,
                    createDefaultListInfo());
        }

        @Override
        protected boolean onFailed(@NonNull SearchResultContainer object, @NonNull ErrorType errorType, int resultCode,
                                   @NonNull Bundle resultData) {
            if (resultData.getBoolean("com.baidu.netdisk.ERROR_NETWORK")) {
                ToastUtil2.showToast(R.string.network_error);
            }
            boolean handled = SecondPwdCaller.handleSecondPwdErrorHandlerError(
                    object.getActivity(), resultCode);
            // A failure handled as a second-password error returns the inverted base result and
            // leaves list 1010 empty; other failures fill it with the default list info.
            if (handled) {
                return !super.onFailed(object, errorType, resultCode, resultData);
            }
            object.postListEvent(1010,
                    createDefaultListInfo());
            return super.onFailed(object, errorType, resultCode, resultData);
        }


    }

    /**
     * Static, so it reaches the container only through the object passed to its callbacks.
     */
    private static class SearchAladdinResultReceiver extends BaseResultReceiver<SearchResultContainer> {

        private SearchAladdinResultReceiver(@NonNull SearchResultContainer object, @NonNull android.os.Handler handler) {
            super(object, handler, null);
        }

        @Override
        protected boolean onInterceptResult(@NonNull SearchResultContainer object, int resultCode,
                                            @Nullable Bundle resultData) {
            if (object.getActivity() == null || object.getActivity().isFinishing()) {
                return !super.onInterceptResult(object, resultCode, resultData);
            }
            return super.onInterceptResult(object, resultCode, resultData);
        }

        @Override
        protected void onSuccess(@NonNull SearchResultContainer object, @Nullable Bundle resultData) {
            super.onSuccess(object, resultData);
            if (object == null) {
                return;
            }

            // Matched with queryChanged false, so it is shown only when intersectInfo returns
            // true; a reply with no response or no query shows nothing.
            SearchResultResponse response = (SearchResultResponse) resultData.get("com.baidu.netdisk.RESULT");
            if (response != null && response.mQuery != null) {
                object.showAladdinResult(response.mQuery, false);
            }
        }

        @Override
        protected boolean onFailed(@NonNull SearchResultContainer object, @NonNull ErrorType errorType, int resultCode,
                                   @NonNull Bundle resultData) {

            // Failures are ignored: no toast, and list 1013 stays empty.
            return false;
        }

    }
}
