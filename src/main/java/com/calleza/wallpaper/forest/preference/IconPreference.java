/*
 * A preference row that uses layout pref_icon and shows the drawable given by the android:icon
 * attribute in that layout's android.R.id.icon view.
 */
package com.calleza.wallpaper.forest.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calleza.wallpaper.forest.R;

public class IconPreference extends Preference {
    private Drawable icon;

    public IconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.pref_icon);
        
        // Only the platform icon attribute is requested, so the drawable is at index 0; the array
        // is recycled once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.icon });
        icon = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        
        ImageView image = (ImageView) view.findViewById(android.R.id.icon);
        // If the layout lacks that view or no icon was given, the row is left as inflated.
        if (image != null && icon != null) {
        	image.setImageDrawable(icon);
        }
    }
}
