/*
 * A serializable label holding its name, text, background and stroke colors, index and selection
 * state.
 */
package com.baidu.netdisk.label.entity

import java.io.Serializable

class CharacterLabel : Serializable {

    var name: String = "" // 标签名
    var textColor: Int = 0 //标签字体色
    var backgroundColor: Int = 0xffffffff.toInt() //标签背景色
    val strokeColor: Int = 0xffffffff.toInt() // 描边颜色
    var index: Int = -1

    var isSelected: Boolean = false // 标签选中与否
}
