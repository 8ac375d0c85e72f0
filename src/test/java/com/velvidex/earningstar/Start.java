/*
 * Starts MainActivity without the seed from AppTestBase, selects each tab in turn and prints its
 * title. It then walks the container's view tree and prints the visible text. Because it doesn't
 * extend AppTestBase, the data shown is whatever the database holds when it starts.
 */
package com.velvidex.earningstar;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvidex.earningstar.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (README): Robolectric hosts MainActivity with the stand-in data of
 * stubs/firebase-data.json; it prints what each tab shows. Not part of the test run:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        AppTestBase.addSounds();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        int[] tabs = {R.id.navigation_home, R.id.navigation_tasks, R.id.navigation_bonus, R.id.navigation_spin};
        for (int tab : tabs) {
            navigation.setSelectedItemId(tab);
            // Idling after each selection commits the new fragment and delivers its data before
            // anything is printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + navigation.getMenu().findItem(tab).getTitle());
            print(main.findViewById(R.id.container), "");
        }
    }

    private static void print(View view, String indent) {
        // A hidden view's whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // A ListView's items are printed from its adapter, so they appear even if no row views
        // exist.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "- " + list.getAdapter().getItem(i));
            }
        } else if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                // A RecyclerView has no child rows until it is laid out; its rows are printed two
                // spaces deeper.
                AppTestBase.layOut(view);
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), view instanceof RecyclerView ? indent + "  " : indent);
            }
        }
    }
}
