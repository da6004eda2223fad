/*
 * Chooses whether the notification guide is shown. The view hides it when the app can already post
 * notifications or when the shared static guideEnabled flag is false, and shows it otherwise.
 */
package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.support.v4.app.NotificationManagerCompat;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.ui.cloudp2p.IGuideView;

public class GuidePresenter {
    public static boolean guideEnabled;
    private IGuideView guideView;

    public GuidePresenter(IGuideView guideView){
        this.guideView = guideView;
    }

    public void updateGuideVisibility(){
        if (NotificationManagerCompat.from(BaseApplication.getContext()).areNotificationsEnabled()||!guideEnabled){
            guideView.hideGuide();
        }else {
            guideView.showGuide();
        }
    }
}
