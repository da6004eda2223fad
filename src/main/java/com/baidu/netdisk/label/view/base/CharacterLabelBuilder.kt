/*
 * Builds one tag-style label view: a layout holding a text label and a cancel icon, with the text
 * drawn over a themed rounded background. Callers chain setters that change the views or the
 * shared GradientDrawable and return the builder. build() sets that drawable as the label's
 * background and returns the inflated layout. Each builder wraps exactly one layout, so each label
 * needs its own builder.
 */
package com.baidu.netdisk.label.view.base

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.netdisk.R
import com.bralatec.themeskin.loader.ThemeSkinLoader

class CharacterLabelBuilder(private val mContext: Context) {
  private val mBackground: GradientDrawable
  private val mLayout: RelativeLayout
  private val mLabelView: TextView
  private val mCancelView: ImageView

  /**
   * Inflation and theming run at construction, so the defaults below hold even if no setter is
   * called.
   */
  init {
    mBackground = GradientDrawable()
    mLayout = LayoutInflater.from(mContext)
        .inflate(R.layout.character_text_layout, null, false) as RelativeLayout
    mLabelView = mLayout.findViewById(R.id.character_label)
    mCancelView = mLayout.findViewById(R.id.character_cancel_label)
    mCancelView.setImageDrawable(ThemeSkinLoader.getInstance().getDrawable(R.drawable.character_label_cancel))
    initBackground()
    initTextView()
  }

  private fun initBackground() {
    mBackground.setColor(ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_common_color_light))
    // Default radius of 10dp, replaced by setCornerRadius.
    mBackground.setCornerRadius(dip2px(10f).toFloat())
  }

  private fun initTextView() {
    // Initial size is in dip, while setTextSize later uses sp units.
    mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
    mLabelView.setPadding(dip2px(13f), 0, dip2px(13f), 0)
    mLabelView.setSingleLine(true)
  }

  /**
   * Adds 0.5 before truncating, so the result rounds to nearest: 13dp at density 1.5 gives 19.5 +
   * 0.5 = 20px.
   */
  private fun dip2px(dipValue: Float): Int = (dipValue * mContext.getResources().
      getDisplayMetrics().density + 0.5f).toInt()

  fun setTextColor(textColor: Int): CharacterLabelBuilder {
    // A value of 0 is treated as unset, so fully transparent black cannot be applied this way.
    if (textColor != 0) {
      try {
        mLabelView.setTextColor(textColor)
      } catch (e: Exception) {
      }

    }
    return this
  }

  fun setBackgroundColor(backgroundColor: Int): CharacterLabelBuilder {
    // -1 is opaque white as an ARGB int, so white is ignored here.
    if (!isNoColor(backgroundColor)) {
      mBackground.setColor(backgroundColor)
    }
    return this
  }

  fun setStrokeColor(strokeColor: Int): CharacterLabelBuilder {
    if (!isNoColor(strokeColor)) {
      // Stroke width is fixed at 1dp; only its color varies.
      mBackground.setStroke(dip2px(1f), strokeColor)
    }
    return this
  }

  fun setCornerRadius(cornerRadius: Int): CharacterLabelBuilder {
    // The radius is given in dp and converted to pixels.
    mBackground.setCornerRadius(dip2px(cornerRadius.toFloat()).toFloat())
    return this
  }

  fun setText(info: String): CharacterLabelBuilder {
    // Empty text keeps the label's current text.
    if (!TextUtils.isEmpty(info)) {
      mLabelView.setText(info)
    }
    return this
  }

  fun setTextSize(textSize: Int): CharacterLabelBuilder {
    mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
    return this
  }

  fun setBold(bold: Boolean): CharacterLabelBuilder {
    val paint = mLabelView.getPaint()
    paint.setFakeBoldText(bold)
    return this
  }

  fun setItemClickListener(listener: BaseLabelListView.IOnItemClickListener?,
                           label: String, position: Int): CharacterLabelBuilder {
    // Both listeners receive the same listener, label and position.
    mLabelView.setOnClickListener(LabelClickListener(listener, label, position))
    mCancelView.setOnClickListener(CancelClickListener(listener, label, position))
    return this
  }

  fun setCancelHidden(hidden: Boolean): CharacterLabelBuilder {
    if (hidden) {
      mCancelView.setVisibility(View.GONE)
    } else {
      mCancelView.setVisibility(View.VISIBLE)
    }
    return this
  }

  fun build(): RelativeLayout {
    mLabelView.setBackgroundDrawable(mBackground)
    return mLayout
  }

  // -1 marks a color that was not set
  private fun isNoColor(color: Int): Boolean {
    return color == -1
  }
}
