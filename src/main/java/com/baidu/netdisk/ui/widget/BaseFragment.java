package com.baidu.netdisk.ui.widget;

import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.IBackKeyListener;

/**
 * Base of the app's fragments: keeps the inflated layout in mLayoutView and lets the host
 * activity offer the back key first to the fragment.
 */
public class BaseFragment extends Fragment implements IBackKeyListener {

    /** The fragment's root view, as inflated in onCreateView. */
    protected View mLayoutView;

    private boolean mDestroying;

    @Override
    public void onDestroy() {
        mDestroying = true;
        super.onDestroy();
    }

    /** True once the fragment is being destroyed or has lost its activity. */
    public boolean isDestroying() {
        return mDestroying || getActivity() == null || getActivity().isFinishing();
    }

    /**
     * The fragment's view; throws while there is none (before onCreateView returns one, or after
     * onDestroyView).
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    /**
     * A view of the fragment's layout (mLayoutView) by id; null before the layout is inflated.
     */
    protected View findViewById(int id) {
        return mLayoutView == null ? null : mLayoutView.findViewById(id);
    }

    /**
     * A service of the app by name, as the host screen gives it (BaseActivity.getService); null
     * while the fragment has no such host.
     */
    public <T> T getService(String service) {
        return getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).<T>getService(service) : null;
    }

    /**
     * Called by the host on the back key; a fragment that handles it returns true, otherwise the
     * host goes on as usual.
     */
    public boolean onBackKeyPressed() {
        return false;
    }
}
