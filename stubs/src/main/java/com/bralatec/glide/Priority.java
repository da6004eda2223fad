// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide;

public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
