/*
 * Lets the user edit one int color preference through a ColorWheel shown alone in a dialog. The
 * stored int is loaded into value when the preference is set up, pushed into the wheel each time
 * the dialog is bound, and read back from the wheel only when the dialog closes positively. -1
 * serves as the fallback when nothing is stored or no default is given.
 */
package com.calleza.wallpaper.forest.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calleza.wallpaper.forest.colorpicker.ColorWheel;

public class ColorPickerPreference extends DialogPreference {
    private ColorWheel picker;
    private int value;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        RelativeLayout parent = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        picker = new ColorWheel(getContext());
        picker.setId(1);
        parent.addView(picker, params);

        return parent;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The framework builds the dialog view before binding it, so picker has been created in
        // onCreateDialogView by the time this runs.
        picker.setColor(value);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        builder.setTitle(null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult && shouldPersist()) {
            // value and storage change only if the change listener accepts the wheel's color, so a
            // rejected color leaves the previous value in place.
            if (callChangeListener(picker.getColor())) {
                value = picker.getColor();
                persistInt(value);
            }
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, -1 is used if nothing has been stored; otherwise the default comes from
        // onGetDefaultValue below.
        value = restoreValue ? getPersistedInt(-1) : ((Integer) defaultValue).intValue();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // An absent default attribute yields -1.
        return a.getInt(index, -1);
    }
}
