/*
 * Shows a dialog with a three-column grid of categories and, when one is picked, publishes its id
 * to a view model shared with the host activity. onCreateView gets that activity-scoped
 * SubHallViewModel, listens for the category list, asks it to load, and builds the adapter with
 * the current sub-category id. A tap logs a stats event keyed by the view model's type, posts the
 * id to currentTabSubCid and closes the dialog. onActivityCreated logs a matching entry event for
 * the same type.
 */
package com.baidu.netdisk.tradeplatform.subhall.ui.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.subhall.ui.adapter.CategoryAdapter
import com.baidu.netdisk.tradeplatform.subhall.ui.viewmodel.SubHallViewModel

/**
 *@Description : 分类选择框
 */
class CategoryChoiceDialog: DialogFragment() {


    private lateinit var adapter: CategoryAdapter

    private lateinit var subHallViewModel: SubHallViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(R.style.DialogTheme, R.style.TradePlatform_Theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Scoping to the activity lets this dialog share state with the screen that opened it;
        // activity!! throws if the fragment is not attached.
        subHallViewModel = ViewModelProviders.of(activity!!).get(SubHallViewModel::class.java)
        // Registering before the adapter exists still works, because LiveData delivers to this
        // observer only once the fragment is started, after the adapter is assigned below.
        subHallViewModel.subAllCids.observe(this, Observer {
            if(it != null) {
                setData(it)
            }
        })
        subHallViewModel.getAllCategory()
        // With no current sub-category, -1 is passed to the adapter.
        val localSubCid = subHallViewModel.currentSubCid.value?:-1
        adapter = CategoryAdapter(localSubCid) { subCid ->
            // type 2: audio, type 3: image
            if(subHallViewModel.type == 2) {
                val info = StatsInfo("click_audio_list_category")
                        .setOther(subCid.toString())
                context?.let {
                    val stats: IStats = StatsManager()
                    stats.count(it, info)
                }
            }else if(subHallViewModel.type == 3) {
                val info = StatsInfo("click_image_list_category")
                        .setOther(subCid.toString())
                context?.let {
                    val stats: IStats = StatsManager()
                    stats.count(it, info)
                }
            }
            // postValue hands the id to whatever observes currentTabSubCid on the shared view
            // model, and it still works if called off the main thread.
            subHallViewModel.currentTabSubCid.postValue(subCid)
            dismiss()
        }
        val view = inflater.inflate(R.layout.tradeplatform_dialog_category_choice, container, false)
        view.findViewById<ImageButton>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
        (view.findViewById(R.id.recyclerView) as RecyclerView).run {
            // Three columns per row.
            layoutManager = GridLayoutManager(this@CategoryChoiceDialog.context, 3)
            adapter = this@CategoryChoiceDialog.adapter
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only types 2 and 3 are logged; any other type records no entry event.
        if(subHallViewModel.type == 2){
            val info = StatsInfo("enter_audio_category")
            context?.let {
                val stats: IStats = StatsManager()
                stats.count(it, info)
            }
        }else if(subHallViewModel.type == 3){
            val info = StatsInfo("enter_image_category")
            context?.let {
                val stats: IStats = StatsManager()
                stats.count(it, info)
            }
        }
    }

    /**
     * Replaces the whole list and redraws every row rather than diffing.
     */
    private fun setData(data: ArrayList<SubHallViewModel.CategoryVO>) {
        adapter.data = data
        adapter.notifyDataSetChanged()
    }

    companion object {
        fun getInstance(): CategoryChoiceDialog {
            return CategoryChoiceDialog()
        }
    }
}
