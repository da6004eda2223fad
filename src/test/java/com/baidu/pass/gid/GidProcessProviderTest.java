package com.baidu.pass.gid;

import android.content.Context;

import com.baidu.pass.gid.base.utils.GidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The process list of the device-id code goes through the app's provider under the authority its
 * content address names (the manifest's entry).
 */
@RunWith(RobolectricTestRunner.class)
public class GidProcessProviderTest {

    @Test
    public void theStartingProcessIsRecordedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        GidUtils.updateProcessName(context);
        GidUtils.updateProcessName(context);
        assertEquals(1, GidUtils.getInitProcessList2(context).size());
        assertTrue(GidUtils.getInitProcessList2(context).contains(GidUtils.getCurrentProcessName(context)));
    }
}
