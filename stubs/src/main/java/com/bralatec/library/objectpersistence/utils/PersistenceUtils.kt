/*
 * Stands in for the conversion helper of the outside object-persistence library the trade screens
 * use (com.bralatec.library.objectpersistence.utils.PersistenceUtils): turns an answer into the
 * form that is kept and handed on in a Bundle, a Serializable.
 */
package com.bralatec.library.objectpersistence.utils

import java.io.Serializable

object PersistenceUtils {

    /**
     * The value as a Serializable; a value that is none can't be kept and fails here.
     */
    @JvmStatic
    fun convert(value: Any): Serializable =
            value as? Serializable ?: throw IllegalArgumentException("not serializable: " + value.javaClass.name)
}
