/*
 * Runs as a statistics task whose execute step has a new NovelShelfDbHelper look up shelf data
 * needing a cloud add, using the given list.
 */
package com.baidu.netdisk.bdreader.ui.view

import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.statistics.StatisticsTask
import java.util.ArrayList

/**
 * 查找需要上传云端的数据。
 */
class FindNeedAddCloudDataTask(val list: ArrayList<*>,s:String) : StatisticsTask(s){

    override fun performExecute() {
        val dbHelper =  NovelShelfDbHelper()
        dbHelper.findNeedAddCloudData(list as ArrayList<String>)
    }

}
