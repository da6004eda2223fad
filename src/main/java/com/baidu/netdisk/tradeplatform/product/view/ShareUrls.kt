package com.baidu.netdisk.tradeplatform.product.view

/**
 * The product pages a share links to, each followed by the product's pid.
 */
const val SHARE_VIDEO_ALBUM_URL_PREFIX = "https://netdrive.example/pmall/share/video?pid="

const val SHARE_AUDIO_SINGLE_URL_PREFIX = "https://netdrive.example/pmall/share/audio/single?pid="

const val SHARE_AUDIO_ALBUM_URL_PREFIX = "https://netdrive.example/pmall/share/audio/album?pid="

const val SHARE_OTHER_PRODUCT_ALBUM_URL_PREFIX = "https://netdrive.example/pmall/share/product?pid="
