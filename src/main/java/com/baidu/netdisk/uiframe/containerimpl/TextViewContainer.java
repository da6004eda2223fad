package com.baidu.netdisk.uiframe.containerimpl;

import android.view.View;

import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.container.Containerable;
import com.baidu.netdisk.uiframe.event.UiEvent;

/**
 * The page's selection state (no view): it keeps a SelectionState, as "SelectedDataInfo" in its
 * parent's running data, in step with the edit events: 1000 enter edit mode, 1001 leave it,
 * 1014 editing finished, 1003 select none (cleared here; select all, 1002, is not handled here), 1004 / 1005
 * select / unselect the item at arg1.
 */
public class TextViewContainer extends BaseContainer {

    private final SelectionState mState = new SelectionState();

    @Override
    public View onCreateView() {
        publish();
        return null;
    }

    private void publish() {
        Containerable parent = getParent();
        if (parent != null) {
            parent.setRunningData("SelectedDataInfo", mState);
        } else {
            setRunningData("SelectedDataInfo", mState);
        }
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        switch (event.what) {
            case 1000:
                mState.setState(PageState.PART_SELECTED_STATE);
                break;
            case 1001:
                mState.setState(PageState.NORMAL_STATE);
                mState.getSelectedPositions().clear();
                break;
            case 1014:
                mState.setState(PageState.SELECTED_FINISH);
                mState.getSelectedPositions().clear();
                break;
            case 1003:
                mState.getSelectedPositions().clear();
                break;
            case 1004:
                mState.getSelectedPositions().add(event.arg1);
                break;
            case 1005:
                mState.getSelectedPositions().remove(Integer.valueOf(event.arg1));
                break;
            default:
                return false;
        }
        publish();
        return false;
    }
}
