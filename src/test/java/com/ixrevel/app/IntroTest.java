/*
 * Walks the intro pager: next moves one page, and skip jumps to the last page, 3, where get
 * started becomes visible and next is hidden. Get started opens RegisterActivity, and a later
 * launch starts RegisterActivity at once, so the finished intro is remembered across launches.
 */
package com.ixrevel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixrevel.app.Login.RegisterActivity;
import com.ixrevel.app.into.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void introPagesThenGetStartedOpensRegisterAndLaterLaunchesSkipIt() throws Exception {
        // Resets the backend and its base address, so this test starts from seed data like the
        // others.
        TestBackend.fresh();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.screen_viewpager);
        View getStarted = intro.findViewById(R.id.btn_get_started);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, getStarted.getVisibility());

        intro.findViewById(R.id.btn_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        intro.findViewById(R.id.tv_skip).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.btn_next).getVisibility());

        getStarted.performClick();
        TestBackend.next(intro, RegisterActivity.class);

        // Built after the intro was finished in this test, it skips the pages and goes straight to
        // registration.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(RegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
