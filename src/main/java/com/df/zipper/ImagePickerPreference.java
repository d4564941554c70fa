/*
 * Preference whose value is one of several images named in its XML attributes, imageCount and
 * image1 to imageN. Its current image is drawn in the widget frame, and a click opens
 * ImagePickerDialog at that image. The value is stored as a 1-based number string while the dialog
 * works with 0-based indexes, so getValue minus one and the dialog index plus one convert between
 * them.
 */
package com.df.zipper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ImagePickerPreference  extends Preference implements
        ImagePickerDialog.ItemSelectedListener {

    private static final String androidns = "http://schemas.android.com/apk/res/android";

    private ImageView mImageView;
    /**
     * Side length in density-independent pixels; init multiplies it by screen density, giving 96
     * at density 1.5.
     */
    private int mImageSize = 64;
    private ArrayList<Drawable> mDrawables = new ArrayList<Drawable>();
    /**
     * The stored value is a 1-based image number kept as a string. Without a defaultValue
     * attribute it is "1", the first image.
     */
    private String mDefaultValue;

    public ImagePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ImagePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImagePickerPreference(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attributes, neither a default nor any images are loaded.
        if (attrs != null) {
            mDefaultValue = attrs.getAttributeValue(androidns, "defaultValue");
            if (mDefaultValue == null) {
                mDefaultValue = "1";
            }
            // Attributes that are missing or zero are skipped, so list positions close up: with
            // image2 absent, image3 becomes the second image, number 2.
            int imageCount = attrs.getAttributeIntValue(null, "imageCount", 1);
            for (int i = 1; i <= imageCount; i++) {
                int id = attrs.getAttributeResourceValue(null, "image" + i, 0);
                if (id != 0) {
                    mDrawables.add(context.getResources().getDrawable(id));
                }
            }
        }
        float scale = context.getResources().getDisplayMetrics().density;
        mImageSize = (int)(mImageSize * scale);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        LinearLayout widgetFrameView = ((LinearLayout)view
                .findViewById(android.R.id.widget_frame));
        if (widgetFrameView != null) {
            int count = widgetFrameView.getChildCount();
            if (count > 0) {
                // Clearing the frame first stops repeated binds from stacking images.
                widgetFrameView.removeViews(0, count);
            }
            mImageView = new ImageView(getContext());
            mImageView.setImageDrawable(mDrawables.get(getValue() - 1));
            LinearLayout.LayoutParams lp = 
                new LinearLayout.LayoutParams(mImageSize, mImageSize);
            widgetFrameView.addView(mImageView, lp);
        }
    }

    public int getValue() {
        String index = mDefaultValue;
        try {
            if (isPersistent()) {
                index = getPersistedString(mDefaultValue);
            }
        } catch (ClassCastException e) {
            // A value stored under another type falls back to the default.
            index = mDefaultValue;
        }
        // A non-numeric stored value makes this throw NumberFormatException.
        return Integer.valueOf(index);
    }

    @Override
    protected void onClick() {
        super.onClick();
        ImagePickerDialog dlg = 
            new ImagePickerDialog(getContext(), mDrawables, getValue() - 1);
        dlg.setOnItemSelectedListener(this);
        dlg.show();
    }

    @Override
    public void onItemSelected(int index) {
        String value = String.valueOf(index + 1);
        // A change listener may reject the selection; with none set, it applies.
        if (!callChangeListener(value)) {
            return;
        }
        if (isPersistent()) {
            persistString(value);
        }
        // mImageView exists only after onBindView has run, so the preference must have been bound
        // before a selection arrives.
        mImageView.setImageDrawable(mDrawables.get(index));
    }

}
