// Stand-in for the DLNA casting engine of the video player SDK (com.baidu.dlna), which no registry
// serves: an engine that starts and stops; with no network discovery here, it finds no renderers.
package com.baidu.dlna;

public class VastDlna {

    private boolean mStarted;

    public void initDlnaEngine() {
        mStarted = true;
    }

    public void releaseDlnaEngine() {
        mStarted = false;
    }
}
