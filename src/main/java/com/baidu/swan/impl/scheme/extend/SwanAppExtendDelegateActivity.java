package com.baidu.swan.impl.scheme.extend;

import com.baidu.searchbox.process.ipc.agent.activity.PluginDelegateActivity;

/**
 * Hosts the work the mini-program extension pages hand to the app (opening the mall).
 */
public class SwanAppExtendDelegateActivity extends PluginDelegateActivity {
}
