package com.calleza.wallpaper.forest;

/**
 * Attribute sets handed to obtainStyledAttributes. Each lists the app's own attr ids in ascending
 * order, which is their declaration order in attrs.xml.
 */
public final class Attributes {

	/**
	 * 0 step, 1 min, 2 max, 3 unit, 4 the value-format resource.
	 */
	public static final int[] SeekBarPreference = { R.attr.step, R.attr.min, R.attr.max,
			R.attr.unit, R.attr.valueFormat };
}
