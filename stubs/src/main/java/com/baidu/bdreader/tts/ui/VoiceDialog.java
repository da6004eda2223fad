/*
 * Stands in for the base of the outside reading engine's listen dialogs (com.baidu.bdreader.tts.ui):
 * a dialog at the bottom of the screen whose layout is the one named after the dialog class
 * (ListenSpeedSelectDialog: listen_speed_select_dialog); initView binds it when it is first shown.
 */
package com.baidu.bdreader.tts.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class VoiceDialog extends Dialog {

    public VoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract void initView(View rootView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getClass().getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
        int layout = getContext().getResources().getIdentifier(name, "layout", getContext().getPackageName());
        View rootView = LayoutInflater.from(getContext()).inflate(layout, null);
        setContentView(rootView);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        initView(rootView);
    }

    /** Closes the dialog when it shows. */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
