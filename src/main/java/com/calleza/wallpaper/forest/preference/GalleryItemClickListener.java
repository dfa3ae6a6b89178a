/*
 * Turns a tap in the gallery grid into a confirmed choice: it stores the tapped name in the
 * preference's selectedItem, reports a positive-button click, and closes the dialog.
 */
package com.calleza.wallpaper.forest.preference;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final GalleryPreference preference;

	GalleryItemClickListener(GalleryPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		preference.selectedItem = (String) preference.adapter.getItem(position);
		// Reporting BUTTON_POSITIVE before dismissing makes the preference treat the close as
		// positive, so onDialogClosed persists the tapped name.
		preference.onClick(preference.getDialog(), DialogInterface.BUTTON_POSITIVE);

		preference.getDialog().dismiss();
	}
}
