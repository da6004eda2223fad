/*
 * Checks checkSave on each flag and code pair. -33 is true with either flag. -32 is true with
 * false but false with true. -10 is true with false. -9 and 0 are false.
 */
package com.baidu.netdisk.ui;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Which errors of saving shared files the save flow has a dialog for.
 */
public class SaveFileManagerTest {

    @Test
    public void countLimitAlwaysAndFullStorageOnlyWhenTheCallerLeavesIt() {
        SaveFileManager manager = new SaveFileManager();
        assertTrue(manager.checkSave(false, -33));
        assertTrue(manager.checkSave(true, -33));
        assertTrue(manager.checkSave(false, -32));
        assertTrue(manager.checkSave(false, -10));
        assertFalse(manager.checkSave(true, -32));
        assertFalse(manager.checkSave(false, -9));
        assertFalse(manager.checkSave(false, 0));
    }
}
