package com.baidu.netdisk.kotlin.database

/**
 * One column of a [Table]: its name, declared type and constraints, each setter returning this
 * column so a contract declares it in one expression.
 */
class Column(val name: String) {

    private var type: Type? = null

    private val constraints = ArrayList<Constraint>()

    fun type(type: Type): Column {
        this.type = type
        return this
    }

    fun constraint(constraint: Constraint): Column {
        constraints.add(constraint)
        return this
    }

    internal fun definition(): String {
        val sb = StringBuilder(name)
        type?.let { sb.append(' ').append(it.name) }
        constraints.forEach { sb.append(' ').append(it.columnClause()) }
        return sb.toString()
    }
}
