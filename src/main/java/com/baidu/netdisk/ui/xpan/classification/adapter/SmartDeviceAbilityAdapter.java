/*
 * Shows each scene ability of one smart device as a clickable row with a title, a description and
 * an icon. The constructor copies the device's sceneAbility list into the adapter's own list. The
 * RecyclerView callbacks delegate to createAbilityViewHolder and bindAbilityViewHolder. Binding
 * picks the text and icon from the ability's category and wires a click that opens that ability
 * through ClassificationNavigator and records a count. filterSupportedAbilities is a separate
 * static helper that trims a list in place.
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
import com.baidu.netdisk.xpan.constants.SmartDeviceCategory;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.SmartDeviceSceneAbility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmartDeviceAbilityAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private SmartDevice mSmartDevice;
    /**
     * Filled once by loadAbilities from the constructor; later changes to the device's list are
     * not reflected here.
     */
    private List<SmartDeviceSceneAbility> abilities = new ArrayList<>();

    public SmartDeviceAbilityAdapter(Context context, SmartDevice smartDevice) {
        mContext = context;
        mSmartDevice = smartDevice;
        loadAbilities();
    }

    @NonNull
    public AbilityViewHolder createAbilityViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_smart_device_ability, parent, false);
        return new AbilityViewHolder(itemView);
    }

    public void bindAbilityViewHolder(@NonNull AbilityViewHolder holder, int position) {
        final SmartDeviceSceneAbility ability = abilities.get(position);
        // The category decoded here only drives the switch; the text below is built from the raw
        // category code.
        final SmartDeviceCategory category = SmartDeviceCategory.fromCode(ability.category);

        // Title and description both insert the category's display name into their format strings.
        String title = String.format(mContext.getString(R.string.classification_category_format),
                mContext.getString(ClassificationNavigator.getCategoryNameRes(ability.category)));
        String desc = String.format(mContext.getString(R.string.classification_category_desc_format),
                mContext.getString(ClassificationNavigator.getCategoryNameRes(ability.category)));
        int iconRes = 0;
        switch (category) {
            case VIDEO:
                iconRes = R.drawable.ic_smart_ability_video;
                break;
            case AUDIO:
                iconRes = R.drawable.ic_smart_ability_audio;
                break;
            // Photo is the only case that rewrites the title, using the album name instead of the
            // category name; the description still uses the category name.
            case PHOTO:
                title = String.format(mContext.getString(R.string.classification_category_format),
                        mContext.getString(R.string.classification_category_album));
                iconRes = R.drawable.ic_smart_ability_album;
                break;
            // Any other category falls back to the album icon.
            default:
                iconRes = R.drawable.ic_smart_ability_album;
                break;
        }

        holder.mTitle.setText(title);
        holder.enterDesc.setText(desc);
        holder.mIcon.setImageResource(iconRes);
        // A new listener is set on every bind, and it captures this row's final ability, so a
        // recycled row opens the ability it was last bound to.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // With a non-Activity context, the click only records the trace: there is no
                // navigation and no count.
                if (mContext instanceof Activity) {
                    ClassificationNavigator.openSceneAbility((Activity) mContext,
                            mSmartDevice, ability);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordCount(
                            "xpan_device_ability_click", ability.category);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createAbilityViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only AbilityViewHolder instances.
        bindAbilityViewHolder((AbilityViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return abilities.size();
    }

    /**
     * Clearing first means a repeated call replaces the contents instead of appending duplicates.
     * The device's sceneAbility must be non-null, because ArrayList.addAll throws on a null
     * collection.
     */
    private void loadAbilities() {
        abilities.clear();
        abilities.addAll(mSmartDevice.sceneAbility);
    }

    public static void filterSupportedAbilities(List<SmartDeviceSceneAbility> abilities) {
        if (CollectionUtils.isEmpty(abilities)) {
            return;
        }
        // Removal goes through the iterator so the list can shrink during the loop. For example,
        // [video, unsupported code] becomes [video].
        for (Iterator<SmartDeviceSceneAbility> iterator = abilities.iterator();
             iterator.hasNext(); ) {
            final SmartDeviceSceneAbility sceneAbility = iterator.next();
            if (!SmartDeviceCategory.isSupported(sceneAbility.category)) {
                iterator.remove(); // remove unsupported type
            }
        }
    }

    /**
     * Looks up the row's four views once when the row is inflated, so binding can set them
     * directly.
     */
    static class AbilityViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView enterDesc;
        public ImageView mIcon;
        public LinearLayout rootLayout;

        AbilityViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.device_name);
            enterDesc = (TextView) itemView.findViewById(R.id.enter_desc);
            mIcon = (ImageView) itemView.findViewById(R.id.device_icon);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }
    }
}
