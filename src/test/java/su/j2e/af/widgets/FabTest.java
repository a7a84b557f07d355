/*
 * Robolectric tests of the Fab.Util show and hide helpers on floating action buttons inside a
 * FrameLayout set as the content of a set-up AfActivity. setUp builds the activity with two
 * buttons, one and two, and drains the main looper. Each test calls Fab.Util and then advances the
 * looper with idle() so animations can finish. Only then does it assert visibility, alpha or
 * scale.
 */
package su.j2e.af.widgets;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import su.j2e.af.base.AfActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FabTest {
    private AfActivity activity;
    private FloatingActionButton one, two;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AfActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        one = new FloatingActionButton(activity);
        two = new FloatingActionButton(activity);
        root.addView(one);
        root.addView(two);
        activity.setContentView(root);
        // Runs the work queued by setContentView so that no test starts with pending main-looper
        // tasks.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Moves the paused main looper one second ahead so posted animations reach their end state,
     * and the assertions that follow rely on this.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showAnimatesInFabNotLaidOut() {
        FloatingActionButton fab = new FloatingActionButton(activity);
        fab.setVisibility(View.GONE);
        ((FrameLayout) one.getParent()).addView(fab);
        // The button is added as GONE and has had no layout pass, which is the case this test
        // covers.
        assertFalse(ViewCompat.isLaidOut(fab));
        Fab.Util.show(fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Straight after show the button is VISIBLE but alpha is still 0, so show started an
        // animation rather than jumping to the end state.
        assertEquals(0f, fab.getAlpha(), 0f);
        idle();
        assertEquals(1f, fab.getAlpha(), 0f);
        assertEquals(1f, fab.getScaleX(), 0f);
    }

    @Test
    public void hideAllSwitchVisibleAndSetVisible() {
        // The steps share the same two buttons, so each one starts from the state the step before
        // it left.
        Fab.Util.hideAll(one, two);
        idle();
        assertEquals(View.GONE, one.getVisibility());
        assertEquals(View.GONE, two.getVisibility());

        Fab.Util.setVisible(one, true);
        idle();
        assertEquals(View.VISIBLE, one.getVisibility());
        Fab.Util.switchVisible(one, two);
        idle();
        assertEquals(View.GONE, one.getVisibility());
        assertEquals(View.VISIBLE, two.getVisibility());

        Fab.Util.setVisible(two, false);
        idle();
        assertEquals(View.GONE, two.getVisibility());
    }
}
