/*
 * Exercises the cross-module call hub. Caller interfaces from HubFixtures are built by several
 * factories: CommunicationHub's api factory, caller factory and retrofit, Communication's factory
 * and CommunicationManager's container. The tests check that these reach one shared
 * CounterProvider, yield null for a provider that does not exist, and convert callbacks between
 * caller and provider types. The last test checks that a reader callback added through
 * BDReaderCallBackRegistry gets NovelCallbackManager's back clicks until it is removed. The
 * provider's count persists between tests, so counts are compared against a value read first.
 */
package com.baidu.netdisk.component.core.communication;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.baidu.netdisk.bdreader.novelhelper.NovelCallbackManager;
import com.baidu.netdisk.main.caller.BDReaderCallBackRegistry;
import com.baidu.netdisk.main.caller.IBDReaderCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunicationHubTest {

    @Test
    public void callerWithoutBuiltProviderGetsNull() {
        // AbsentApi names a provider class that does not exist, so both factories must give null
        // rather than throw.
        assertNull(CommunicationHub.getInstance().getApiFactory().create(HubFixtures.AbsentApi.class));
        assertNull(CommunicationManager.getInstance().getContainer().create(HubFixtures.AbsentApi.class));
    }

    @Test
    public void callersOfTwoModulesShareOneProviderInstance() {
        HubFixtures.CounterApi api = CommunicationHub.getInstance().getApiFactory().create(HubFixtures.CounterApi.class);
        HubFixtures.OtherModuleCounterApi other =
                Communication.getInstance().getFactory().create(HubFixtures.OtherModuleCounterApi.class);
        // Reading the count first keeps the check independent of adds that earlier tests made on
        // the shared provider.
        int before = other.count();

        // dispatch by name and arity, to package-private methods
        api.add(5);
        // The no-argument call reaches the provider's add(), which adds 1, so 5 + 1 gives the 6
        // checked next.
        api.add();
        assertEquals(before + 6, other.count());
        // The retrofit factory returns the same instance the api factory made for this interface.
        assertSame(api, CommunicationHub.getInstance().getRetrofit().create(HubFixtures.CounterApi.class));
        // a null provider return for a primitive caller return
        assertEquals(0, api.nothing());
    }

    @Test
    public void callbackIsProxiedToTheProviderTypeAndBack() {
        HubFixtures.CounterApi api = CommunicationHub.getInstance().getApiFactory().create(HubFixtures.CounterApi.class);
        final List<Integer> counts = new ArrayList<>();
        HubFixtures.CallerListener listener = new HubFixtures.CallerListener() {
            @Override
            public void onCount(int count) {
                counts.add(count);
            }
        };
        // The caller-side listener is passed to a provider method that takes ProviderListener, so
        // the hub has to wrap it.
        api.setListener(listener);
        int now = api.count();
        api.add(2);
        assertEquals(1, counts.size());
        // add(2) makes the provider call its listener with the new count, which arrives at the
        // caller's listener.
        assertEquals(now + 2, (int) counts.get(0));

        // the provider's callback comes back to a caller as the caller-side type, one proxy per object
        HubFixtures.OtherModuleCounterApi other =
                CommunicationHub.getInstance().getCallerFactory().create(HubFixtures.OtherModuleCounterApi.class);
        // The provider holds a ProviderListener, but it comes back here as a CallerListener, and
        // calling it reaches the original listener, which records -1.
        HubFixtures.CallerListener back = other.getListener();
        back.onCount(-1);
        assertEquals(-1, (int) counts.get(1));
        // Asking twice yields the same proxy object.
        assertSame(back, other.getListener());
        // Clearing the listener keeps later adds on the shared provider from reporting into this
        // test's list.
        api.setListener(null);
    }

    @Test
    public void readerCallbackRegisteredThroughTheHubIsCalledUntilRemoved() {
        // A started activity, passed through bdreaderBackClick and compared by identity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Activity> backClicks = new ArrayList<>();
        IBDReaderCallBack callBack = new IBDReaderCallBack() {
            @Override
            public void onOptionEventClick(View v, int menuId, Activity activity) {
            }

            @Override
            public void bdreaderBackClick(Activity activity) {
                backClicks.add(activity);
            }

            @Override
            public void bdreaderEvent(JSONObject jsonObject) {
            }

            @Override
            public void onSaveBookHistory(String path) {
            }
        };

        BDReaderCallBackRegistry.addBDReaderCallBack(callBack);
        NovelCallbackManager.getInstance().bdreaderBackClick(activity);
        assertEquals(1, backClicks.size());
        assertSame(activity, backClicks.get(0));

        BDReaderCallBackRegistry.removeBDReaderCallBack(callBack);
        NovelCallbackManager.getInstance().bdreaderBackClick(activity);
        // After removal the click reaches nobody, so the count stays at 1.
        assertEquals(1, backClicks.size());
    }
}
