/*
 * Routes a scheme request through several stages and reports each outcome as a statistics event. A
 * "senior" parameter swaps in that scheme first and keeps the original as a fallback. Aliases then
 * rewrite the dispatcher key, interceptors may claim the request, a dispatcher registered at
 * runtime for the request's path is tried, and finally the superclass's class-based lookup runs. A
 * failed dispatch falls to a "backup" scheme, and status 301 or 302 leads to the senior fallback
 * or an upgrade report. Class and alias tables are static and shared by all instances, while
 * runtime dispatchers belong to each instance.
 */
package com.baidu.searchbox.unitedscheme;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.searchbox.unitedscheme.intercept.InterceptorManager;
import com.baidu.searchbox.unitedscheme.intercept.Interceptor2;
import com.baidu.searchbox.unitedscheme.util.SchemeUtils;

/**
 * 默认分发器,根据注册情况进行分发
 */
public class UnitedSchemeDispatcher extends UnitedSchemeBaseDispatcher {
    private static final String TAG = "b";

    /**
     * Shared by every instance, and each constructor clears it and adds the registry's
     * interceptors again.
     */
    private static InterceptorManager interceptorManager = new InterceptorManager();

    /**
     * Per-instance dispatchers keyed by dispatcher path, filled by registerDispatcher and
     * consulted before the superclass lookup.
     */
    private HashMap<String, UnitedSchemeBaseDispatcher> dispatchers = new HashMap<>();

    /**
     * Maps a dispatcher name to its class and is rebuilt by every constructor, so the latest
     * instance's registry decides lookups for all instances.
     */
    private static HashMap<String, Class<? extends UnitedSchemeBaseDispatcher>> dispatcherClasses = new HashMap<>();

    /**
     * Maps an alias to the real dispatcher key, filled by the dispatchers the constructor keeps,
     * and applied before interception.
     */
    private static HashMap<String, String> schemeAliases = new HashMap<>();

    /**
     * Recent scheme URIs with timestamps, trimmed by recordRecentScheme.
     */
    public static Queue<SchemeRecord> recentSchemes = new ConcurrentLinkedQueue<>();

    public UnitedSchemeDispatcher() {
        DispatcherRegistry dispatcherRegistry = new DispatcherRegistry();
        dispatcherClasses.clear();
        interceptorManager.clearInterceptors();
        schemeAliases.clear();
        // When two dispatchers share a name, only the first is kept and only its aliases are
        // added.
        for (UnitedSchemeBaseDispatcher dispatcher : dispatcherRegistry.dispatcherList.getList()) {
            if (dispatcherClasses.get(dispatcher.getDispatcherName()) == null) {
                dispatcherClasses.put(dispatcher.getDispatcherName(), dispatcher.getClass());
                dispatcher.fillAliases(schemeAliases);
            }
        }
        for (Interceptor2 interceptor : dispatcherRegistry.interceptorList.getList()) {
            interceptorManager.addInterceptor(interceptor);
        }
    }

    public void registerDispatcher(String key, UnitedSchemeBaseDispatcher dispatcher) {
        if (TextUtils.isEmpty(key) || dispatcher == null) {
            return;
        }
        dispatchers.put(key, dispatcher);
    }

    /**
     * do dispatch of request in default dispatcher
     *
     * @param context Android context
     * @param request scheme request
     * @return whether the request was handled
     */
    @Override
    public boolean dispatch(Context context, SchemeRequest request) {
        return dispatch(context, request, null);
    }

    /**
     * do dispatch of request in default dispatcher
     *
     * @param context    Android context
     * @param request    scheme request
     * @param handler callback handler
     * @return whether the request was handled
     */
    @Override
    public boolean dispatch(Context context, SchemeRequest request, CallbackHandler handler) {

        recordRecentScheme(request);
        SchemeRequest seniorRequest = null;
        // With a "senior" parameter, the senior scheme is dispatched now, and the original request
        // minus that parameter is kept for a retry if the senior one ends in 301 or 302.
        if (request.getParam("senior") != null) {
            final String seniorScheme = request.getParam("senior");

            seniorRequest = request.copy();
            seniorRequest.removeParam("senior");

            request = new SchemeRequest(Uri.parse(seniorScheme), request.getSource());
        }

        String launchDispatcherName = request.getDispatcherKey();
        if (schemeAliases.get(launchDispatcherName) != null) {
            request.replaceDispatcherKey(launchDispatcherName, schemeAliases.get(launchDispatcherName));
        }

        // 默认分发前先经过拦截器拦截
        if (interceptorManager.intercept(context, request, handler)) {
            // Intercepted requests always count as handled, and a missing result is reported as
            // status 0.
            SchemeUtils.sendCallback(handler, request, request.result);

            if (request.result != null) {
                reportStatus(request, request.result.optInt("status", -1));
            } else {
                reportStatus(request, 0);
            }

            return true;
        }

        /*
          preSchemeRequest:
          1. schemeAliases
        */
        final SchemeRequest preSchemeRequest = request.copy();

        boolean isSuccess = false;

        // The copy, made after aliasing, goes to the runtime dispatcher so its result stays apart
        // from the request the superclass handles; pickResult later weighs the two.
        final String launchedFromDispatcherName = preSchemeRequest.getDispatcherPath(true);

        if (!TextUtils.isEmpty(launchedFromDispatcherName)) {
            UnitedSchemeBaseDispatcher dispatcher = dispatchers.get(launchedFromDispatcherName);
            if (dispatcher != null) {
                isSuccess = dispatcher.dispatch(context, preSchemeRequest, handler);
                // Any status other than 301 or 302 ends dispatch here: it is reported, a nonzero
                // status is sent to the callback, and the result is copied onto the request. A
                // null result ends it only on success; otherwise the superclass lookup runs.
                if (preSchemeRequest.result != null) {
                    int status = preSchemeRequest.result.optInt("status", -1);
                    if (status == 302 || status == 301) {

                    } else {
                        reportStatus(request, status);
                        if (status != 0) {
                            SchemeUtils.sendCallback(handler, preSchemeRequest, preSchemeRequest.result);
                        }
                        request.result = preSchemeRequest.result;
                        return isSuccess;
                    }
                } else if (isSuccess) {
                    reportStatus(request, 0);

                    return true;
                }

            }

        }

        isSuccess = super.dispatch(context, request, handler);
        // A failed dispatch with "backup" re-enters dispatch with that scheme and the original
        // source. That call reports, calls back and stores the result for the backup, so its
        // outcome is returned as is, unless a 301 or 302 calls for the senior retry below.
        if (!isSuccess && request.getParam("backup") != null) {
            final String standBackUpScheme = request.getParam("backup");
            final SchemeRequest schemeRequest = new SchemeRequest(Uri.parse(standBackUpScheme), preSchemeRequest.getSource());
            isSuccess = dispatch(context, schemeRequest, handler);
            request = schemeRequest;
            JSONObject backupResult = pickResult(preSchemeRequest, request);
            // A missing result or status counts as -1, which does not trigger the senior retry.
            int backupStatus = backupResult == null ? -1 : backupResult.optInt("status", -1);
            if (seniorRequest == null || (backupStatus != 301 && backupStatus != 302)) {
                return isSuccess;
            }
        }

        JSONObject r = pickResult(preSchemeRequest, request);

        // Success with no result on the request reports 0, though r may still come from the copy
        // and is stored below.
        if (isSuccess && request.result == null) {
            if (!isSuccess) {
                reportStatus(request, -2);
            } else {
                reportStatus(request, 0);
            }
        } else if (r != null) {
            int status = r.optInt("status", -1);

            // 当status码显示需要升级或者要进入downgrade流程时，本Dispatcher不处理
            if (status == 302
                    || status == 301) {
                // The senior retry re-enters dispatch with the original request, so its recording,
                // reporting and callback happen there and this stage reports nothing more.
                if (seniorRequest != null) {
                    return dispatch(context, seniorRequest, handler);
                } else if (request.getParam("upgrade") != null
                        && request.getParam("upgrade").equals("1")) {
                    reportUpgrade(context, request);
                }
            }

            reportStatus(request, status);

            // Only positive statuses are sent back here, and sendCallback skips requests whose
            // callback was already used.
            if (status > 0) {
                //数据回传
                SchemeUtils.sendCallback(handler, request, r);
            }
        } else {
            if (!isSuccess) {
                reportStatus(request, -2);
            } else {
                reportStatus(request, 0);
            }
        }
        // The chosen result is stored on whichever request was dispatched last in this call, which
        // is the backup request when one was tried.
        request.result = r;
        return isSuccess;
    }

    /**
     * Swallows every exception so recording cannot break dispatch. When ten or more records are
     * queued, or the oldest is expired, one head record is dropped before the new one is added, so
     * each call removes at most one entry.
     */
    public void recordRecentScheme(SchemeRequest request) {
        try {
            if (request.getUri() == null) return;
            if (recentSchemes.size() >= 10 || isRecentQueueExpired()) {
                recentSchemes.poll();
            }
            recentSchemes.offer(new SchemeRecord(request.getUri().toString(), System.currentTimeMillis()));

        } catch (Exception e) {
        }
    }

    public static boolean isRecentQueueExpired() {
        final SchemeRecord record = recentSchemes.peek();

        // Math.abs also counts a clock moved backwards as age, and 1000 * 60 * 10 is 600000 ms,
        // ten minutes.
        return record != null && Math.abs(System.currentTimeMillis() - record.timestamp) > 1000 * 60 * 10;

    }

    /**
     * Prefers the superclass request's result, except when the copy says 302 and the superclass
     * says 301; for example, 302 then 301 keeps the copy's 302. A null on either side yields the
     * other.
     */
    private JSONObject pickResult(SchemeRequest secondClassRequest, SchemeRequest thirdClassRequest) {

        if (secondClassRequest.result == null) {
            return thirdClassRequest.result;
        }

        if (thirdClassRequest.result == null) {
            return secondClassRequest.result;
        }

        if (secondClassRequest.result.optInt("status", -1) == 302
                && thirdClassRequest.result.optInt("status", -1) == 301) {
            return secondClassRequest.result;
        } else {
            return thirdClassRequest.result;
        }

    }

    @Override
    public Class<? extends UnitedSchemeAbsDispatcher> getDispatcherClass(String name) {
        // Returns null for names that no kept dispatcher registered.
        return dispatcherClasses.get(name);
    }

    @Override
    public boolean handleNotFound(Context context, SchemeRequest request, CallbackHandler handler) {
        // A not-found action yields a 302 result, which dispatch treats like 301: a senior retry
        // or an upgrade report.
        request.result = SchemeUtils.buildStatusResult(302);
        return false;
    }

    /**
     * 默认分发
     *
     * @return 分发结果
     */
    @Override
    public boolean dispatchDefault(Context context, SchemeRequest request) {
        return super.dispatchDefault(context, request);
    }

    private void reportUpgrade(Context context, SchemeRequest request) {
        Uri schemeUri = request.getUri();
        // Removes the upgrade parameter and reports only when its value was "1" and the request
        // has not disabled upgrade reporting.
        if (TextUtils.equals(request.removeParam("upgrade"), "1")) {
            if (!request.isUpgradeReportDisabled()) {
                //上报实现
                StatisticManager.getInstance().notifyUpgrade(context);
                SchemeStatistics.reportUpgradeScheme(schemeUri);
            }
        }
    }

    private void reportStatus(SchemeRequest request, int status) {
        // Skipped for requests without a URI and for source "inside"; others go out as event 138
        // with the status as errorcode.
        if (request == null || request.getUri() == null) {
            return;
        }
        if (TextUtils.equals(request.getSource(), "inside")) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("scheme", request.getUri().toString());
            json.put("errorcode", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StatisticManager.getInstance().onEvent("138", json.toString());
    }

    @Override
    public String getDispatcherName() {
        return "dispatcher_not_first_level";
    }

}
