package com.ixreno.lingde.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixreno.lingde.R;
import com.ixreno.lingde.interfaces.NumberPickerConfirm;
import com.ixreno.lingde.ui.view.NumberPickerDialog;

import java.util.Locale;

/**
 * The app's dialogs: a confirm/cancel prompt, a list picker and a number picker.
 */
public class DialogUtil {

    public interface OnPositiveListen {
        void doNext(MaterialDialog dialog);
    }

    /**
     * A prompt with a title, a message and confirm/cancel; confirm calls the listener.
     */
    public static MaterialDialog show(Context context, String title, String content,
                                      final OnPositiveListen listen) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(R.string.queding)
                .negativeText(R.string.quxiao)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (listen != null) {
                            listen.doNext(dialog);
                        }
                    }
                })
                .show();
    }

    /**
     * Picks one of values, opening on index; the listener gets the text and its index.
     */
    public static NumberPickerDialog showListPickerDialog(Context context, String title, String[] values,
                                                          int index, NumberPickerDialog.ClickListenerInterface listener) {
        NumberPickerDialog dialog = new NumberPickerDialog(context, title, values, index);
        dialog.setClicklistener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * Picks a number from min to max, opening on value. columns 1 picks whole numbers; columns 2
     * adds a column for the tenths, and the value handed on has one decimal ("36.5"). With
     * selfDismiss the confirm callback closes the dialog itself (so it can refuse a value);
     * otherwise confirm closes it after the callback. Cancel always closes it.
     */
    public static Dialog showNumberPickerDialog(final boolean selfDismiss, Context context, String title,
                                                float min, float max, float value, final int columns,
                                                final NumberPickerConfirm confirm) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_number_picker);
        ((TextView) dialog.findViewById(R.id.tv_picker_title)).setText(title);
        final NumberPicker first = dialog.findViewById(R.id.np_first);
        final NumberPicker second = dialog.findViewById(R.id.np_second);
        final int minTenths = Math.round(min * 10);
        final int maxTenths = Math.round(max * 10);
        int current = Math.max(minTenths, Math.min(maxTenths, Math.round(value * 10)));
        first.setMinValue(minTenths / 10);
        first.setMaxValue(maxTenths / 10);
        first.setWrapSelectorWheel(false);
        if (columns == 2) {
            dialog.findViewById(R.id.tv_picker_point).setVisibility(View.VISIBLE);
            second.setVisibility(View.VISIBLE);
            first.setValue(current / 10);
            setTenthsRange(second, first.getValue(), minTenths, maxTenths);
            second.setValue(current % 10);
            first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setTenthsRange(second, newVal, minTenths, maxTenths);
                }
            });
        } else {
            first.setValue(Math.round(current / 10f));
        }
        dialog.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String picked = columns == 2
                        ? String.format(Locale.ENGLISH, "%d.%d", first.getValue(), second.getValue())
                        : String.valueOf(first.getValue());
                if (confirm != null) {
                    confirm.doConfirm(dialog, picked);
                }
                if (!selfDismiss) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * The tenths column stays within min and max for the picked whole number.
     */
    private static void setTenthsRange(NumberPicker tenths, int whole, int minTenths, int maxTenths) {
        tenths.setMinValue(Math.max(0, minTenths - whole * 10));
        tenths.setMaxValue(Math.min(9, maxTenths - whole * 10));
    }
}
