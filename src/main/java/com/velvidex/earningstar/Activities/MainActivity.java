/*
 * Hosts the app's four tabs in a bottom navigation bar and shows one fragment per tab in the
 * container view. Each selection builds a new fragment and replaces whatever the container held.
 * Home is the fallback for any item id not matched by the switch. Home is also the only fragment
 * given the navigation view. At creation the activity selects the home item, and that selection
 * goes through the same listener as a user's tap.
 */
package com.velvidex.earningstar.Activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.velvidex.earningstar.Fragments.BonusFragment;
import com.velvidex.earningstar.Fragments.HomeFragment;
import com.velvidex.earningstar.Fragments.SpinFragment;
import com.velvidex.earningstar.Fragments.TasksFragment;
import com.velvidex.earningstar.R;

public class MainActivity extends AppCompatActivity {

    private BottomNavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navigationView = findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Only tasks, bonus and spin have cases; any other id, home included, falls
                // through to the home code below.
                switch (item.getItemId()) {
                    case R.id.navigation_tasks:
                        return showFragment(new TasksFragment());
                    case R.id.navigation_bonus:
                        return showFragment(new BonusFragment());
                    case R.id.navigation_spin:
                        return showFragment(new SpinFragment());
                }
                HomeFragment homeFragment = new HomeFragment();
                // The home fragment gets the bar itself, so its rows can select another tab
                // through the same listener.
                homeFragment.setNavigationView(navigationView);
                return showFragment(homeFragment);
            }
        });
        // This must run after the listener is set, so that selecting home also shows the home
        // fragment on start.
        navigationView.setSelectedItemId(R.id.navigation_home);
    }

    private boolean showFragment(Fragment fragment) {
        // The new fragment takes the place of the old one rather than stacking on it; returning
        // true marks the tapped item as selected.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        return true;
    }
}
