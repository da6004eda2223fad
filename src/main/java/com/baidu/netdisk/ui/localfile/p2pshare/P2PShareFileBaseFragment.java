package com.baidu.netdisk.ui.localfile.p2pshare;

import com.baidu.netdisk.p2pshare.transmit.TransmitFile;
import com.baidu.netdisk.p2pshare.ui.P2PShareFileOperationListener;
import com.baidu.netdisk.ui.widget.BaseFragment;

import java.util.List;

/**
 * Base of the local file pages (apps, audio, photos, videos, folders, storage) from which files
 * are sent to a nearby device. A page tells its host (P2PShareFileOperationListener) when it
 * enters or leaves select mode, how many files are selected, and which files to send.
 */
public abstract class P2PShareFileBaseFragment extends BaseFragment {

    private P2PShareFileOperationListener mOperationListener;

    public void setP2PShareFileOperationListener(P2PShareFileOperationListener listener) {
        mOperationListener = listener;
    }

    /**
     * Enters or leaves select mode; the host shows or hides its send bar.
     */
    public void setSelectMode(boolean selectMode) {
        if (mOperationListener != null) {
            mOperationListener.setSelectMode(selectMode);
        }
    }

    protected void setSelectedFilesCount(int filesCount) {
        if (mOperationListener != null) {
            mOperationListener.setSelectedFilesCount(filesCount);
        }
    }

    /**
     * Hands the files to the host, which sends them.
     */
    protected void transfer(List<TransmitFile> files) {
        if (mOperationListener != null) {
            mOperationListener.transfer(files);
        }
    }

    /**
     * @return the selected files, as they are sent
     */
    public abstract List<TransmitFile> getTransmitFiles();

    /**
     * Back while selecting leaves select mode.
     */
    public void onBackPressed() {
        setSelectMode(false);
    }
}
