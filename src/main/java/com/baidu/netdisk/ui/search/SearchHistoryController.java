/*
 * Clears the current account's search history when a bound button is tapped.
 */
package com.baidu.netdisk.ui.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.storage.db.SearchHistoryDb;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SearchHistoryController {

    private Context mContext;

    public SearchHistoryController(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 绑定历史记录清除按钮
     *
     * @param button 要绑定的button
     */
    public void bindClearButton(ImageView button) {

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptySearchHistory();
            }
        });

    }

    /**
     * Observable.just("") only triggers the database clear on an io thread and its value is
     * ignored; no Disposable is kept, so a clear cannot be cancelled once tapped.
     */
    private void emptySearchHistory() {
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String unused) throws Exception {
                        // The account token is read when the io task runs, so the history cleared
                        // belongs to whoever is signed in at that moment.
                        SearchHistoryDb searchHistoryDb = new SearchHistoryDb(AccountUtils.getInstance().getBduss());
                        searchHistoryDb.clearHistory(mContext);
                    }
                });
    }
}
