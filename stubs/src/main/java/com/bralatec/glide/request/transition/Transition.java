// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.request.transition;

/** How a resource is shown on its target; this engine shows it at once. */
public interface Transition<R> {
}
