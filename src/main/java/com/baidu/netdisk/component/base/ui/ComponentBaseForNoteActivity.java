package com.baidu.netdisk.component.base.ui;

import com.baidu.netdisk.BaseActivity;

/**
 * Base of the note module's screens: an app screen like the others (kept on the screen stack, so
 * getTopAvailableActivity sees it), whose content the screen sets up itself.
 */
public abstract class ComponentBaseForNoteActivity extends BaseActivity {
}
