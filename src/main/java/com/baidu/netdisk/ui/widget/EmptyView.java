/*
 * Shows one of three states (loading, no data, error) in a layout it inflates into itself, keeping
 * references to the image, the two texts, the bottom layout and the two buttons. Each state method
 * swaps the image through showImage, which stops any running frame animation first and starts the
 * new image if it animates. A state method sets only the parts it names, so the visibility of
 * every other part carries over from whatever was shown before. The smaller setters change a
 * single part and can be used to adjust a state after it is set.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;

/**
 * The view a list shows while it loads, when it is empty or when loading failed: an image, a text,
 * a description, and at the bottom a refresh button and an upload button.
 */
public class EmptyView extends LinearLayout {

    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private TextView mDescText;
    private View mBottomLayout;
    private Button mRefreshButton;
    private Button mUploadButton;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true puts the layout's views inside this view, so the
        // findViewById calls below find them; they are stacked top to bottom because of the
        // orientation set above.
        LayoutInflater.from(context).inflate(R.layout.widget_empty_view, this, true);
        mEmptyImage = (ImageView) findViewById(R.id.empty_image);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mDescText = (TextView) findViewById(R.id.empty_desc);
        mBottomLayout = findViewById(R.id.empty_bottom_layout);
        mRefreshButton = (Button) findViewById(R.id.empty_refresh_button);
        mUploadButton = (Button) findViewById(R.id.empty_upload_button);
    }

    /**
     * Stops the image's current drawable when it is a frame animation, so the old animation does
     * not keep running once it is replaced or hidden.
     */
    private void stopAnimation() {
        Drawable d = mEmptyImage.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
    }

    private void showImage(int resId) {
        stopAnimation();
        // Only a positive resource id shows an image; 0 or a negative id hides the image view, so
        // setEmptyImage(0) leaves the text alone on screen.
        if (resId > 0) {
            mEmptyImage.setImageResource(resId);
            mEmptyImage.setVisibility(VISIBLE);
        } else {
            mEmptyImage.setVisibility(GONE);
        }
        // A frame animation set by resource stays on its first frame until it is started, so the
        // loading animation is started here after the swap.
        Drawable d = mEmptyImage.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }
    }

    /** Loading state: the loading animation and the text; no buttons. */
    public void setLoading(int textResId) {
        // Keeps the text's current color, so this overload changes only the text and the
        // animation.
        setLoading(textResId, mEmptyText.getCurrentTextColor(), R.drawable.loading_anim);
    }

    public void setLoading(int textResId, int textColor, int animResId) {
        showImage(animResId);
        mEmptyText.setText(textResId);
        mEmptyText.setTextColor(textColor);
        // Loading hides the description and both buttons, whatever the earlier state showed.
        mDescText.setVisibility(GONE);
        mRefreshButton.setVisibility(GONE);
        mUploadButton.setVisibility(GONE);
    }

    /** Empty state with the default empty image. */
    public void setLoadNoData(int textResId) {
        // Resolves the string now and uses the empty-folder image as the default.
        setLoadNoData(getContext().getString(textResId), R.drawable.empty_folder);
    }

    public void setLoadNoData(String text, int imageResId) {
        showImage(imageResId);
        mEmptyText.setText(text);
        // Hides only the refresh button; the description and the upload button keep the visibility
        // an earlier state left them with.
        mRefreshButton.setVisibility(GONE);
    }

    /** Empty state that offers the upload button. */
    public void setLoadNoDataWithUploadButton(int textResId, int uploadTextResId) {
        // The empty state is applied first, and the upload button is then shown on top of it with
        // its own text.
        setLoadNoData(textResId);
        mUploadButton.setText(uploadTextResId);
        mUploadButton.setVisibility(VISIBLE);
    }

    public void setLoadNoDataWithUploadButtonBg(int textColorResId, int backgroundResId) {
        // A color state list lets the text color follow the button's pressed and enabled states;
        // this method only styles the button and does not show it.
        mUploadButton.setTextColor(getResources().getColorStateList(textColorResId));
        mUploadButton.setBackgroundResource(backgroundResId);
    }

    /** Error state: the error image, the text and the refresh button. */
    public void setLoadError(int textResId) {
        setLoadError(textResId, R.drawable.empty_error);
    }

    public void setLoadError(int textResId, int imageResId) {
        showImage(imageResId);
        mEmptyText.setText(textResId);
        // Showing the button alone does nothing on tap; setRefreshListener supplies the action.
        mRefreshButton.setVisibility(VISIBLE);
    }

    public void setEmptyImage(int resId) {
        showImage(resId);
    }

    public void setEmptyText(int resId) {
        mEmptyText.setText(resId);
    }

    public void setEmptyText(String text) {
        mEmptyText.setText(text);
    }

    public void setEmptyTextColor(int color) {
        mEmptyText.setTextColor(color);
    }

    public void setEmptyTextSize(float sp) {
        // The size is in scaled pixels, so a value of 14 becomes 14sp and follows the user's font
        // scale.
        mEmptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setDescText(int resId) {
        mDescText.setText(resId);
        // Setting a description also makes it visible, even after a loading state hid it.
        mDescText.setVisibility(VISIBLE);
    }

    public void setDescVisibility(int visibility) {
        mDescText.setVisibility(visibility);
    }

    public void setBottomLayoutVisibility(int visibility) {
        mBottomLayout.setVisibility(visibility);
    }

    public void setRefreshListener(View.OnClickListener listener) {
        mRefreshButton.setOnClickListener(listener);
    }

    public void setRefreshVisibility(int visibility) {
        mRefreshButton.setVisibility(visibility);
    }

    public void setRefreshText(int resId) {
        mRefreshButton.setText(resId);
    }

    /**
     * Sets the same button text as setRefreshText.
     */
    public void setRefreshButtonText(int resId) {
        mRefreshButton.setText(resId);
    }

    public void setRefreshButtonTextColor(int color) {
        mRefreshButton.setTextColor(color);
    }

    public void setRefreshButtonBg(int resId) {
        mRefreshButton.setBackgroundResource(resId);
    }

    public void setRefreshButtonPadding(int left, int top, int right, int bottom) {
        // The values are in pixels, not dp.
        mRefreshButton.setPadding(left, top, right, bottom);
    }

    public void setUploadListener(View.OnClickListener listener) {
        mUploadButton.setOnClickListener(listener);
    }

    public void setUploadVisibility(int visibility) {
        mUploadButton.setVisibility(visibility);
    }

    public void setUploadText(int resId) {
        mUploadButton.setText(resId);
    }
}
