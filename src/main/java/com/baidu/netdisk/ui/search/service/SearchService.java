package com.baidu.netdisk.ui.search.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseScheduledService;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;

/**
 * Service type 44, the search page's semantic query: ACTION_SEARCH_QUERY_SEMANTICS has the server
 * split the text (EXTRAS_QUERY_TEXT) into the persons, places, things and times it names; the
 * answer, a SearchResultResponse under com.baidu.netdisk.RESULT, goes to the request's receiver.
 * A newer query replaces one still waiting, so an older answer cannot follow a newer one.
 */
public class SearchService extends BaseScheduledService {

    public static final int SERVICE_TYPE = 44;

    public static final String ACTION_SEARCH_QUERY_SEMANTICS = "com.baidu.netdisk.ui.ACTION_SEARCH_QUERY_SEMANTICS";

    public static final String EXTRAS_QUERY_TEXT = "com.baidu.netdisk.ui.search.service.EXTRAS_QUERY_TEXT";

    public SearchService(JobScheduler2 scheduler) {
        super(scheduler);
    }

    @Override
    protected void handleAction(Intent intent, String bduss, String uid, String action,
                                ResultReceiver receiver, Context context) {
        if (ACTION_SEARCH_QUERY_SEMANTICS.equals(action)) {
            mScheduler.remove(SearchSemanticsJob.NAME);
            mScheduler.schedule(new SearchSemanticsJob(intent.getStringExtra(EXTRAS_QUERY_TEXT), receiver,
                    bduss, uid));
        }
    }
}
