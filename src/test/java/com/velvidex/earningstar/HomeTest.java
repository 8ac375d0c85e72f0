/*
 * Tests the main screen. It checks that each tab item shows its fragment, that the home list shows
 * wallet figures and four rows, and that rows 0 to 2 select the tasks, bonus and spin tabs. Row 3
 * opens a Lucky Draw dialog whose positive button views the configured link. The withdraw view
 * opens WithdrawActivity.
 */
package com.velvidex.earningstar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.ListView;

import com.velvidex.earningstar.Activities.WithdrawActivity;
import com.velvidex.earningstar.Fragments.BonusFragment;
import com.velvidex.earningstar.Fragments.HomeFragment;
import com.velvidex.earningstar.Fragments.SpinFragment;
import com.velvidex.earningstar.Fragments.TasksFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void eachTabShowsItsFragmentAndHomeKeepsFourRows() {
        startMain();
        assertTrue(shown() instanceof HomeFragment);
        tab(R.id.navigation_tasks);
        assertTrue(shown() instanceof TasksFragment);
        tab(R.id.navigation_bonus);
        assertTrue(shown() instanceof BonusFragment);
        tab(R.id.navigation_spin);
        assertTrue(shown() instanceof SpinFragment);
        tab(R.id.navigation_home);
        assertTrue(shown() instanceof HomeFragment);
        // The rows remain four after the home fragment has been replaced and rebuilt.
        assertEquals(4, homeList().getAdapter().getCount());
    }

    @Test
    public void homeShowsTheWalletAndItsRowsSwitchTabs() {
        startMain();
        assertEquals("150", text(main, R.id.wallet_balance_points));
        assertEquals("3", text(main, R.id.wallet_balance_rs));
        assertEquals("Lucky Draw", homeList().getAdapter().getItem(3));
        int[] tabs = {R.id.navigation_tasks, R.id.navigation_bonus, R.id.navigation_spin};
        for (int row = 0; row < tabs.length; row++) {
            // Going back home each time builds a fresh home fragment, so homeList finds the
            // current list.
            tab(R.id.navigation_home);
            homeList().performItemClick(null, row, row);
            idle();
            // Row 0 maps to tasks, row 1 to bonus and row 2 to spin.
            assertEquals(tabs[row], ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        }
        // The last pass, row 2, leaves the spin tab showing.
        assertTrue(shown() instanceof SpinFragment);
    }

    @Test
    public void luckyDrawOpensItsLinkAndWithdrawOpensTheWallet() {
        startMain();
        homeList().performItemClick(null, 3, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Lucky Draw", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/draw", view.getDataString());

        // With the link removed, confirming the dialog starts no activity at all.
        ref("Settings/lucky_draw_link").setValue(null);
        idle();
        homeList().performItemClick(null, 3, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.withdraw).performClick();
        assertEquals(WithdrawActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private ListView homeList() {
        return (ListView) main.findViewById(R.id.home_list);
    }
}
