package com.baidu.netdisk.ui.dynamic.commonlaunch;

/**
 * 以对话框形式启动插件界面的辅助（图片预览底栏持有它）
 */
public class DialogLaunchPluginUIHelper {
}
