/*
 * Tests the tasks tab and TaskDetailActivity against the seeded tasks Click, Off and View. The
 * rows show progress text and a status icon. A disabled task is dimmed and can't be tapped. In
 * detail, a view-only task counts an impression per ad. A clickable task first makes the user
 * visit four links in order. It counts ad clicks only after impressions reach implimit, and pays
 * once when it is done.
 */
package com.velvidex.earningstar;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velvidex.earningstar.Activities.TaskDetailActivity;
import com.velvidex.earningstar.Activities.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TasksTest extends AppTestBase {

    @Test
    public void tasksShowProgressAndStatusAndOpenTheirDetail() {
        // Marks View as done for this user before start, so its row shows 2/2 and the check icon.
        ref(USER + "TodaysTask/View").setValue(map("imp", 2, "isDone", true));
        startMain();
        tab(R.id.navigation_tasks);
        RecyclerView list = main.findViewById(R.id.type1);

        // Rows come in key order (Click, Off, View), which is why openTask(2) opens View.
        View click = row(list, 0);
        assertEquals("Click", text(click, R.id.taskName));
        assertEquals("Impressions: 0/2", text(click, R.id.taskImp));
        assertEquals("Clicks: 0/2", text(click, R.id.taskClick));
        // The time-lapse icon marks a task that is still open.
        assertEquals(R.drawable.ic_timelapse_black_24dp, drawableId(click.findViewById(R.id.taskStatus)));

        View off = row(list, 1);
        // Off has enable false: it can't be tapped, is dimmed to 0.4, shows the not-interested
        // icon and, not being clickable, hides its click count.
        assertFalse(off.findViewById(R.id.cardview).isClickable());
        assertEquals(0.4f, off.getAlpha(), 0.01f);
        assertEquals(R.drawable.ic_not_interested_black_24dp, drawableId(off.findViewById(R.id.taskStatus)));
        assertEquals(View.GONE, off.findViewById(R.id.taskClick).getVisibility());

        View view = row(list, 2);
        assertEquals("Impressions: 2/2", text(view, R.id.taskImp));
        assertEquals(R.drawable.ic_check_circle_black_24dp, drawableId(view.findViewById(R.id.taskStatus)));

        click.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Click", detail.getStringExtra("TaskName"));
        assertTrue(detail.getBooleanExtra("isClickable", false));
    }

    @Test
    public void viewOnlyTaskCountsImpressionsAndPaysOnce() {
        TaskDetailActivity detail = openTask(2);
        View showAd = detail.findViewById(R.id.show_ad_button);
        // A view-only task can show an ad at once, and its link box is hidden.
        assertTrue(showAd.isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.viewBox).getVisibility());

        showAd.performClick();
        idle();
        assertEquals(1L, value(USER + "TodaysTask/View/imp"));
        assertEquals("1/2", text(detail, R.id.imptext));
        assertEquals("Task Pending !!", text(detail, R.id.status_text));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        showAd.performClick();
        idle();
        showAd.performClick();
        idle();
        // Impressions go on counting past the limit of 2 up to 3, but the wallet gets the 40
        // points once: 150 + 40 = 190.
        assertEquals(3L, value(USER + "TodaysTask/View/imp"));
        assertEquals(true, value(USER + "TodaysTask/View/isDone"));
        assertEquals(190L, value(USER + "Wallet/points"));
        assertEquals("Task Completed $$", text(detail, R.id.status_text));
    }

    @Test
    public void clickableTaskOpensLinksInOrderThenCountsClicksAfterImpressions() {
        TaskDetailActivity detail = openTask(0);
        View showAd = detail.findViewById(R.id.show_ad_button);
        // Show-ad stays disabled until all four links are visited, and each link is enabled only
        // after the one before it.
        assertFalse(showAd.isEnabled());
        String[] links = {"one.example", "two.example", "three.example", "four.example"};
        int[] rows = {R.id.view1, R.id.view2, R.id.view3, R.id.view4};
        for (int i = 0; i < rows.length; i++) {
            View link = detail.findViewById(rows[i]);
            assertTrue(link.isEnabled());
            if (i + 1 < rows.length) {
                assertFalse(detail.findViewById(rows[i + 1]).isEnabled());
            }
            link.performClick();
            ShadowActivity.IntentForResult web = shadowOf(detail).getNextStartedActivityForResult();
            assertEquals(WebActivity.class.getName(), web.intent.getComponent().getClassName());
            assertEquals(links[i], web.intent.getStringExtra("Url"));
            // An OK result from WebActivity unlocks the next link.
            shadowOf(detail).receiveResult(web.intent, Activity.RESULT_OK, new Intent());
        }
        assertTrue(showAd.isEnabled());

        showAd.performClick();
        idle();
        clickAd();
        // With one impression of 2, clicking the ad records nothing.
        assertNull(value(USER + "TodaysTask/Click/click"));

        showAd.performClick();
        idle();
        clickAd();
        // The second impression reaches implimit, so clicks now count.
        assertEquals("1/2", text(detail, R.id.clickText));
        clickAd();
        clickAd();
        assertEquals(3L, value(USER + "TodaysTask/Click/click"));
        assertEquals(true, value(USER + "TodaysTask/Click/isDone"));
        // Click is paid once: 150 + 70 = 220.
        assertEquals(220L, value(USER + "Wallet/points"));
        assertEquals("Task Completed $$", text(detail, R.id.status_text));
    }

    private TaskDetailActivity openTask(int position) {
        startMain();
        tab(R.id.navigation_tasks);
        row((RecyclerView) main.findViewById(R.id.type1), position).performClick();
        return startedBy(main, TaskDetailActivity.class);
    }

    private static void clickAd() {
        // Taps the first child of the latest dialog's content view, which serves as the ad's
        // clickable area.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
        idle();
    }
}
