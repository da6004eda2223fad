package com.baidu.netdisk.ui.vip;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.account.model.PersonalPageUserInfo;
import com.baidu.netdisk.account.ui.PrivilegeBackgroundGuideActivity;
import com.example.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A membership the server no longer has is announced by a notice that leads to renewing it. */
@RunWith(RobolectricTestRunner.class)
public class VipOverduePresenterTest {

    @Test
    public void anExpiredMembershipPostsTheOverdueNotice() throws Exception {
        CloudServer server = CloudServer.start().redirectApp();
        Context context = RuntimeEnvironment.getApplication();
        AuthBean bean = new AuthBean();
        bean.bduss = "overdue-bduss";
        bean.bduid = String.valueOf(server.store().account(bean.bduss).uid);
        AccountUtils.getInstance().saveAuthBean(bean);
        PersonalPageUserInfo info = new PersonalPageUserInfo();
        info.uk = "1";
        info.isVIP = 1;
        AccountUtils.getInstance().savePersonalPageUserInfo(context, info);

        new VipOverduePresenter(context).checkVipOverdue();
        for (int i = 0; i < 200 && AccountUtils.getInstance().isVip(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ReflectionHelpers.setStaticField(VipOverduePresenter.class, "isLoading", false);
        server.stop();
        // the server's level (none) is stored after the notice named the lost membership
        assertEquals(0, AccountUtils.getInstance().getLevel());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent guide = shadowOf(shadowOf(manager).getNotification(20001).contentIntent).getSavedIntent();
        assertEquals(PrivilegeBackgroundGuideActivity.class.getName(), guide.getComponent().getClassName());
    }
}
