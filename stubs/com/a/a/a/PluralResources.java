/*
 * Stand-in for an outside plurals helper whose package the app knows only by its shrunk name; App's
 * logs name the class PluralResources. Written from its callers: it picks the plural form of a
 * quantity through the platform's resources.
 */
package com.a.a.a;

import android.content.res.Resources;

public class PluralResources {
	private final Resources resources;

	public PluralResources(Resources resources) throws NoSuchMethodException {
		this.resources = resources;
	}

	public String getQuantityString(int id, int quantity, Object... formatArgs) {
		return resources.getQuantityString(id, quantity, formatArgs);
	}
}
