/*
 * Shows a smart device's customizable abilities as a RecyclerView list, one row per entry of the
 * device's customizeAbility list, which the constructor copies once into the adapter's own list.
 * Binding fills each row's title, subtitle and a type-based icon. A row click first passes the
 * ability type to the optional CustomizeClickListener. Then, only when the context is an Activity,
 * it opens the ability through ClassificationNavigator and records a click statistic. A static
 * helper prunes any given ability list in place, keeping only the types
 * SmartDeviceCustomizeAbility.supportType accepts.
 */
package com.baidu.netdisk.ui.xpan.classification.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.xpan.classification.ClassificationNavigator;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.SmartDeviceCustomizeAbility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmartXCustomizeAbilityAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * Adapter-owned copy of the device's abilities; only loadAbilities fills it, so later changes
     * to the device's own list do not show up here.
     */
    private List<SmartDeviceCustomizeAbility> abilities = new ArrayList<>();

    private CustomizeClickListener clickListener;

    private SmartDevice mSmartDevice;

    /**
     * The device and its customizeAbility list must be non-null, because loadAbilities reads the
     * list and ArrayList.addAll throws on a null collection.
     */
    public SmartXCustomizeAbilityAdapter(Context context, SmartDevice smartDevice) {
        this.mContext = context;
        this.mSmartDevice = smartDevice;
        loadAbilities();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public AbilityViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_smart_device_ability, parent, false);
        return new AbilityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindAbility((AbilityViewHolder) holder, position);
    }

    public void bindAbility(@NonNull AbilityViewHolder holder, int position) {
        final SmartDeviceCustomizeAbility ability = abilities.get(position);
        // 根据类型设置图标
        int iconResId = R.drawable.service_more_icon;
        // Type 1 selects the video icon and type 2 the family album icon; any other type, say 3,
        // keeps the default more icon set above.
        switch (ability.type) {
            case 2:
                iconResId = R.drawable.ic_customize_family_album;
                break;
            case 1:
                iconResId = R.drawable.ic_customize_video;
                break;
        }

        holder.mTitle.setText(ability.title);
        holder.subTitle.setText(ability.subTitle);
        holder.mIcon.setImageResource(iconResId);

        // 使用ViewHolder中的rootLayout设置点击监听器
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ability is captured when the row is bound, so a click acts on the entry this
                // row showed at its last bind.
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (clickListener != null) {
                    clickListener.onCustomizeClick(ability.type);
                }
                // Navigation needs an Activity; with any other context only the listener above
                // runs, and no statistic is recorded.
                if (mContext instanceof Activity) {
                    ClassificationNavigator.openCustomizeAbility((Activity) mContext, mSmartDevice, ability);
                    // Logs the click with the ability type turned into text, so type 2 is sent as
                    // "2", together with the customize label.
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "xpan_device_ability_click",
                            String.valueOf(ability.type),
                            "customize");
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return abilities.size();
    }

    /**
     * Clearing first keeps a repeated call from doubling the entries.
     */
    private void loadAbilities(){
        abilities.clear();
        abilities.addAll(mSmartDevice.customizeAbility);
    }

    /**
     * Holds the row views, looked up once per inflated item, so that binding does no view lookups.
     */
    static class AbilityViewHolder extends RecyclerView.ViewHolder{

        /** item标题 */
        public TextView mTitle;

        /** item进入描述 */
        public TextView subTitle;

        /** item图标 */
        public ImageView mIcon;

        /** 整个item的根布局 */
        public LinearLayout rootLayout;

        AbilityViewHolder(View itemView){
            super(itemView);
            mTitle = itemView.findViewById(R.id.device_name);
            subTitle = itemView.findViewById(R.id.enter_desc);
            mIcon = itemView.findViewById(R.id.device_icon);
            // The ll_root view in the item layout must be a LinearLayout, or this assignment fails
            // with a ClassCastException.
            rootLayout = itemView.findViewById(R.id.ll_root); // 初始化根布局引用
        }
    }

    public void setClickListener(CustomizeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface CustomizeClickListener {
        void onCustomizeClick(int type);
    }

    /**
     * Removes, in place, each entry whose type supportType rejects; null or empty input returns at
     * once. Iterator.remove avoids a ConcurrentModificationException, and the list passed in must
     * allow removal. Example: if only types 1 and 2 are supported, types [1, 5, 2] become [1, 2].
     */
    public static void filterSupportedAbilities(List<SmartDeviceCustomizeAbility> abilities) {
        if (CollectionUtils.isEmpty(abilities)) {
            return;
        }
        Iterator<SmartDeviceCustomizeAbility> iterator = abilities.iterator();
        while (iterator.hasNext()) {
            SmartDeviceCustomizeAbility ability = iterator.next();
            // Use ability.type to check support
            if (!SmartDeviceCustomizeAbility.supportType(ability.type)) {
                iterator.remove();
            }
        }
    }
}
