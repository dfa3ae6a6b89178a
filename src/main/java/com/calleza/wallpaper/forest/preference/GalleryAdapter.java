/*
 * Supplies grid cells for an array of asset file names. Each cell is an ImageView showing the
 * bitmap loaded from "images/m/" plus the name. The cell whose name equals the selected name gets
 * a translucent white fill with a white border. Cells are reused through convertView, so
 * per-position state is reset on every call.
 */
package com.calleza.wallpaper.forest.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calleza.wallpaper.forest.asset.AssetLoader;

public class GalleryAdapter extends BaseAdapter {
	private String[] items;
	private String selectedItem;
	private int padding;
	private Drawable selectedBackground;
	private Context context;

	public GalleryAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
		// 4 dp is converted to pixels, e.g. 8 px at density 2.0, and used both as cell padding and
		// as the border width, so the border fits inside the padding.
		this.padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
		// Two equal colors give a flat fill; mutate keeps the stroke change on this drawable's own
		// state.
		this.selectedBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0x66ffffff, 0x66ffffff });
		((GradientDrawable) selectedBackground.mutate()).setStroke(padding, 0xffffffff);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Names carry no other id, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		// Only new cells get layout params and padding; a reused cell already has them, and only
		// its background and bitmap are reset below.
		if (convertView == null) {
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
			image.setPadding(padding, padding, padding, padding);
			image.setAdjustViewBounds(true);
		} else {
			image = (ImageView) convertView;
		}

		// The background must be cleared on the else branch because a reused cell may still show
		// an earlier selection. Matching is by name, so duplicate names would all be highlighted.
		if (selectedItem != null && selectedItem.equals(items[position])) {
			image.setBackgroundDrawable(selectedBackground);
		} else {
			image.setBackgroundDrawable(null);
		}
		
		// The bitmap is loaded again on every call; this adapter keeps no cache.
		image.setImageBitmap(AssetLoader.loadBitmap("images/m/" + items[position]));

		return image;
	}

	public void setSelectedItem(String selectedItem) {
		this.selectedItem = selectedItem;
	}
}
