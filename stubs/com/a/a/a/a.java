/*
 * Stand-in for an outside plurals helper that the app knows only by its shrunk name. Written from
 * its callers: it picks the plural form of a quantity through the platform's resources.
 */
package com.a.a.a;

import android.content.res.Resources;

public class a {
	private final Resources resources;

	public a(Resources resources) throws NoSuchMethodException {
		this.resources = resources;
	}

	public String getQuantityString(int id, int quantity, Object... formatArgs) {
		return resources.getQuantityString(id, quantity, formatArgs);
	}
}
