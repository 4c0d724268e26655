/*
 * Checks with Robolectric that the home screen starts with four pages, shows the first one, and
 * sends a click on the cart to the login screen when no one is logged in.
 */
package com.ixrinex.sphapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends JobTest {

    @Test
    public void homeShowsFourTabsAndTheCartAsksForALogin() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(4, activity.vp.getAdapter().getCount());
        assertEquals(0, activity.vp.getCurrentItem());
        // The click goes to the parent of tv_car, and performClick returns true only if that
        // parent has a click listener.
        assertTrue(((android.view.View) activity.findViewById(R.id.tv_car).getParent()).performClick());
        // If nothing was started, this is null and the next line fails.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
