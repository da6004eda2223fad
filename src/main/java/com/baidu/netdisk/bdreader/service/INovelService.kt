/*
 * Declares the method for adding novels to the shelf that NovelService implements, with novelType
 * defaulting to 1.
 */
package com.baidu.netdisk.bdreader.service

import android.content.Context
import android.os.ResultReceiver

interface INovelService {

    fun addNovelToShelf(context: Context, receiver: ResultReceiver?,
                        fileList: String, processList: String?, novelType: Int = 1)

    companion object

}
