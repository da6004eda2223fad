/*
 * Corner radius that AudioFeedCardCreator uses for its rounded thumbnails.
 */
@file:JvmName("EnjoyFreelyCardCreatorKt")

package com.baidu.netdisk.tradeplatform.feed.ui.card

const val CORNER_RADIUS = 20
