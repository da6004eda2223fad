package com.baidu.netdisk.ui.xpan;

/**
 * The screens' handle on the mini-app service ("ai_apps_service"); the mini-app requests
 * themselves go to AiAppsService in the app's service.
 */
public class AiAppsServiceImpl {
}
