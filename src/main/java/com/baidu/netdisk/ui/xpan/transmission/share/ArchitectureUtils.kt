package com.baidu.netdisk.ui.xpan.transmission.share

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the global layout of window root views and reports the soft keyboard opening and
 * closing: the keyboard counts as shown while the visible frame of the window is more than a quarter
 * of the root's height shorter than the root. One watcher per root view; release drops them all.
 */
internal class ArchitectureUtils private constructor() {

    private val watchers = HashMap<View, KeyboardWatcher>()

    fun addOnGlobalLayoutListener(root: View, key: String?, listener: OnSoftGlobalLayoutChangeListener) {
        removeOnGlobalLayoutListener(root)
        val watcher = KeyboardWatcher(root, key, listener)
        root.viewTreeObserver.addOnGlobalLayoutListener(watcher)
        watchers[root] = watcher
    }

    fun removeOnGlobalLayoutListener(root: View) {
        watchers.remove(root)?.let {
            root.viewTreeObserver.removeGlobalOnLayoutListener(it)
        }
    }

    private fun clear() {
        for (root in ArrayList(watchers.keys)) {
            removeOnGlobalLayoutListener(root)
        }
    }

    private class KeyboardWatcher(
            private val root: View,
            private val key: String?,
            private val listener: OnSoftGlobalLayoutChangeListener
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        private var keyboardShown = false

        override fun onGlobalLayout() {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            val rootHeight = root.rootView.height
            val covered = rootHeight - frame.height()
            val shown = rootHeight > 0 && covered > rootHeight / 4
            if (shown != keyboardShown) {
                keyboardShown = shown
                if (shown) {
                    listener.onSoftKeyboardShow(key, covered)
                } else {
                    listener.onSoftKeyboardHide(key, covered)
                }
            }
            listener.onGlobalLayoutChange(key)
        }
    }

    companion object {
        private var instance: ArchitectureUtils? = null

        @JvmStatic
        fun getInstance(): ArchitectureUtils {
            return instance ?: ArchitectureUtils().also { instance = it }
        }

        /**
         * Removes every watcher left and forgets the instance.
         */
        @JvmStatic
        fun release() {
            instance?.clear()
            instance = null
        }
    }
}
