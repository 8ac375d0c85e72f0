/*
 * Drives the lucky draw list adapter directly with two draws: one flagged to wait, with fee 10,
 * and one open, with fee 25. It checks that the waiting row hides its countdown, shows the wait
 * text and disables buying. It checks that the open row enables buying and that its countdown text
 * changes as the clock moves.
 */
package com.velvidex.earningstar;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvidex.earningstar.Adapters.LuckyDrawAdapter;
import com.velvidex.earningstar.Models.LuckyDraw;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class LuckyDrawAdapterTest extends AppTestBase {

    @Test
    public void waitingDrawWaitsAndOpenDrawCountsDown() {
        // The activity only serves as the context for the list and its layout manager.
        startMain();
        LuckyDraw waiting = new LuckyDraw(), open = new LuckyDraw();
        waiting.setEntryFee(10);
        waiting.setWait(true);
        open.setEntryFee(25);
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(new LuckyDrawAdapter(Arrays.asList(waiting, open)));

        View waitRow = row(list, 0);
        assertEquals("Entry Fee: Rs 10", text(waitRow, R.id.entry_fee));
        assertEquals(View.GONE, waitRow.findViewById(R.id.countdown).getVisibility());
        assertEquals(View.VISIBLE, waitRow.findViewById(R.id.waitText).getVisibility());
        // A waiting draw can't be bought.
        assertFalse(waitRow.findViewById(R.id.buy_ticket).isEnabled());

        View openRow = row(list, 1);
        assertEquals("Entry Fee: Rs 25", text(openRow, R.id.entry_fee));
        assertEquals(View.GONE, openRow.findViewById(R.id.waitText).getVisibility());
        assertTrue(openRow.findViewById(R.id.buy_ticket).isEnabled());
        // One second in, then two more: the countdown text must differ, which shows it ticks on a
        // timer.
        idleFor(1);
        String before = text(openRow, R.id.countdown);
        idleFor(2);
        assertNotEquals(before, text(openRow, R.id.countdown));
        assertEquals(View.VISIBLE, openRow.findViewById(R.id.countdown).getVisibility());
    }
}
