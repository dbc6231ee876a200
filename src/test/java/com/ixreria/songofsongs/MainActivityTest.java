/*
 * Launches MainActivity with no stored data and no user, and checks that the container first holds
 * HomeFragment. It then picks each bottom navigation item in turn and checks which fragment takes
 * its place, ending back on Home.
 */
package com.ixreria.songofsongs;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeAndNavigatesToEachScreen() {
        TestData.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment transactions posted during setup run only when the main looper is idled, so the
        // container is checked only after this call.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof HomeFragment);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_discover);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof DiscoverFragment);
        navigation.setSelectedItemId(R.id.navigation_fav);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof FavFragment);
        navigation.setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof HomeFragment);
    }

    /**
     * The fragment now attached to the container view, or null if none is attached.
     */
    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
