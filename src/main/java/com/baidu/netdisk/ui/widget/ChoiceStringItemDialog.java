/*
 * A Builder gathers a title, its own copy of the texts, the current text and a listener, then
 * create turns them into a platform AlertDialog with a single-choice list, and show also displays
 * it. The outer class has a private constructor, so callers reach it only through Builder.
 */
package com.baidu.netdisk.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog to pick one text of a list (the current one marked); picking closes it and reports the
 * position and text.
 */
public class ChoiceStringItemDialog {

    /** Told which text was picked. */
    public interface OnItemClickListener {
        void onItemClick(int position, String value);
    }

    private ChoiceStringItemDialog() {
    }

    /**
     * Builds and shows the dialog.
     */
    public static class Builder {

        private final Context mContext;

        private CharSequence mTitle;

        /**
         * The builder's own copy of the texts, so later changes to the caller's list or array do
         * not reach the dialog.
         */
        private final List<String> mItems = new ArrayList<String>();

        private String mSelected;

        private OnItemClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mTitle = mContext.getString(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setItems(List<String> items) {
            mItems.clear();
            // A null list leaves the builder with no texts, which gives an empty list in the
            // dialog.
            if (items != null) {
                mItems.addAll(items);
            }
            return this;
        }

        public Builder setItems(String[] items) {
            // Arrays.asList only wraps the array, but the list overload copies its elements at
            // once.
            return setItems(items == null ? null : java.util.Arrays.asList(items));
        }

        /** The text marked as the current one; null or an unknown text marks none. */
        public Builder setSelectedItem(String value) {
            mSelected = value;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Null or empty gives -1, so no row is checked; indexOf also gives -1 for a text not in
         * the list. With duplicates the first match is marked, e.g. items [a, b, b] with b
         * selected gives 1.
         */
        int selectedPosition() {
            return TextUtils.isEmpty(mSelected) ? -1 : mItems.indexOf(mSelected);
        }

        public Dialog create() {
            // The texts at create time; the click handler reads this array, so a setItems call
            // after create does not change what is reported.
            final String[] items = mItems.toArray(new String[mItems.size()]);
            return new AlertDialog.Builder(mContext)
                    .setTitle(mTitle)
                    .setSingleChoiceItems(items, selectedPosition(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed first, so it is already closing when the
                            // listener runs.
                            dialog.dismiss();
                            // The bounds check keeps an out-of-range position from reading past
                            // the array.
                            if (mListener != null && which >= 0 && which < items.length) {
                                mListener.onItemClick(which, items[which]);
                            }
                        }
                    })
                    .create();
        }

        public Dialog show() {
            Dialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
