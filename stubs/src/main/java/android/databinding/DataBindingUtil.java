/*
 * Stand-in for android.databinding.DataBindingUtil of the data-binding runtime library
 * (com.android.databinding:library, an aar no registry here serves): inflates a data-binding
 * layout and hands back its binding, found through the app's generated DataBinderMapperImpl.
 */
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // attached to its parent, inflate answers the parent: the layout's root is its last child
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view;
        return (T) sMapper.getDataBinder(root, layoutId);
    }
}
