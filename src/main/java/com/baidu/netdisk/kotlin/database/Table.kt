package com.baidu.netdisk.kotlin.database

import android.database.sqlite.SQLiteDatabase

/**
 * A table built from its [Column]s and table constraints; [create] runs its CREATE TABLE.
 */
class Table(val name: String) {

    private val columns = ArrayList<Column>()

    private val constraints = ArrayList<Constraint>()

    fun column(column: Column): Table {
        columns.add(column)
        return this
    }

    fun constraint(constraint: Constraint): Table {
        constraints.add(constraint)
        return this
    }

    /**
     * Creates the table unless a table of that name already exists.
     */
    fun create(db: SQLiteDatabase) {
        db.execSQL(createSql())
    }

    internal fun createSql(): String {
        val parts = columns.map { it.definition() } + constraints.map { it.tableClause() }
        return "CREATE TABLE IF NOT EXISTS " + name + " (" + parts.joinToString(", ") + ")"
    }
}
