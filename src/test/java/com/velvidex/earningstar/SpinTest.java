/*
 * Spins the wheel once and checks three things. The button is disabled while the wheel turns and
 * comes back after seven seconds. The result dialog names the item under the pointer. The wallet
 * grows by that number.
 */
package com.velvidex.earningstar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.widget.TextView;

import com.adefruandta.spinningwheel.SpinningWheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpinTest extends AppTestBase {

    @Test
    public void spinWinsTheNumberUnderThePointer() {
        startMain();
        tab(R.id.navigation_spin);
        CharSequence title = ((TextView) main.findViewById(R.id.title)).getText();
        // The title carries exactly one styled span.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), CharacterStyle.class).length);

        TextView spin = main.findViewById(R.id.spin_button);
        spin.performClick();
        idle();
        assertFalse(spin.isEnabled());
        // Seven seconds is long enough for the spin to end and the button to be enabled again.
        idleFor(7);
        assertTrue(spin.isEnabled());

        String won = (String) ((SpinningWheelView) main.findViewById(R.id.wheel)).getSelectedItem();
        // Items are two-digit numbers from 01 to 12.
        assertTrue(won.matches("0[1-9]|1[0-2]"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congrats!!, You have won " + won + " points.", shadowOf(dialog).getTitle().toString());
        // The two-digit item is parsed as a number, so a win of "07" takes the wallet from 150 to
        // 157.
        assertEquals(150L + Integer.parseInt(won), value(USER + "Wallet/points"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Confirming closes the result dialog, and another dialog is showing after it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
