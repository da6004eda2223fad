/*
 * Holds the string markers used when reading or writing M3U8 playlists: standard HLS tags, URL
 * scheme prefixes, and the "len=", "range=", "&" and "@" pieces used inside entries.
 */
package com.baidu.netdisk.tradeplatform.product.view.audio.preload

class M3u8Constant {

    companion object {
        const val M3U8_PATH_INFO = "#PATH"
        const val M3U8_HEADMETA = "#EXTM3U"
        const val M3U8_BLOCKHEAD = "#EXT-X-DISCONTINUITY"
        const val M3U8_PIECETIME = "#EXTINF"
        const val M3U8_DURATION = "#EXT-X-TARGETDURATION"
        const val M3U8_ENDMETA = "#EXT-X-ENDLIST"
        const val M3U8_PIECEHTTPS_URL = "https:"
        const val M3U8_SEPERATION = "&"
        const val M3U8_PIECELEN = "len="
        const val M3U8_BYTERANGE = "#EXT-X-BYTERANGE"
        const val M3U8_RANGE = "range="
        const val M3U8_PIECEURL = "http:"
        /**
         * In an HLS byte range value of the form length@offset, this separates the length from the
         * offset.
         */
        const val M3U8_BYTERANGE_SEPERATION = "@"
    }
}
