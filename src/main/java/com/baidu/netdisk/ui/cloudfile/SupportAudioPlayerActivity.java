package com.baidu.netdisk.ui.cloudfile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.FileTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ImageCategoryTitleBar;

import java.util.Stack;

/**
 * A screen that stacks pages in its content area: the default page at the bottom and pages opened
 * over it (a folder, an album ...), each kept with its tag in {@link #mFragmentHistory}. Only the
 * top page is shown; back pops it and shows the one beneath, with that page's title bar.
 */
public abstract class SupportAudioPlayerActivity extends BaseActivity {

    /** The page of a category's files, its tag and the key of its category. */
    private static final String CATEGORY_FRAGMENT_CLASS = "com.baidu.netdisk.ui.cloudfile.CategoryFileFragment";
    static final String CATEGORY_FRAGMENT_TAG = "CategoryFileFragment";
    private static final String CATEGORY_EXTRA = "category_extra";

    /** The pages of the screen, the default one first, each with its tag. */
    protected final Stack<Pair<String, Fragment>> mFragmentHistory = new Stack<Pair<String, Fragment>>();

    /** The title bar of the file list pages, made when one is first shown. */
    protected FileTitleBar mFileTitleBar;

    /** The title bar of the photo pages, made when one is first shown. */
    protected ImageCategoryTitleBar mImageCategoryTitleBar;

    /** The title bar that an embedded page brings along; hidden when another page's bar shows. */
    protected BaseTitleBar embedBaseTitleBar;

    protected abstract Fragment getDefaultFragment();

    protected abstract String getDefaultFragmentTag();

    /**
     * Puts the default page on the stack.
     */
    protected abstract void initDefaultFragment();

    /**
     * Shows the page of this tag (made on first use) and returns it; a screen handles its own tags
     * and hands the others here, which have no page.
     */
    protected Fragment switchFragment(String fragmentTag, int type, Intent intent) {
        return null;
    }

    /**
     * Shows the title bar of the page of this tag; by default the bar stays as it is.
     */
    protected void switchTitleBar(String fragmentTag, Fragment fragment, Intent intent) {
    }

    /**
     * Called when back leads to the default page again.
     */
    protected void restoreDefaultFragment() {
    }

    /**
     * The title bar of the page shown.
     */
    public BaseTitleBar getAbstractTitleBar() {
        return mTitleBar;
    }

    /**
     * Shows or hides the screen's title bar, for a page that draws a title of its own.
     */
    public void setActivityTitleBarVisible(boolean visible) {
        if (mTitleBar != null) {
            mTitleBar.setRootViewVisible(visible);
        }
    }

    /**
     * The page on top, null before the first.
     */
    protected Fragment getCurrentFragment() {
        if (mFragmentHistory.isEmpty()) {
            return null;
        }
        return mFragmentHistory.peek().second;
    }

    /**
     * Opens the files of a category (1 video ... 7 torrent) over the page on top; args go to the
     * page as well.
     */
    public void startCategoryFragment(int category, Bundle args) {
        Bundle arguments = args == null ? new Bundle() : new Bundle(args);
        arguments.putInt(CATEGORY_EXTRA, category);
        Fragment fragment = Fragment.instantiate(this, CATEGORY_FRAGMENT_CLASS, arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment current = getCurrentFragment();
        if (current != null && current.isAdded()) {
            transaction.hide(current);
        }
        transaction.add(R.id.content, fragment, CATEGORY_FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();
        mFragmentHistory.push(new Pair<String, Fragment>(CATEGORY_FRAGMENT_TAG, fragment));
        switchTitleBar(CATEGORY_FRAGMENT_TAG, fragment, null);
    }

    /**
     * Closes the page on top and shows the one beneath; the default page is never closed. Returns
     * whether a page was closed.
     */
    public synchronized boolean onPopFragment(boolean isSlide) {
        if (mFragmentHistory.size() <= 1) {
            return false;
        }
        Pair<String, Fragment> top = mFragmentHistory.pop();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (top.second != null && top.second.isAdded()) {
            transaction.remove(top.second);
        }
        Pair<String, Fragment> current = mFragmentHistory.peek();
        if (current.second != null && current.second.isAdded()) {
            transaction.show(current.second);
        }
        transaction.commitAllowingStateLoss();
        switchTitleBar(current.first, current.second, null);
        if (mFragmentHistory.size() == 1) {
            restoreDefaultFragment();
        }
        return true;
    }

    /**
     * Back: closes the page on top if there is one over the default page.
     */
    public boolean backFragment() {
        return onPopFragment(true);
    }
}
