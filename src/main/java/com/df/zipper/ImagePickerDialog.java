/*
 * Dialog that shows a horizontal Gallery of the given drawables, starting at selectIndex.
 * Scrolling the gallery updates the remembered position. The Select button reports that 0-based
 * position to the ItemSelectedListener, if one is set, and then dismisses the dialog.
 */
package com.df.zipper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImagePickerDialog extends Dialog {
	private LayoutInflater mLayoutInflater;
	private ArrayList<Drawable> mDrawables;
	/**
	 * Base item size in density-independent pixels, converted to pixels in the constructor: at
	 * density 1.5 it becomes 216 by 384.
	 */
	private int mImageWidth = 72 * 2;
	private int mImageHeight = 128 * 2;
	private Button mSelect;
	private Gallery mGallery;
	private ItemSelectedListener mItemSelectedListener;
	private int mSelectIndex;
	public interface ItemSelectedListener {
		public void onItemSelected(int index);
	}
	public ImagePickerDialog(Context context, ArrayList<Drawable> drawables, int selectIndex) {
		super(context, R.style.pickImageDialogTheme);
		mDrawables = drawables;
		// Seeding the index means Select without any scrolling returns the starting position.
		mSelectIndex = selectIndex;
		setContentView(R.layout.image_picker);
		mLayoutInflater = LayoutInflater.from(context);
		float scale = context.getResources().getDisplayMetrics().density;
        mImageWidth = (int)(mImageWidth * scale);
        mImageHeight = (int)(mImageHeight * scale);
		mGallery =(Gallery) findViewById(R.id.gallery);
		mGallery.setAdapter(new ImageAdapter());
		mGallery.setSelection(selectIndex);
		mSelect = (Button) findViewById(R.id.select);
		mSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemSelectedListener != null) {
					mItemSelectedListener.onItemSelected(mSelectIndex);
				}
				// The dialog closes after a press whether or not a listener is set.
				dismiss();
			}
		});
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
	}

	public void setOnItemSelectedListener(ItemSelectedListener l) {
		mItemSelectedListener = l;
	}
	
	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter reads the list passed to the constructor, so gallery positions match
			// indexes in that list.
			return mDrawables.size();
		}

		@Override
		public Object getItem(int position) {
			return mDrawables.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image;
			// Only newly inflated views get the fixed layout size; recycled views already carry it
			// and just receive the new drawable.
			if (convertView == null) {
				image = 
					(ImageView) mLayoutInflater.inflate(R.layout.image_view, null);
				image.setLayoutParams(new Gallery.LayoutParams(mImageWidth, mImageHeight));
			} else {
				image = (ImageView) convertView;
			}
			image.setImageDrawable(mDrawables.get(position));
			return image;
		}
		
	}

}
