/*
 * Declares only an empty class, AnimationListeners, with no members.
 */
package com.baidu.netdisk.businessplatform.extension

class AnimationListeners
