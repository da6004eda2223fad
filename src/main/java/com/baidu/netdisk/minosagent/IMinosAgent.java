package com.baidu.netdisk.minosagent;

import com.baidu.netdisk.minosagent.content.IContentLog;

/**
 * The log agent, as NetdiskService hands it out by name: keeps the app's trace lines on the device.
 */
public interface IMinosAgent {

    /**
     * Writes one line: the level, the type (tag), the record and extra text.
     */
    void writeLog(int level, String type, IContentLog contentLog, String extra);
}
