package com.baidu.netdisk.kotlin.database

/**
 * A constraint of a [Column] or of a [Table], rendered into the CREATE TABLE statement.
 */
abstract class Constraint {

    /**
     * The clause as it follows a column definition.
     */
    internal abstract fun columnClause(): String

    /**
     * The clause as a table constraint (after the column definitions).
     */
    internal open fun tableClause(): String = columnClause()

    protected fun conflict(onConflict: String?): String =
            if (onConflict.isNullOrEmpty()) "" else " ON CONFLICT $onConflict"
}

/**
 * PRIMARY KEY [order] [ON CONFLICT onConflict] [AUTOINCREMENT].
 */
class PrimaryKey(private val autoIncrement: Boolean, private val order: String?,
                 private val onConflict: String?) : Constraint() {

    override fun columnClause(): String {
        val sb = StringBuilder("PRIMARY KEY")
        if (!order.isNullOrEmpty()) {
            sb.append(' ').append(order)
        }
        sb.append(conflict(onConflict))
        if (autoIncrement) {
            sb.append(" AUTOINCREMENT")
        }
        return sb.toString()
    }
}

class NotNull : Constraint() {
    override fun columnClause() = "NOT NULL"
}

/**
 * UNIQUE with an optional conflict action. On a column [columns] is null; on a table it names the
 * columns whose values together must be unique.
 */
class Unique(private val onConflict: String?, private val columns: Array<String>?) : Constraint() {

    override fun columnClause() = "UNIQUE" + conflict(onConflict)

    override fun tableClause(): String {
        val cols = columns ?: return columnClause()
        return "UNIQUE(" + cols.joinToString(", ") + ")" + conflict(onConflict)
    }
}

/**
 * DEFAULT value; the value is written as given (a number or a quoted literal).
 */
class Default(private val value: String) : Constraint() {
    override fun columnClause() = "DEFAULT $value"
}
