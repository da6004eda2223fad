package com.baidu.netdisk.kernel.architecture.debug;

/**
 * Another name of the app's logger ({@link Logger2}), which some screens import.
 */
public class ALog extends Logger2 {
}
