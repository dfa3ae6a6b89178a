/*
 * Edits an integer preference in place with a SeekBar added next to the row title, plus a text
 * label. Attributes supply min, max, step and an optional string or plurals resource for the
 * label. The bar's progress runs from 0 to max-min and maps to value as min plus progress, snapped
 * to step. The label updates while dragging, and the value is persisted once when the touch ends.
 */
package com.calleza.wallpaper.forest.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calleza.wallpaper.forest.R;
import com.calleza.wallpaper.forest.application.App;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	/**
	 * The format kind is chosen in loadAttributes from the resource type of valueFormat.
	 */
	private static final int FORMAT_STRING = 1;
	private static final int FORMAT_PLURALS = 2;
	private static final int FORMAT_INTEGER = 3;

	private int value;
	private int max;
	private int min;
	private int step;

	private int resourceId;
	private int formatType;

	private SeekBar seekBar;
	private TextView valueText;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);
		
		// -1 means no valueFormat was given, which selects plain-integer output.
		resourceId = a.getResourceId(R.styleable.SeekBarPreference_valueFormat, -1);
		max = a.getInt(R.styleable.SeekBarPreference_max, 100);
		min = a.getInt(R.styleable.SeekBarPreference_min, 0);
		step = a.getInt(R.styleable.SeekBarPreference_step, 1);
		
		a.recycle();   
		
		// A resource of any other type leaves formatType at 0, so formatValue falls through to the
		// bare number.
		if (resourceId != -1) {
			String resourceTypeName = getContext().getResources().getResourceTypeName(resourceId);
			if ("plurals".equals(resourceTypeName)) {
				formatType = FORMAT_PLURALS;
			} else if ("string".equals(resourceTypeName)) {
				formatType = FORMAT_STRING;
			} 
		} else {
			formatType = FORMAT_INTEGER;
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View v = super.onCreateView(parent);
		View title = v.findViewById(android.R.id.title);
		ViewGroup titleParent = (ViewGroup) title.getParent();

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The seek bar layout is inflated into the same container as the title, so it appears in
		// the row beside it.
		inflater.inflate(R.layout.pref_seekbar, titleParent);

		seekBar = (SeekBar) v.findViewById(R.id.seekBar);
		// The bar works in offsets: min 10 and max 60 give a range of 0 to 50.
		seekBar.setMax(max - min);
		seekBar.setOnSeekBarChangeListener(this);

		valueText = (TextView) v.findViewById(R.id.seekBarValue);

		return v;
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		valueText.setText(formatValue());
		// The value is turned back into an offset, e.g. value 25 with min 10 gives progress 15.
		seekBar.setProgress(value - min);
	}

	private String formatValue() {
		if (formatType == FORMAT_STRING) {
			// Value 5 with a string resource reading "px" gives "5 px".
			return new StringBuilder(String.valueOf(value))
				.append(" ")
				.append(getContext().getResources().getString(resourceId))
				.toString();
		}
		
		if (formatType == FORMAT_PLURALS) {
			// value serves both as the quantity that picks the plural form and as the format
			// argument.
			return App.pluralResources.getQuantityString(resourceId, value, value);
		}
		
		return String.valueOf(value);
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// An absent default attribute gives 50.
		return a.getInt(index, 50);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			// value still holds its field default here, so 0 is used when nothing is stored.
			value = getPersistedInt(value);
		} else {
			// A default that is not an Integer gives 0, which is also written to storage.
			int temp = 0;
			if (defaultValue instanceof Integer)
				temp = (Integer) defaultValue;
			persistInt(temp);
			value = temp;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The value is persisted once per drag rather than on every progress step; notifyChanged
		// rebinds the row with the new value.
		if (callChangeListener(value)) {
			persistInt(value);
			notifyChanged();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int newValue = min + progress;

		// The value is clamped to the min to max range before snapping.
		if (newValue > max) {
			newValue = max;
		} else if (newValue < min) {
			newValue = min;
		} else if (step != 1 && newValue % step != 0) {
			// The value rounds to the nearest multiple of step counted from zero, not from min.
			// With step 5, 7 gives 7/5 = 1.4, which rounds to 1, so 5; 8 gives 1.6, which rounds
			// to 2, so 10.
			newValue = Math.round(((float) newValue) / step) * step;
		}

		value = newValue;
		valueText.setText(formatValue());
	}
}
