/*
 * Checks DialogUtil.showNumberPickerDialog on a bare Activity under Robolectric. The dialog's two
 * NumberPickers hold the whole part and the tenths of a value within its bounds, and the listener
 * is handed the picked value as a string on confirm. The first boolean argument decides whether
 * the dialog stays open after confirm: with true it stays showing, with false it closes itself.
 */
package com.ixreno.lingde.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.NumberPicker;

import com.ixreno.lingde.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The number picker the bike settings use: two columns hand on one decimal within the bounds,
 * and only a self-dismissing caller keeps the dialog open after confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    @Test
    public void numberPickerHandsOnTheDecimalWithinTheBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<>();
        // Bounds 15 to 63, starting at 36.5.
        Dialog dialog = DialogUtil.showNumberPickerDialog(true, activity, "V", 15, 63, 36.5f, 2,
                (d, value) -> picked.add(value));
        NumberPicker whole = dialog.findViewById(R.id.np_first);
        NumberPicker tenths = dialog.findViewById(R.id.np_second);
        // 36.5 opens with 36 in the whole column and 5 in the tenths column.
        assertEquals(36, whole.getValue());
        assertEquals(5, tenths.getValue());
        whole.setValue(63);
        // `setValue` does not notify the change listener, so the change from 36 to 63 is passed to
        // it by hand.
        shadowOf(whole).getOnValueChangeListener().onValueChange(whole, 36, 63);
        // At the upper bound 63, the tenths column allows only 0, so no value past 63.0 can be
        // picked.
        assertEquals(0, tenths.getMaxValue());
        dialog.findViewById(R.id.tv_picker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener gets "63.0", with its tenth.
        assertEquals("63.0", picked.get(0));
        // With true, the dialog is still showing after confirm.
        assertTrue(dialog.isShowing());

        // Bounds 10 to 41, starting at 25.
        Dialog closing = DialogUtil.showNumberPickerDialog(false, activity, "km/h", 10, 41, 25, 1,
                (d, value) -> picked.add(value));
        closing.findViewById(R.id.tv_picker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This picker hands on "25", with no decimal part.
        assertEquals("25", picked.get(1));
        assertFalse(closing.isShowing());
    }
}
