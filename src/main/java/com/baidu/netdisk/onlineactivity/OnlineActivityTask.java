package com.baidu.netdisk.onlineactivity;

/**
 * A task of an online activity as the app keeps it: the activity it belongs to, whether it was
 * done (status, 0 not yet) and whether its popup was shown (popup status 1) with the popup's page.
 */
public class OnlineActivityTask {

    private final int mTaskId;

    private long mActivityId;

    private int mStatus;

    private int mPopupStatus;

    private String mPopupUrl;

    public OnlineActivityTask(int taskId, int status) {
        mTaskId = taskId;
        mStatus = status;
    }

    OnlineActivityTask(int taskId, long activityId, int status, int popupStatus, String popupUrl) {
        mTaskId = taskId;
        mActivityId = activityId;
        mStatus = status;
        mPopupStatus = popupStatus;
        mPopupUrl = popupUrl;
    }

    public int getTaskId() {
        return mTaskId;
    }

    public long getActivityId() {
        return mActivityId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setTaskStatus(int status) {
        mStatus = status;
    }

    public int getPopupStatus() {
        return mPopupStatus;
    }

    public void setPopupStatus(int popupStatus) {
        mPopupStatus = popupStatus;
    }

    public String getPopupUrl() {
        return mPopupUrl;
    }
}
