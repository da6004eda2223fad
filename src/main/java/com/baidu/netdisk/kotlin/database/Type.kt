package com.baidu.netdisk.kotlin.database

/**
 * The SQLite declared types a [Column] may take; the name is written as is into CREATE TABLE.
 */
enum class Type {
    INTEGER, BIGINT, TEXT, BLOB, BOOLEAN
}
