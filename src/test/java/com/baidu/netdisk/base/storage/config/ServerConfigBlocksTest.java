/*
 * Checks how the config block classes parse the server's JSON strings. Fields present in the JSON
 * take the server's value and absent fields keep their defaults. Malformed or null input leaves
 * the boolean flags false instead of throwing. FileType.matchesTypes is checked against the parsed
 * type lists.
 */
package com.baidu.netdisk.base.storage.config;

import android.app.Application;

import com.baidu.netdisk.base.utils.FileType;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Parsing of the server config blocks: what the server sets wins, the rest keeps its default,
 * and broken input breaks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerConfigBlocksTest {

    @Test
    public void aiAppsConfigKeepsDefaultsForFieldsNotSent() {
        AiAppsConfig config = new AiAppsConfig("{\"print_disabled\":true,\"wps_doc_types\":[\"pages\"]}");
        assertTrue(config.isPrintDisabled());
        // maxFileSize is not sent, so it keeps its default of 100 × 1024 × 1024 = 104857600 bytes.
        assertEquals(100L * 1024 * 1024, config.maxFileSize);
        assertEquals("编辑", config.editTitle);
        // The WPS document check follows the server's list, not the built-in one.
        assertTrue(FileType.matchesTypes("a.PAGES", config.wpsDocTypes));
        assertFalse(FileType.matchesTypes("a.doc", config.wpsDocTypes));
        // The xlsx list was not sent, so its default still matches xlsx.
        assertTrue(FileType.matchesTypes("a.xlsx", config.wpsXlsTypes));
    }

    @Test
    public void brokenBlocksLeaveEverythingOff() {
        // Each constructor must survive bad input: a truncated object, an array where an object is
        // expected, and null.
        assertFalse(new AiAppsConfig("{not json").printDisabled);
        assertFalse(new WechatShareConfig("[1,2]").smallProgramShareEnabled);
        assertFalse(new GuideTipConfig(null).showRootGuide);
    }

    @Test
    public void wechatMiniProgramFlagServesBothNames() {
        WechatShareConfig config = new WechatShareConfig("{\"small_program_share\":true}");
        assertTrue(config.smallProgramShareEnabled);
        // One JSON key sets both fields; enableRichShare was not sent, so it stays false.
        assertTrue(config.miniProgramEnabled);
        assertFalse(config.enableRichShare);
    }

    @Test
    public void labelBlockGivesArraysAsTextAndAnEmptyDefault() throws JSONException {
        ServerConfigItem item = new ServerConfigItem("{\"recommend_tags\":[\"旅行\",\"美食\"]}");
        // Array values are kept as JSON text and parsed again here; value defaults to the text of
        // an empty array, while unsetTags stays null.
        assertEquals(2, new JSONArray(item.recommendTags).length());
        assertEquals(0, new JSONArray(item.value).length());
        assertNull(item.unsetTags);
    }
}
