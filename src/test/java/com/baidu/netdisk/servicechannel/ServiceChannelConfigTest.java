/*
 * Checks what ServiceChannelConfig.INSTANCE builds for the all-services page and the version code
 * it reports. codes() renders each card as "channelCode:type" so whole lists can be compared as
 * strings. Before each test the saved list in ConfigPreferences is removed, and after each test
 * the server list in GlobalConfig is removed, so every test controls both sources. The cases cover
 * the bundled list with four card types, a single type, a saved list on its own, and a saved list
 * against an older server list.
 */
package com.baidu.netdisk.servicechannel;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.GlobalConfig;
import com.baidu.netdisk.servicechannel.entity.Channel;
import com.baidu.netdisk.uiframe.card.CommonCardInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The all-services page's channel list: without a saved or server list it comes from the asset
 * service_channel.json; the page's card types, the special channels and a saved list merged with
 * a newer server list.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceChannelConfigTest {

    @Before
    public void noSavedList() {
        // A list saved by an earlier test would otherwise replace the bundled one.
        ConfigPreferences.getInstance().remove("service_channel_new_config");
    }

    @After
    public void noServerList() {
        // A server list left behind would take part in the merge that a later test checks.
        GlobalConfig.getInstance().remove("private_service_channel_config");
    }

    /**
     * Each card's data is cast to Channel, so a card carrying any other data makes this throw
     * ClassCastException.
     */
    private static List<String> codes(List<CommonCardInfo> cards) {
        List<String> codes = new ArrayList<>();
        for (CommonCardInfo card : cards) {
            codes.add(((Channel) card.getData()).channelCode + ":" + card.getType());
        }
        return codes;
    }

    @Test
    public void bundledListFillsThePage() {
        List<CommonCardInfo> cards = ServiceChannelConfig.INSTANCE.getServiceChannelConfigList(9, 6, 8, 5);
        List<String> codes = codes(cards);
        // The first card keeps type 5; here 0001 is expected ahead of every other channel.
        assertEquals("0001:5", codes.get(0));
        // the special channels show as type 13, the others keep their type
        assertTrue(codes.contains("1001:13"));
        // the "all services" channel itself is left out of the page
        assertFalse(codes.contains("1006:13"));
        assertTrue(codes.contains("1003:6"));
        assertTrue(codes.contains("1004:9"));
        // With no saved or server list, the version comes from the bundled list as well.
        assertEquals("10.0.30", ServiceChannelConfig.INSTANCE.getVersionCode());
    }

    @Test
    public void oneTypeShowsEveryCardAsTypeTenWithoutTheMoreChannel() {
        List<String> codes = codes(ServiceChannelConfig.INSTANCE.getServiceChannelConfigList(6));
        // With one type, every card is expected in this exact order and count, all of them as type
        // 10.
        assertEquals("[1001:10, 1002:10, 1003:10, 1006:10]", codes.toString());
    }

    @Test
    public void savedListKeepsItsOrderAndVersion() {
        ConfigPreferences.getInstance().putString("service_channel_new_config",
                "{\"version_code\":\"10.0.31\",\"service_channel_config\":["
                        + "{\"title\":\"笔记\",\"channelCode\":\"1003\",\"itemType\":6},"
                        + "{\"title\":\"时光轴\",\"channelCode\":\"1001\",\"itemType\":6}]}");
        List<String> codes = codes(ServiceChannelConfig.INSTANCE.getServiceChannelConfigList(6, 9));
        // The saved order, 1003 before 1001, is kept; 1003 keeps type 6 while 1001 turns into the
        // special type 13.
        assertEquals("[1003:6, 1001:13]", codes.toString());
        assertEquals("10.0.31", ServiceChannelConfig.INSTANCE.getVersionCode());
    }

    @Test
    public void aSavedListNewerThanTheServersIsKept() {
        GlobalConfig.getInstance().putString("private_service_channel_config",
                "{\"version_code\":\"10.0.30\",\"service_channel_config\":["
                        + "{\"title\":\"时光轴\",\"channelCode\":\"1001\",\"itemType\":6},"
                        + "{\"title\":\"笔记\",\"channelCode\":\"1003\",\"itemType\":6}]}");
        for (String version : new String[]{"10.1.0", "10.0.30.1"}) {
            ConfigPreferences.getInstance().putString("service_channel_new_config",
                    "{\"version_code\":\"" + version + "\",\"service_channel_config\":["
                            + "{\"title\":\"笔记\",\"channelCode\":\"1003\",\"itemType\":6}]}");
            List<String> codes = codes(ServiceChannelConfig.INSTANCE.getServiceChannelConfigList(6, 9));
            // The version is passed as the assertion message, so a failure shows which of the two
            // cases broke.
            assertEquals(version, "[1003:6]", codes.toString());
            assertEquals(version, ServiceChannelConfig.INSTANCE.getVersionCode());
        }
    }
}
