/*
 * Lets the user pick one image name from the assets under "images/m", shown as a grid in a dialog,
 * and persists the choice as a string. persistedItem holds the last saved name and selectedItem
 * the pick shown in the dialog. A tap in the grid confirms at once through
 * GalleryItemClickListener, since the dialog has no positive button. The restoring flag keeps a
 * pick carried over through saved instance state from being replaced by the persisted name when
 * the dialog is rebuilt.
 */
package com.calleza.wallpaper.forest.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.calleza.wallpaper.forest.R;
import com.calleza.wallpaper.forest.asset.AssetLoader;

public class GalleryPreference extends DialogPreference {
	GalleryAdapter adapter;
	/**
	 * Set by onRestoreInstanceState; cleared by onPrepareDialogBuilder and onClick.
	 */
	private boolean restoring = false;
	String selectedItem;
	private String persistedItem;
	private GridView gridView;

	public GalleryPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must contain a GridView with id gridview, which onCreateDialogView casts.
		setDialogLayoutResource(R.layout.pref_gallery);
	}

	@Override
	protected View onCreateDialogView() {
		View v = super.onCreateDialogView();
		gridView = (GridView) v.findViewById(R.id.gridview); 
		return v;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The framework creates the dialog view before this hook, so gridView is set. The asset
		// list is read again on every opening.
		adapter = new GalleryAdapter(getContext(), AssetLoader.listAssets("images/m"));

		// A fresh opening starts from the saved name, and an opening after restore keeps the
		// restored pick.
		if (!restoring)
			selectedItem = persistedItem;
		
		restoring = false;
		
		adapter.setSelectedItem(selectedItem);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GalleryItemClickListener(this));
		
		builder.setTitle(null);
		// The positive button is removed, so a grid tap is the only way to confirm.
		builder.setPositiveButton(null, null);
	}	

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && shouldPersist()) {
			String newValue = selectedItem;

			if (callChangeListener(newValue)) {
				persistString(newValue);
				// persistedItem follows storage only when the listener accepts, so the next
				// opening highlights the accepted name.
				persistedItem = newValue;
			}
		}
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			// persistedItem is still null at this point, so null is returned when nothing is
			// stored.
			persistedItem = getPersistedString(persistedItem);
		} else {
			if (defaultValue instanceof String) {
				// The default is written to storage immediately.
				persistString((String) defaultValue);
				persistedItem = (String) defaultValue;
			}
		}
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// The in-dialog pick is saved under "item", with the superclass state nested under
		// "super".
		bundle.putString("item", selectedItem);
		bundle.putParcelable("super", super.onSaveInstanceState());
		return bundle;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			String item = bundle.getString("item");
			// A null item means nothing was picked, so restoring stays false and the next opening
			// uses the persisted name.
			if (item != null) {
				selectedItem = item;
				restoring = true;
			}
			super.onRestoreInstanceState(bundle.getParcelable("super"));			
		} else {
			super.onRestoreInstanceState(state);
		}
	}
	
	@Override
	protected void onClick() {
		// A user click opens a fresh dialog, so the persisted name must be shown rather than a
		// restored pick.
		restoring = false;
		super.onClick();
	}
}
