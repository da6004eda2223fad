// Stand-in for the vendor APM agent (xray): UI trace hooks. Tracing is a no-op here; only
// addTextChangedListener does the call it wraps.
package com.baidu.xray.agent.instrument;

import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

public class XrayTraceInstrument {

    public static void enterActivityLifecycleMethod(Object activity, String method) {
    }

    public static void exitActivityLifecycleMethod(Object activity, String method) {
    }

    public static void enterFragmentLifecycleMethod(Object fragment, String method) {
    }

    public static void exitFragmentLifecycleMethod(Object fragment, String method) {
    }

    public static void enterViewOnClick(Object target, View view) {
    }

    public static void exitViewOnClick() {
    }

    public static void enterOnWindowFocusChanged(Object target, boolean hasFocus) {
    }

    public static void exitOnWindowFocusChanged(Object target) {
    }

    public static void enterOnKeyDown(Object target, int keyCode, KeyEvent event) {
    }

    public static void exitOnKeyDown() {
    }

    public static void enterAdapterViewOnItemClick(Object target, AdapterView<?> parent, View view, int position,
            long id) {
    }

    public static void exitAdapterViewOnItemClick() {
    }

    public static void enterCompoundButtonOnCheckChanged(Object target, CompoundButton button, boolean isChecked) {
    }

    public static void exitCompoundButtonOnCheckChanged() {
    }

    public static void enterAbsListViewOnScroll(Object target, AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    public static void exitAbsListViewOnScroll() {
    }

    public static void enterAbsListViewOnScrollStateChanged(Object target, AbsListView view, int scrollState) {
    }

    public static void exitAbsListViewOnScrollStateChanged() {
    }

    public static void addTextChangedListener(TextView view, TextWatcher watcher) {
        view.addTextChangedListener(watcher);
    }
}
