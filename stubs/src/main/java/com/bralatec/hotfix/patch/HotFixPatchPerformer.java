/*
 * Stand-in for the hot-fix library's method replacer (outside code reached under a renamed
 * package). This build applies no patches (see HotFixPatchLoader), so no method is ever found
 * patched.
 */
package com.bralatec.hotfix.patch;

import com.bralatec.hotfix.base.IPatchInfo;

public final class HotFixPatchPerformer {

    private HotFixPatchPerformer() {
    }

    public static boolean find(Object[] args, Object target, IPatchInfo patch, String methodKey, boolean isStatic) {
        return false;
    }

    public static Object perform(Object[] args, Object target, IPatchInfo patch, String methodKey, boolean isStatic) {
        throw new IllegalStateException("no patched method " + methodKey);
    }
}
