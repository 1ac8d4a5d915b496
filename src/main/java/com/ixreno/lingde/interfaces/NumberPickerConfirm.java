/*
 * Callback that receives the dialog and the chosen value when a number picker is confirmed.
 */
package com.ixreno.lingde.interfaces;

import android.app.Dialog;

public interface NumberPickerConfirm {
    void doConfirm(Dialog dialog, String value);
}
