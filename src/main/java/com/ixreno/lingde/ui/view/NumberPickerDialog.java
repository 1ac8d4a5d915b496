package com.ixreno.lingde.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixreno.lingde.R;

/**
 * A dialog that picks one entry of a list of texts. Confirm hands the picked text and its index to
 * the listener and closes the dialog; cancel only closes it.
 */
public class NumberPickerDialog extends Dialog implements View.OnClickListener {

    public interface ClickListenerInterface {
        void doConfirm(String value, int valueIndex);
    }

    private final String title;
    private final String[] values;
    private final int index;
    private ClickListenerInterface clickListenerInterface;
    private NumberPicker numberPicker;

    /**
     * An index outside the list opens the picker on its first entry.
     */
    public NumberPickerDialog(Context context, String title, String[] values, int index) {
        super(context);
        this.title = title;
        this.values = values;
        this.index = index >= 0 && index < values.length ? index : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_number_picker);
        ((TextView) findViewById(R.id.tv_picker_title)).setText(title);
        numberPicker = findViewById(R.id.np_first);
        numberPicker.setDisplayedValues(values);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(values.length - 1);
        numberPicker.setValue(index);
        numberPicker.setWrapSelectorWheel(false);
        findViewById(R.id.tv_picker_cancel).setOnClickListener(this);
        findViewById(R.id.tv_picker_confirm).setOnClickListener(this);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_picker_confirm && clickListenerInterface != null) {
            int position = numberPicker.getValue();
            clickListenerInterface.doConfirm(values[position], position);
        }
        dismiss();
    }
}
