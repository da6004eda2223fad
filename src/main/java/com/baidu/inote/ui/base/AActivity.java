/*
 * Base activity for note screens: onCreate stores the shared NoteSdkHolder instance in imContext
 * for subclasses, and onCreate, onDestroy and onWindowFocusChanged are wrapped in Xray enter and
 * exit trace calls.
 */
package com.baidu.inote.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.inote.NoteSdkHolder;
import com.baidu.netdisk.component.base.ui.ComponentBaseForNoteActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public abstract class AActivity extends ComponentBaseForNoteActivity {
    /**
     * Stays null until onCreate has run, so subclasses can rely on it only after calling
     * super.onCreate.
     */
    protected NoteSdkHolder imContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter and exit calls surround the super call, so the traced span includes the parent
        // class's onCreate work.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        this.imContext = NoteSdkHolder.getInstance();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
