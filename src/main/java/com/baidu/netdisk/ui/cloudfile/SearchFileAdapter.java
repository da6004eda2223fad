/*
 * Marks search hits in the file list's rows. After the superclass binds a row, the name is read
 * back from the row's ViewHolder, and every case-insensitive, non-overlapping occurrence of
 * mSearchText gets a coloured span. setSearchText redraws every row, so the marks follow new text.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.database.Cursor;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.netdisk.ui.widget.PullWidgetListView;

import java.util.Locale;

/**
 * The rows of search results: as the file list's, with the searched words marked in each name.
 */
public class SearchFileAdapter extends MyNetdiskAdapter {

    /**
     * A fixed colour, parsed once for all rows.
     */
    private static final int HIGHLIGHT = Color.parseColor("#FF3A8EE6");

    private String mSearchText;

    public SearchFileAdapter(BaseNetdiskFragment fragment, PullWidgetListView listView) {
        super(fragment, listView);
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
        notifyDataSetChanged();
    }

    @Override
    protected void bindListView(View view, Cursor cursor) {
        super.bindListView(view, cursor);
        // Null or empty search text leaves names unmarked.
        if (TextUtils.isEmpty(mSearchText)) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        CharSequence name = holder.nameView.getText();
        String lower = name.toString().toLowerCase(Locale.getDefault());
        String key = mSearchText.toLowerCase(Locale.getDefault());
        SpannableString marked = new SpannableString(name);
        // Worked example: with the name "Cat_cat.jpg" and the key "cat", hits are found at 0 and
        // 4. Each next search starts after the previous hit, so the key "aa" in "aaa" marks only 0
        // to 2.
        int from = lower.indexOf(key);
        // The length test stops a loop that would never advance on an empty key.
        while (from >= 0 && key.length() > 0) {
            marked.setSpan(new ForegroundColorSpan(HIGHLIGHT), from, from + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = lower.indexOf(key, from + key.length());
        }
        holder.nameView.setText(marked);
    }
}
