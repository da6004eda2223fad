/*
 * Stand-in for android.databinding.DataBinderMapper of the data-binding runtime library
 * (com.android.databinding:library, an aar no registry here serves): maps a layout id to the
 * binding class the data-binding compiler made for it; the app's generated DataBinderMapperImpl
 * extends it.
 */
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /**
     * The binding of the inflated root of layoutId, null when that layout has no binding.
     */
    public abstract ViewDataBinding getDataBinder(View root, int layoutId);
}
