package com.baidu.netdisk.ui.vip;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.account.model.PersonalPageUserInfo;
import com.baidu.netdisk.account.ui.PrivilegeBackgroundGuideActivity;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A membership the server no longer has is announced by a notice that leads to renewing it. */
@RunWith(RobolectricTestRunner.class)
public class VipOverduePresenterTest {

    private CloudServer mServer;

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(VipOverduePresenter.class, "isLoading", false);
        mServer.stop();
    }

    @Test
    public void anExpiredMembershipPostsTheOverdueNotice() throws Exception {
        mServer = CloudServer.start().redirectApp();
        Context context = RuntimeEnvironment.getApplication();
        AuthBean bean = new AuthBean();
        bean.bduss = "overdue-bduss";
        bean.bduid = String.valueOf(mServer.store().account(bean.bduss).uid);
        AccountUtils.getInstance().saveAuthBean(bean);
        PersonalPageUserInfo info = new PersonalPageUserInfo();
        info.uk = "1";
        info.isVIP = 1;
        AccountUtils.getInstance().savePersonalPageUserInfo(context, info);

        new VipOverduePresenter(context).checkVipOverdue();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 200 && AccountUtils.getInstance().isVip(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the server's level (none) is stored after the notice named the lost membership
        assertEquals(0, AccountUtils.getInstance().getLevel());
        Notification notice = shadowOf(manager).getNotification(20001);
        assertNotNull(notice);
        Intent guide = shadowOf(notice.contentIntent).getSavedIntent();
        PrivilegeBackgroundGuideActivity activity =
                Robolectric.buildActivity(PrivilegeBackgroundGuideActivity.class, guide).setup().get();
        assertEquals(context.getString(R.string.privilege_backup_overdue, context.getString(R.string.backup_vip)),
                ((TextView) activity.findViewById(R.id.privilege_guide_text)).getText().toString());
        activity.findViewById(R.id.privilege_guide_buy).performClick();
        assertEquals(VipActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
