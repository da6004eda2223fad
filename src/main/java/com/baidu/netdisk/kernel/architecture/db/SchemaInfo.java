package com.baidu.netdisk.kernel.architecture.db;

/**
 * What a module's provider tells of its schema.
 */
public class SchemaInfo {
}
