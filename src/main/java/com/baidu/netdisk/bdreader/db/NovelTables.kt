/*
 * Declares only an empty companion named NovelTablesHolder, with no members.
 */
package com.baidu.netdisk.bdreader.db

interface NovelTables {
    /**
     * 小说服务的表
     */
    companion object NovelTablesHolder {
    }

}
