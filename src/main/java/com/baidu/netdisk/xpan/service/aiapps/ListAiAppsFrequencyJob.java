/*
 * Pages through the full AI-app list. performExecute calls fetchPage repeatedly, advancing mStart
 * by each page's count until the server's has-more flag is false, and reports the first page's
 * count once to the receiver. It then stores the finish time under last_list_all_aiapps_time and
 * fetches the recommend sort config. fetchPage turns setup and JSON failures into a
 * RemoteException with code -1, so every failure inside the loop ends in the RemoteException or
 * IOException handler.
 */
package com.baidu.netdisk.xpan.service.aiapps;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.xpan.io.aiapps.AiAppsApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class ListAiAppsFrequencyJob extends BaseReportJob {

    private final Context mContext;
    private final ResultReceiver mReceiver;

    private final String mBduss;
    private final String mUid;
    private final int limit;
    /**
     * mStart is advanced by each page's count. A second run of the same job would therefore
     * continue from where the last run stopped, not from the original start.
     */
    private int mStart;
    /**
     * Starts true and is cleared after the first reply, so a successful run sends at most one
     * success message however many pages it fetches.
     */
    private boolean firstResultSent = true;

    public ListAiAppsFrequencyJob(Context context, ResultReceiver mReceiver, String bduss, String uid, int start, int limit) {
        super("ListAiAppsFrequencyJob");
        mContext = context;
        this.mReceiver = mReceiver;
        mBduss = bduss;
        mUid = uid;
        mStart = start;
        this.limit = limit;
    }

    @Override
    protected void performExecute() throws Exception {
        // The BDUSS may have changed since the job was queued, and a mismatch ends the job with no
        // reply to the receiver.
        if (!mBduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger2.d("ListAiAppsFrequencyJob", "action cancel");
            return;
        }
        try {
            boolean more;
            do {
                Pair<Integer, Boolean> pair = fetchPage();
                more = pair.second;
                // Example: with start 0 and pages of 20, 20 and 5, mStart becomes 20, then 40,
                // then 45, and the loop stops after the page whose flag is false.
                mStart += pair.first;

                // Only the first page's count is reported. If a later page fails, the receiver
                // gets an error reply after having already received this success.
                if (firstResultSent && mReceiver != null) {
                    // 只在第一页返回后通知一次
                    Bundle data = new Bundle();
                    data.putInt("com.baidu.netdisk.RESULT_SUCCESS", pair.first);
                    mReceiver.send(1, data);
                    firstResultSent = false;
                }
            } while (more);

            // The timestamp is written only after every page has succeeded. A failure in any page
            // skips both the timestamp and the config fetch.
            final long currentTimeMillis = System.currentTimeMillis();
            ConfigPreferences.getInstance().putLong("last_list_all_aiapps_time", currentTimeMillis);
            ConfigPreferences.getInstance().commit();

            // Any failure here is logged and swallowed, so it cannot affect the success already
            // sent or the saved timestamp.
            fetchRecommendSortConfig();
        } catch (RemoteException e) {
            Logger2.e("ListAiAppsFrequencyJob", e.getMessage(), e);
            BaseServiceHelper.sendRemoteError(e, mReceiver);
        } catch (IOException e) {
            Logger2.e("ListAiAppsFrequencyJob", e.getMessage(), e);
            BaseServiceHelper.sendNetworkError(e, mReceiver);
        }
    }

    /**
     * @return available count and whether more data is available
     */
    private Pair<Integer, Boolean> fetchPage() throws RemoteException, IOException {
        // Each of the five setup and parse exceptions is logged and then replaced by the
        // RemoteException(-1) thrown after the try, so callers see only RemoteException or
        // IOException.
        try {
            return new AiAppsApi(mBduss, mUid).getSkuList(mStart, limit);
        } catch (KeyManagementException e) {
            Logger2.e("ListAiAppsFrequencyJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.e("ListAiAppsFrequencyJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.e("ListAiAppsFrequencyJob", "", e);
        } catch (KeyStoreException e) {
            Logger2.e("ListAiAppsFrequencyJob", "", e);
        } catch (JSONException e) {
            Logger2.e("ListAiAppsFrequencyJob", "", e);
        }
        // 失败
        throw new RemoteException(-1, "", "");
    }

    private void fetchRecommendSortConfig() {
        try {
            new AiAppsApi(mBduss, mUid).getConfigList();
        } catch (KeyManagementException e) {
            Logger2.w("ListAiAppsFrequencyJob", "getAiAppsRecommendSortConfig", e);
        } catch (UnrecoverableKeyException e) {
            Logger2.w("ListAiAppsFrequencyJob", "getAiAppsRecommendSortConfig", e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.w("ListAiAppsFrequencyJob", "getAiAppsRecommendSortConfig", e);
        } catch (KeyStoreException e) {
            Logger2.w("ListAiAppsFrequencyJob", "getAiAppsRecommendSortConfig", e);
        } catch (JSONException e) {
            Logger2.w("ListAiAppsFrequencyJob", "getAiAppsRecommendSortConfig", e);
        } catch (IOException e) {
            Logger2.w("ListAiAppsFrequencyJob", "getAiAppsRecommendSortConfig", e);
        } catch (RemoteException e) {
            Logger2.w("ListAiAppsFrequencyJob", "getAiAppsRecommendSortConfig", e);
        }
    }
}
