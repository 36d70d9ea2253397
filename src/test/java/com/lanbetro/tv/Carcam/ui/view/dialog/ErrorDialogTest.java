/*
 * Checks that ErrorDialog shows its message and closes when its first button is clicked and no
 * listener was given.
 */
package com.lanbetro.tv.Carcam.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import carcam.standin.HostRunner;

import com.VALRAVIA.Carcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HostRunner.class)
public class ErrorDialogTest {

    @Test
    public void aQuestionWithoutItsOwnListenerClosesOnEitherButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorDialog dialog = new ErrorDialog(activity, "Continue?", 1);
        dialog.show();
        assertEquals("Continue?", ((TextView) dialog.findViewById(R.id.dialog_login_tv_1)).getText().toString());
        // No listener was set, so the dialog's own button handling must dismiss it.
        dialog.getBtn_1().performClick();
        assertFalse(dialog.isShowing());
    }
}
