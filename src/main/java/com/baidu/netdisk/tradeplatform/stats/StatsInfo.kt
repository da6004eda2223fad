package com.baidu.netdisk.tradeplatform.stats

/**
 * 一条商城统计：事件 [eventId]，附加的 other 字段、商品 pid 与 value
 */
class StatsInfo(val eventId: String, vararg other: String?) {

    private var others: Array<out String?> = other

    private var pidValue: String? = null

    private var valueText: String? = null

    /**
     * The first other field; setting it makes it the only one.
     */
    var other: String?
        get() = others.firstOrNull()
        set(value) {
            others = arrayOf(value)
        }

    fun setOther(vararg other: String?): StatsInfo {
        this.others = other
        return this
    }

    @JvmName("setOthers")
    fun setOther(other: Array<out String?>): StatsInfo {
        this.others = other
        return this
    }

    fun setPid(pid: String?): StatsInfo {
        this.pidValue = pid
        return this
    }

    fun setValue(value: String?): StatsInfo {
        this.valueText = value
        return this
    }

    /**
     * The event's details in order: the other fields, then pid and value when set; nulls are sent
     * as empty text.
     */
    internal fun details(): Array<String> {
        val details = ArrayList<String>()
        others.forEach { details.add(it ?: "") }
        pidValue?.let { details.add("pid:$it") }
        valueText?.let { details.add("value:$it") }
        return details.toTypedArray()
    }

    override fun toString(): String {
        return "StatsInfo(eventId=$eventId, other=${others.contentToString()}, pid=$pidValue, value=$valueText)"
    }
}
