/*
 * Shows a text tooltip popup for new-user guidance, anchored to a view and using the layout
 * inflated by the base menu. Each show method waits for a pre-draw listener on the anchor's view
 * tree, so the anchor has been laid out and its size is known before the popup is placed.
 * mHasGetSize is shared by all these listeners, and once it is set any later listener removes
 * itself without showing anything. An optional IWindowChecker can hold the popup back until
 * canShow passes. In non-point mode, a dismissal that mClickOkDismiss does not mark is reported to
 * the guide listener as a close.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * 新手引导提示弹出框
 */
public class TextPopupMenu extends BasePopupMenu {

	private static final String TAG = "TextGuidePopMenu";
	/**
	 * Set by whichever pre-draw listener shows the popup first. The listeners here only ever set
	 * it, so once it is true every later listener just detaches itself.
	 */
	private boolean mHasGetSize = false;

	/**
	 * 判断是否是点击确认关闭菜单
	 */
	private boolean mClickOkDismiss = false;

	public TextPopupMenu(Context context, boolean byShowPoint, final IGuideClickListener guideClickListener) {
		super(context, R.layout.text_popup_layout);

		View rootLayout = mMenul.findViewById(R.id.root_layout);
		View pointRootLayout = rootLayout.findViewById(R.id.point_root_layout);
		// Point mode shows the point layout and may swap its first text when the
		// album_video_diff_open preference is on. It registers no dismiss listener here, so
		// closing it does not call onClickClose.
		if (byShowPoint) {
			pointRootLayout.setVisibility(View.VISIBLE);
			TextView textView = (TextView) rootLayout.findViewById(R.id.point_text_1);
			if (ConfigPreferences.getInstance().getBoolean("album_video_diff_open")) {
				textView.setText(R.string.back_filelist_browse);
			}
		} else {
			pointRootLayout.setVisibility(View.GONE);

			// When the popup is dismissed, onClickClose runs unless mClickOkDismiss is true at
			// that moment; a null guide listener is simply skipped.
			setPopupWindowDismissListener(new PopupWindowDismissListener() {

				@Override
				public void onDismiss() {
					Logger2.d(TAG, "dismiss for " + mClickOkDismiss);
					if (!mClickOkDismiss && guideClickListener != null) {
						guideClickListener.onClickClose();
					}
				}
			});
		}
	}

	/**
	 * 显示在屏幕下方
	 */
	public void showLeftScreenBelow(View anchor) {
		int xoff = 0;
		int yoff = (int) mContext.getResources().getDimension(R.dimen.dimen_5dp);
		showScreenBelow(anchor, xoff, yoff, false, null);
	}

	/**
	 * 显示在屏幕下方
	 */
	public void showRightScreenBelow(View anchor) {
		// Measuring the content first gives its width before the window is shown. With isShowRight
		// set, showScreenBelow adds the anchor width back, so the popup's right edge lines up with
		// the anchor's right edge. Example: anchor 300 px wide, tooltip 200 px, xoff is -200,
		// final x offset 300 - 200 = 100 px from the anchor's left.
		View tooltipView = mPopupWindow.getContentView();
		tooltipView.measure(makeDropDownMeasureSpec(mPopupWindow.getWidth()),
		                    makeDropDownMeasureSpec(mPopupWindow.getHeight()));
		int xoff = -tooltipView.getMeasuredWidth();
		int yoff = (int) mContext.getResources().getDimension(R.dimen.dimen_5dp);

		showScreenBelow(anchor, xoff, yoff, true, null);
	}

	/**
	 * 显示在屏幕下方
	 */
	public void showScreenBelow(final View view, final int xoff, final int yoff, 
								final boolean isShowRight, final IWindowChecker windowChecker) {

		if (view == null) {
			return;
		}

		ViewTreeObserver vto = view.getViewTreeObserver();
		final ViewTreeObserver.OnPreDrawListener oldonpredrawlistener = new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Returning true lets this draw pass go ahead. The listener stays attached, so canShow
				// is asked again on every pre-draw until it passes.
				if (windowChecker != null && !windowChecker.canShow()) {
					return true;
				}
				// Only the first listener, across all show calls, finds the flag false. It shows,
				// detaches, and returns false, which cancels the current draw pass. A listener
				// that finds the flag already set detaches and lets the draw go ahead.
				if (!mHasGetSize) {
					mHasGetSize = true;
					if (isShowRight) {
						showAsDropDown(view, xoff + view.getWidth(), yoff);
					} else {
						showAsDropDown(view, xoff, yoff);
					}
					if (windowChecker != null) {
						windowChecker.onShown();
					}
					ViewTreeObserver vto = view.getViewTreeObserver();
					vto.removeOnPreDrawListener(this);
					//延迟5秒关闭弹出框
					view.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							closePopupWindow();
							
						}
					}, 5 * 1000);
				} else {
					view.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}

				return false;
			}
		};

		vto.addOnPreDrawListener(oldonpredrawlistener);
	}

	/**
	 * Same deferred, checker-gated display as showScreenBelow, but always at the given offsets
	 * from the anchor's left and with no timed close, so the popup stays until it is dismissed
	 * some other way.
	 */
	public void showScreenBelowWithoutClose(final View view, final int xoff, final int yoff,
											final IWindowChecker windowChecker) {

		ViewTreeObserver vto = view.getViewTreeObserver();
		final ViewTreeObserver.OnPreDrawListener oldonpredrawlistener = new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (windowChecker != null && !windowChecker.canShow()) {
					return true;
				}
				if (!mHasGetSize) {
					mHasGetSize = true;

					showAsDropDown(view, xoff, yoff);
					if (windowChecker != null) {
						windowChecker.onShown();
					}
					ViewTreeObserver vto = view.getViewTreeObserver();
					vto.removeOnPreDrawListener(this);
				} else {
					view.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
				return false;
			}
		};

		vto.addOnPreDrawListener(oldonpredrawlistener);
	}

	/**
	 * 显示在屏幕底部
	 */
	public void showScreenBottom(View view) {

		final View viewFinal = view;

		ViewTreeObserver vto = view.getViewTreeObserver();
		final ViewTreeObserver.OnPreDrawListener oldonpredrawlistener = new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!mHasGetSize) {
					mHasGetSize = true;
					// Placed at the bottom centre of the window that holds viewFinal, raised by
					// the anchor's height. Unlike the drop-down methods, it consults no
					// IWindowChecker.
					showAtLocation(viewFinal, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, viewFinal.getHeight());
					ViewTreeObserver vto = viewFinal.getViewTreeObserver();
					vto.removeOnPreDrawListener(this);
				} else {
					viewFinal.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
				return false;
			}
		};

		vto.addOnPreDrawListener(oldonpredrawlistener);
	}

	@Override
	protected PopupWindow createPopupWindow() {
		//7.0 以上使用自适应宽高
		if (Build.VERSION.SDK_INT > 23) {
			return new PopupWindow(mMenul, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			return super.createPopupWindow();
		}
	}

	/**
	 * canShow is asked on every pre-draw until it returns true. onShown is called right after
	 * showAsDropDown in both drop-down methods.
	 */
	public interface IWindowChecker {

		boolean canShow();

		void onShown();
	}
}
