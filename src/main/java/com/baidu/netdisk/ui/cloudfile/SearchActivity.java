/*
 * Hosts SearchFragment under a fixed tag and drives it from a search box. onCreate adds the
 * fragment once. Its arguments are a copy of the intent extras, with the search-result flag forced
 * on and a default search type. startQuery trims the box's text and, when it is not empty, finds
 * the fragment by tag, hides the keyboard and asks the fragment for results, marking
 * mHasSearchResult. The keyboard action and the search button both end in startQuery.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;

/**
 * Searches the cloud drive: a search box over the results list (SearchFragment). The search runs
 * on the keyboard's search key or the search button, and again after the list changed files.
 */
public class SearchActivity extends BaseActivity {

    /**
     * The same tag is used to add the fragment once and to find it again in startQuery.
     */
    private static final String FRAGMENT_TAG = "SearchFragment";

    private EditText mSearchText;

    /**
     * Set the first time a non-empty query reaches the fragment; nothing here resets it.
     */
    private boolean mHasSearchResult;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        // the results' edit mode (a long press) shows its count and select-all in a title bar
        mTitleBar = new CommonTitleBar(this);
        mSearchText = (EditText) findViewById(R.id.search_text);
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false lets the editor's default
                // behaviour run for other actions.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startQuery();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQuery();
            }
        });
        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment, so this lookup prevents
        // adding a second one.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            SearchFragment fragment = new SearchFragment();
            // The extras are copied into a new Bundle, so the puts below do not change the
            // intent's own extras.
            Bundle arguments = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            arguments.putBoolean(BaseNetdiskFragment.SEARCH_RESULT_EXTRA, true);
            if (!arguments.containsKey(BaseNetdiskFragment.SEARCH_TYPE_EXTRA)) {
                // Type 1 applies only when the caller gave no type.
                arguments.putInt(BaseNetdiskFragment.SEARCH_TYPE_EXTRA, 1);
            }
            fragment.setArguments(arguments);
            // commitAllowingStateLoss avoids the exception a plain commit throws once state has
            // been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Searches for the text of the search box; an empty box searches nothing.
     */
    public void startQuery() {
        // "  cat " becomes "cat", while "   " becomes empty and returns at once.
        String key = mSearchText == null ? null : mSearchText.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // When the tag finds no SearchFragment, the query is dropped and the flag stays as it was.
        if (fragment instanceof SearchFragment) {
            mHasSearchResult = true;
            ((SearchFragment) fragment).hideSoftKeyboard();
            ((SearchFragment) fragment).requestSearchResult(key);
        }
    }

    /**
     * Whether a search has been made (before it, the list shows nothing).
     */
    public boolean getHasSearchResult() {
        return mHasSearchResult;
    }

    public void showKeyBoard() {
        if (mSearchText == null) {
            return;
        }
        mSearchText.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
