/*
 * Tests the bonus tab against the seeded task Read (7 points, limit 2, time 5) and the one-time
 * task Follow. Tapping a bonus row increments count and opens WebActivity for a result. The points
 * arrive only when that result comes back. Tapping the one-time row opens its link, marks it done
 * and pays at once.
 */
package com.velvidex.earningstar;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.velvidex.earningstar.Activities.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BonusTest extends AppTestBase {

    @Test
    public void bonusTaskCountsVisitsUpToItsDailyLimitAndPaysAfterTheTimer() {
        startMain();
        tab(R.id.navigation_bonus);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Before any visit the row shows the task's points rather than Done.
        assertEquals("7", text(row(list, 0), R.id.taskPoints));

        row(list, 0).performClick();
        idle();
        assertEquals(1L, value(USER + "BonusTask/Read/count"));
        // The result intent is built in WebActivity and handed back to main as its activity
        // result. Wallet 150 + 7 gives 157.
        Intent result = visitTillTimerEnds(startedBy(main, WebActivity.class));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals(157L, value(USER + "Wallet/points"));

        // Count reaches 2, equal to the limit, so the task is flagged done and the row switches to
        // Done.
        row(list, 0).performClick();
        idle();
        assertEquals(2L, value(USER + "BonusTask/Read/count"));
        assertEquals(true, value(USER + "BonusTask/Read/isDone"));
        assertEquals("Done", text(row(list, 0), R.id.taskPoints));
        // Removes the second visit's started activity, so the null check below applies only to the
        // third tap.
        shadowOf(main).getNextStartedActivityForResult();

        row(list, 0).performClick();
        idle();
        // At the limit, the tap shows a toast, starts nothing and leaves count at 2.
        assertEquals("Daily Limit Reached.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(2L, value(USER + "BonusTask/Read/count"));
    }

    /** WebActivity: the page, the wait while the timer runs, then the OK result with the points. */
    private static Intent visitTillTimerEnds(WebActivity web) {
        // The seeded link has no scheme, yet the page loads it with https in front.
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://example.com/read", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/read");
        // Two seconds into the five-second timer, the countdown tap and the back key both leave
        // the page open.
        idleFor(2);
        web.findViewById(R.id.countdown).performClick();
        assertEquals("Please wait till timer finishes...", ShadowToast.getTextOfLatestToast());
        web.onBackPressed();
        assertFalse(web.isFinishing());

        // Six seconds have now passed, more than the task's 5, so the tap finishes with OK and
        // carries points 7.
        idleFor(4);
        web.findViewById(R.id.countdown).performClick();
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals(7L, shadowOf(web).getResultIntent().getLongExtra("points", 0));
        return shadowOf(web).getResultIntent();
    }

    @Test
    public void oneTimeTaskOpensItsLinkPaysAndLeavesTheList() {
        startMain();
        tab(R.id.navigation_bonus);
        RecyclerView list = main.findViewById(R.id.recyclerViewOneTime);
        assertEquals(1, list.getAdapter().getItemCount());
        // Changing a task's points in the database updates it in place; no second row is added.
        ref("OneTimeTask/Follow/points").setValue(35);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        View follow = row(list, 0);
        assertEquals("Follow", text(follow, R.id.taskName));

        // Setting the wallet to 200 first means a total of 235 proves the new 35 points were added
        // to the current value.
        ref(USER + "Wallet/points").setValue(200);
        follow.performClick();
        idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals("https://example.com/follow", view.getDataString());
        assertEquals(true, value(USER + "OneTimeTask/Follow/done"));
        assertEquals(235L, value(USER + "Wallet/points"));
        // A task marked done drops out of the list.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
