package com.baidu.netdisk.kernel.architecture.db;

/**
 * Opens the database that an {@link IContentProvider} works on.
 */
public interface IOpenable {
}
