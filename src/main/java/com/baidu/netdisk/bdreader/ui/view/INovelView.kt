package com.baidu.netdisk.bdreader.ui.view

/**
 * 书架页面（NovelShelfFragment）：列表项回调之外没有别的成员。
 */
interface INovelView
