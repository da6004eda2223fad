/*
 * Maps a data-type code to the parser for common list responses, and picks the encrypted parser
 * only for DATA_TYPE_PANO_IMAGE.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable

class CommonListParserFactory {

    companion object {
        const val DATA_TYPE_BI_VIDEO = 0

        const val DATA_TYPE_PANO_IMAGE = 1
    }

    fun createParser(version: Int): IApiResultParseable<CommonListResponse> {
        // Any other code falls back to the plain parser, so both 0 and 7 yield
        // PlainCommonListParser.
        return when (version) {
            DATA_TYPE_BI_VIDEO -> PlainCommonListParser()
            DATA_TYPE_PANO_IMAGE -> EncryptedCommonListParser()
            else -> PlainCommonListParser()
        }

    }
}
