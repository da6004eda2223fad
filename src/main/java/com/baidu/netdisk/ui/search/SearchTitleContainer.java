/*
 * Shows the search result header with a result count and a show-more link that opens the full
 * file-result page. It stores the query from event 1015. When event 1007 comes from 1010 with arg1
 * 2 and arg2 above 0, and a query is known, it writes the count from event.obj into the title,
 * shows show-more only above three results and records a count statistic. Event 1015 must arrive
 * before 1007, otherwise the update is skipped.
 */
package com.baidu.netdisk.ui.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.EllipsizeTextView;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.baidu.netdisk.widget.ClickGuard;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class SearchTitleContainer extends BaseContainer{
    private ClickGuard searchBtnClick = new ClickGuard();
    private String mQuery;
    private TextView showMoreView;
    @Override
    public View onCreateView() {
        // The root view is used only to resolve the layout's parameters; attachToRoot is false, so
        // the inflated view is returned unattached.
        ViewGroup parent = getParent() == null ? null : (ViewGroup) getParent().getRootView();
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.search_title_layout,parent,false);

        showMoreView = ((TextView)contentView.findViewById(R.id.show_more_image));
        showMoreView.setOnClickListener(showMoreClickListener);
        return contentView;
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        super.onCommonEvent(event);
        switch (event.what){
        case 1007:
            if (event.from != 1010 || event.arg1 != 2){
                break;
            }
            if(!TextUtils.isEmpty(mQuery)){
                if(event.arg2 > 0){
                    // event.obj must be a non-null Integer here, since it is unboxed for both
                    // calls.
                    updateTitleCount((Integer)event.obj);
                    updateShowMore(mQuery,(Integer)event.obj);
                }
            }
            break;
        case 1015:
            mQuery = (String) event.obj;
            break;
        default:
            break;
        }
        
        return false;
    }

    private void updateTitleCount(int count) {
        String title = getActivity().getString(R.string.search_result_title,count);
        EllipsizeTextView titleView = (EllipsizeTextView) getRootView().findViewById(R.id.title);
        titleView.setText(title);
        getRootView().setVisibility(View.VISIBLE);
    }
    
    private void updateShowMore(String query,int count){
        // Three results hide show-more and four show it.
        if(count > 3){
            showMoreView.setVisibility(View.VISIBLE);
        }else{
            showMoreView.setVisibility(View.GONE);
        }
        // The statistic is skipped when searchBtnClick reports a repeated call.
        if(!searchBtnClick.isRepeatedClick()){
            logResultCount(count);
        }
    }
    
    private void logResultCount(int count){
        // Eight or fewer results log "1" and more log "0", so 5 logs "1" and 12 logs "0".
        if(count <= 8){
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("bai_du_search_result_count","1");
        }else{
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("bai_du_search_result_count","0");
        }
    }
    
    private View.OnClickListener showMoreClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            // Creates a fresh page builder per click and passes it the last query stored from
            // event 1015, which may still be null.
            SearchFileDetailUtil searchFileDetailUtil = new SearchFileDetailUtil();
            searchFileDetailUtil.show3(getActivity(),mQuery);
            XrayTraceInstrument.exitViewOnClick();
        }
        
    };
}
