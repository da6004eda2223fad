package com.baidu.netdisk.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host fix: Robolectric's getParent() ignores the parent that ActivityGroup gives its child
 * screens; this answers it as Android does.
 */
@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {

    @RealObject
    private Activity realActivity;

    @Implementation
    protected Activity getParent() {
        Activity parent = super.getParent();
        if (parent != null) {
            return parent;
        }
        try {
            java.lang.reflect.Field field = Activity.class.getDeclaredField("mParent");
            field.setAccessible(true);
            return (Activity) field.get(realActivity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
