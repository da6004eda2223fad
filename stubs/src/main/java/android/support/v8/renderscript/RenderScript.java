// Stand-in for the RenderScript support library (android.support.v8.renderscript), which no
// registry serves: the context the app creates before its blur. The work is done in plain Java.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Nothing native is held here; the pixels go with the object. */
    public void destroy() {
    }
}
