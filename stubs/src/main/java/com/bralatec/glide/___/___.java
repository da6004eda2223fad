// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.___;

import com.bralatec.glide.signature.ObjectKey;

/** The object signature under its other name. */
public class ___ extends ObjectKey {

    public ___(Object object) {
        super(object);
    }
}
