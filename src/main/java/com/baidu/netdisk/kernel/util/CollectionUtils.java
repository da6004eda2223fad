/*
 * Emptiness checks that treat a null collection like an empty one, so callers skip the null test.
 */
package com.baidu.netdisk.kernel.util;

import java.util.Collection;

public class CollectionUtils {

    /** True for null or no elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
