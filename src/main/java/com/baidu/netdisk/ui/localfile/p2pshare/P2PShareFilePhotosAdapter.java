/*
 * Binds each MediaStore image row to a grid cell. It loads a thumbnail from the row's DATA path,
 * marks the cell's foreground as selected when the row's position is a key in the fragment's
 * selection map, and shows a GIF badge for GIF paths. The cursor arrives from the fragment's
 * loader through swapCursor.
 */
package com.baidu.netdisk.ui.localfile.p2pshare;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.filesystem.R;

public class P2PShareFilePhotosAdapter extends CursorAdapter {

    private static final String TAG = "P2PShareFilePhotosAdapter";

	private LayoutInflater mInflater;

	private final int mPaddingTop;
	
	private P2PShareFilePhotoFragment mFragment;

	public P2PShareFilePhotosAdapter(P2PShareFilePhotoFragment fragment) {
		// Starts with no cursor and no auto-requery flag, so it shows nothing until the loader
		// swaps one in.
		super(fragment.getActivity(), null, false);
		mFragment = fragment;

		mPaddingTop = mContext.getResources().getDimensionPixelSize(
				R.dimen.image_grid_padding_top);

		mInflater = LayoutInflater.from(mContext);
	}



	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		View view = mInflater.inflate(R.layout.photo_gridview_item, parent, false);
		
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	    
	    // The cursor position equals the grid position, which is what the fragment keys its
	    // selection on.
	    int cursorPosition = cursor.getPosition();
		
		view.setPadding(0, mPaddingTop, 0, 0);
		
		String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		
		int defaultImage = R.drawable.icon_list_large_image_no_shadow;
		ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		ImageLoader.getInstance().displayImage(data, thumbnail, defaultImage, null);
		
		View forgound = view.findViewById(R.id.forgound);
		// indexOfKey returns a negative number when the key is absent, so >= 0 means the position
		// is selected.
		forgound.setSelected(mFragment.getSelectedPositions().indexOfKey(cursorPosition) >= 0);

		View gifIcon = view.findViewById(R.id.gif_icon);
		boolean isGifFile = FileType.isGifFile(data);
		gifIcon.setVisibility(isGifFile ? View.VISIBLE : View.GONE);
	}

}
