/*
 * Base for the Robolectric tests. Before each test it writes one whole data tree at the database
 * root, then drains the main looper so listeners see it. Subclasses start MainActivity, switch
 * tabs and read rows through the helpers. They check results by reading database paths back with
 * value. Everything runs on the main looper, so each step is followed by idle or idleFor, which
 * deliver pending callbacks and advance timers.
 */
package com.velvidex.earningstar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velvidex.earningstar.Activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Seeds the stand-in database with the tests' own data and starts the app the way its users do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Read when the class loads. If no user is signed in, getCurrentUser returns null and loading
     * fails on getUid.
     */
    static final String UID = FirebaseAuth.getInstance().getCurrentUser().getUid();
    /**
     * Ends with a slash so that tests can append a key path directly, e.g. USER + "Wallet/points".
     */
    static final String USER = "users/" + UID + "/";

    MainActivity main;

    @Before
    public void seed() {
        addSounds();
        // Replaces the whole tree, so nothing carries over between tests. The wallet starts at
        // 150, so the tests' totals are 157 (+7), 190 (+40) and 220 (+70). Rate is already done,
        // which leaves only Follow in the one-time list. Off has enable false.
        ref("/").setValue(map(
                "Settings", map("lucky_draw_link", "https://example.com/draw"),
                "Wallet", map("convertRate", 10, "convertLimit", 100,
                        "withdrawalLimits", map("first", 5, "second", 20, "third", 50)),
                "TodaysTask", map(
                        "View", map("name", "View", "isClickable", false, "enable", true, "points", 40,
                                "implimit", 2, "clicklimit", 0),
                        "Click", map("name", "Click", "isClickable", true, "enable", true, "points", 70,
                                "implimit", 2, "clicklimit", 2, "link1", "one.example", "link2", "two.example",
                                "link3", "three.example", "link4", "four.example"),
                        "Off", map("name", "Off", "isClickable", false, "enable", false, "points", 9,
                                "implimit", 1, "clicklimit", 0)),
                "BonusTask", map("Read", map("name", "Read", "link", "example.com/read", "time", 5,
                        "points", 7, "limit", 2)),
                "OneTimeTask", map(
                        "Follow", map("name", "Follow", "weblink", "https://example.com/follow", "points", 30),
                        "Rate", map("name", "Rate", "weblink", "https://example.com/rate", "points", 15)),
                "users", map(UID, map(
                        "Wallet", map("points", 150, "rs", 3, "noOfWithdraws", 0),
                        "OneTimeTask", map("Rate", map("done", true))))));
        // Without this, the app's listeners would not yet have received the seeded data.
        idle();
    }

    /** The host's part: Robolectric's media player plays the raw sounds once it knows them. */
    static void addSounds() {
        // Each raw id is registered under its android.resource URI with a 500 ms duration and no
        // preparation delay.
        for (int sound : new int[]{R.raw.spinsoundeffect, R.raw.coin}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.velvidex.earningstar/" + sound),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    /**
     * Takes alternating keys and values; a later duplicate key overwrites an earlier one. An odd
     * count throws ArrayIndexOutOfBoundsException, and a key that isn't a String throws
     * ClassCastException.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    static Object value(String path) {
        // A one-element array lets the anonymous listener write a result that this method can
        // return.
        final Object[] value = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The single-value callback runs on the main looper, so value[0] is filled only after
        // this. A missing node or a cancelled read leaves null.
        idle();
        return value[0];
    }

    static void idle() {
        // Runs every task already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long seconds) {
        // Moves the clock forward, so timers such as countdowns and spin animations fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int drawableId(View imageView) {
        // Compares icons by the resource id their drawable was created from.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** Measures and lays out a list so its rows exist. */
    static void layOut(View view) {
        // An exact 1080 by 4000 size gives room for every row the tests look at.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    static View row(RecyclerView list, int position) {
        layOut(list);
        // If the position was not laid out, there is no holder and this throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void startMain() {
        // setup runs the activity through create, start and resume, which selects the home tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    void tab(int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        idle();
    }

    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The activity that the given one started last, built from its intent as Android would. */
    static <T extends Activity> T startedBy(Activity activity, Class<T> type) {
        // Only peeks, so the intent stays queued for later checks of started activities.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }
}
