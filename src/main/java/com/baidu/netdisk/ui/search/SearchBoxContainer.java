/*
 * Drives the search page's text box. Typing toggles the clear and search buttons, and every search
 * goes through performSearch. Visibility changes of other containers are sent as page events (what
 * 1016, target in event.to) instead of direct calls. The history write runs on its own thread.
 * onInitData fills mBoxInfo, whose source-from value is logged with each search; before that call
 * the log gets 0.
 */
package com.baidu.netdisk.ui.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.storage.db.SearchHistoryDb;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;

/**
 * Search box of the search page (container type 26, data {@link SearchBoxInfo}). A search from the
 * keyboard or the search button stores the text in the history, hides the history content (1012),
 * shows the result group (1015) and posts the text as event 1015, which the result containers
 * query with. Emptying the box brings the history content back. A word picked from a list (event
 * 1029 with the text in obj) is searched the same way.
 */
public class SearchBoxContainer extends BaseContainer {

    /**
     * Ids of the sibling containers that postVisibility targets through event.to.
     */
    private static final int ID_CONTENT = 1012;
    private static final int ID_RESULT = 1015;

    private EditText mSearchText;
    private ImageView mCleanButton;
    private ImageView mSearchButton;
    private SearchBoxInfo mBoxInfo;

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_box_layout, null);
        mSearchText = (EditText) view.findViewById(R.id.search_text);
        mCleanButton = (ImageView) view.findViewById(R.id.clean_button);
        mSearchButton = (ImageView) view.findViewById(R.id.search_button);

        // The keyboard is hidden before the activity finishes.
        view.findViewById(R.id.search_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                getActivity().finish();
            }
        });
        mCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which hides this button, disables search
                // and brings the history back.
                mSearchText.setText("");
            }
        });
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText calls from event 1029 and from the
                // clear button.
                boolean empty = TextUtils.isEmpty(s);
                mCleanButton.setVisibility(empty ? View.GONE : View.VISIBLE);
                mSearchButton.setEnabled(!empty);
                // Only emptying the box switches views here; typing text does not show results
                // until a search is made.
                if (empty) {
                    showHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed by returning true; other actions return false and
                // get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        // Start in the state an empty box implies, since onTextChanged has not run yet.
        mCleanButton.setVisibility(View.GONE);
        mSearchButton.setEnabled(false);
        return view;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        Object data = mInfo == null ? null : mInfo.getData();
        // A missing or foreign data object falls back to a default SearchBoxInfo, so mBoxInfo is
        // non-null after this.
        mBoxInfo = data instanceof SearchBoxInfo ? (SearchBoxInfo) data : new SearchBoxInfo();
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        // Always returns false whether or not it handled the event.
        super.onCommonEvent(event);
        if (event.what == 1029 && event.obj instanceof String) {
            String text = (String) event.obj;
            // setText runs onTextChanged before the search, and setSelection places the cursor
            // after the last character.
            mSearchText.setText(text);
            mSearchText.setSelection(text.length());
            performSearch();
        }
        return false;
    }

    /** The text now in the box, trimmed. */
    public String getQueryText() {
        // Before onCreateView this returns ""; text such as "  cat " becomes "cat".
        return mSearchText == null ? "" : mSearchText.getText().toString().trim();
    }

    private void performSearch() {
        final String query = getQueryText();
        // Whitespace-only text trims to empty, so nothing is logged, saved or posted.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        hideKeyBoard();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_page_search_click",
                String.valueOf(mBoxInfo == null ? 0 : mBoxInfo.mSourceFrom));
        saveHistory(query);
        // Order matters: the history content is hidden and the result group shown before the query
        // event (1015) reaches the result containers.
        postVisibility(ID_CONTENT, View.GONE);
        postVisibility(ID_RESULT, View.VISIBLE);

        UiEvent event = new UiEvent();
        event.what = 1015;
        event.obj = query;
        postEventToPage(event);
    }

    private void showHistory() {
        postVisibility(ID_RESULT, View.GONE);
        postVisibility(ID_CONTENT, View.VISIBLE);
    }

    private void saveHistory(final String query) {
        // The application context is used because the thread may outlive this page.
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each search starts a new thread, so saves of quick successive searches have no
                // guaranteed order.
                new SearchHistoryDb(AccountUtils.getInstance().getBduss()).addHistory(context, query);
            }
        }, "search-history").start();
    }

    private void postVisibility(int to, int visibility) {
        UiEvent event = new UiEvent();
        event.to = to;
        // what 1016 marks a visibility change, with the View visibility constant carried in arg1.
        event.what = 1016;
        event.arg1 = visibility;
        postEventToPage(event);
    }

    private void hideKeyBoard() {
        InputMethodManager manager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the input method service is unavailable the keyboard is left as it is.
        if (manager != null) {
            manager.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        }
    }
}
