/*
 * Lets the user type a keyword and lists the album's photos that match it, by day. The search
 * box's search or enter action trims the text and calls search. search ignores an empty keyword;
 * otherwise it replaces the result area with a new ResultFragment that carries the keyword in its
 * arguments. ResultFragment builds a LIKE pattern from the keyword and passes it with its
 * selection to TimelineCursorLoader over the cluster Uri. The cancel button finishes the screen.
 */
package com.baidu.netdisk.cloudimage.ui.search;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineCursorLoader;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;

/**
 * Searches the album: the photos whose place (country, province, city), name or recognised thing
 * holds the words typed, by day.
 */
public class ImageSearchActivity extends BaseActivity {

    /**
     * Argument key written by search and read by ResultFragment.onCreateLoader.
     */
    private static final String EXTRA_KEYWORD = "extra_keyword";

    private EditText mSearchBox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_search;
    }

    @Override
    protected void initView() {
        mSearchBox = (EditText) findViewById(R.id.image_search_box);
        mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action reported for an enter key press, so enter searches as
                // well as the keyboard's search button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.image_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Shows the photos matching the keyword (nothing for an empty one). */
    void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_KEYWORD, keyword);
        fragment.setArguments(args);
        // Each search replaces the previous result fragment. commitAllowingStateLoss lets a search
        // submitted after state was saved still commit, though that transaction is not kept if the
        // activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.image_search_result, fragment)
                .commitAllowingStateLoss();
    }

    /** The photos matching the keyword of the arguments, by day. */
    public static class ResultFragment extends TimelineFragment {

        /**
         * Five placeholders, all bound to the same pattern: a match on country, province, city or
         * file name, or a file whose fs_id carries a tag whose name matches.
         */
        private static final String SELECTION = "country LIKE ? OR province LIKE ? OR city LIKE ? OR file_name LIKE ?"
                + " OR fs_id IN (SELECT f.fs_id FROM image_tag_table f JOIN tags t ON t.tag_id = f.tag_id"
                + " WHERE t.tag_name LIKE ?)";

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            // Without arguments the keyword is empty, which gives the pattern "%%".
            String keyword = getArguments() == null ? "" : getArguments().getString(EXTRA_KEYWORD);
            // For example, keyword "beach" gives "%beach%", which matches "Beach 2.jpg" because
            // SQLite LIKE ignores ASCII case.
            String like = "%" + keyword + "%";
            return new TimelineCursorLoader(getActivity(), null, buildClusterUri(), "(" + SELECTION + ")",
                    new String[] {like, like, like, like, like});
        }

        @Override
        protected void setEmptyViewData() {
            mEmptyView.setLoadNoData(R.string.image_search_empty);
        }
    }
}
