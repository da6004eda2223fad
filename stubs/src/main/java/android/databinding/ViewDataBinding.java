/*
 * Stand-in for android.databinding.ViewDataBinding of the data-binding runtime library
 * (com.android.databinding:library, an aar no registry here serves): the base of the binding
 * classes the data-binding compiler makes from layouts. Only what the app's code calls: the bound
 * root view, the lifecycle owner the binding's LiveData values follow, and the layout's variables
 * (set by their BR id) with the bindings run at once.
 */
package android.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.view.View;

public abstract class ViewDataBinding {

    private final View mRoot;

    private LifecycleOwner mLifecycleOwner;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /**
     * Sets the owner whose lifecycle bounds the observing of LiveData values in the binding; the
     * subclass binds again so its values follow the new owner.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        onLifecycleOwnerChanged();
    }

    protected LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    protected void onLifecycleOwnerChanged() {
    }

    /**
     * Sets the layout variable with the given BR id; false when the layout has no such variable.
     */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    /**
     * Runs the bindings now, so the views show the variables' current values within this call.
     */
    public void executePendingBindings() {
        executeBindings();
    }

    protected void executeBindings() {
    }
}
