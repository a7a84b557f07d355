/*
 * Tests RemoveAdIabCallback through a stub billing object. Each test gets a fresh activity, an
 * empty toolbar and a counter of ad loads, and each queryOwnedItems on the stub reports the owned
 * items to the callback. The tests check when the callback adds the remove-ad menu item and when
 * it runs the ad loader. They also check when a purchase, a consume or changed ownership makes it
 * finish or restart the activity.
 */
package su.j2e.af.iab;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import su.j2e.af.base.AfActivity;
import su.j2e.af.dialog.DInfo;
import su.j2e.af.stubs.StubIab;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdIabCallbackTest {
    private static final String REMOVE_AD = "remove_ad";
    private AfActivity activity;
    private Toolbar toolbar;
    /**
     * A one-element array lets the anonymous Runnable increment a count that the test reads.
     */
    private final int[] adLoads = {0};
    private StubIab iab;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AfActivity.class).setup().get();
        toolbar = new Toolbar(activity);
        // The callback gets the activity, the id of the remove-ad item, the ad loader to run and
        // the toolbar whose menu it fills.
        iab = new StubIab(new RemoveAdIabCallback(activity, REMOVE_AD, new Runnable() {
            public void run() {
                adLoads[0]++;
            }
        }, toolbar));
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenNotOwnedOffersRemoveAdAndLoadsAd() {
        iab.queryOwnedItems();
        assertEquals(1, toolbar.getMenu().size());
        assertEquals("Remove ad", toolbar.getMenu().getItem(0).getTitle().toString());
        assertEquals(1, adLoads[0]);

        // Under the stub, tapping the menu item shows the billing-not-supported info dialog, which
        // is the first fragment in the manager.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        shadowOf(getMainLooper()).idle();
        DInfo info = (DInfo) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Billing is not supported on your device",
                ((TextView) info.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    @Config(qualifiers = "large")
    public void ownedItemGivesNoMenuAndNoAd() {
        // When the item is owned, there is neither a menu item nor an ad load.
        iab.setOwnedItems(Arrays.asList(REMOVE_AD));
        iab.queryOwnedItems();
        assertEquals(0, toolbar.getMenu().size());
        assertEquals(0, adLoads[0]);
    }

    @Test
    public void smallScreenOffersRemoveAdOnlyInMultiWindow() {
        iab.queryOwnedItems();
        assertEquals(0, toolbar.getMenu().size());
        shadowOf(activity).setInMultiWindowMode(true);
        iab.queryOwnedItems();
        assertEquals(1, toolbar.getMenu().size());
        assertEquals(0, adLoads[0]);
    }

    @Test
    public void changedOwnedItemsRestart() {
        // The first report only sets the baseline. The second report has a different owned list,
        // so it counts as changed and restarts the activity, which finishes it and starts its own
        // intent.
        iab.queryOwnedItems();
        assertFalse(activity.isFinishing());
        iab.setOwnedItems(Arrays.asList(REMOVE_AD));
        iab.queryOwnedItems();
        assertTrue(activity.isFinishing());
        assertTrue(activity.getIntent().filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void purchaseAndConsumeResponses() {
        Runnable noAd = new Runnable() {
            public void run() {
            }
        };
        // A null toolbar is passed because only the responses are checked here.
        RemoveAdIabCallback callback = new RemoveAdIabCallback(activity, REMOVE_AD, noAd, null);
        // A failed purchase shows no toast and keeps the activity; a successful one shows the
        // congratulations toast and finishes it.
        callback.onPurchaseResponse(false, REMOVE_AD);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        callback.onPurchaseResponse(true, REMOVE_AD);
        assertEquals("Thank you for your purchase!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A new activity is built because the previous one is finishing; a consume response
        // restarts it even when it reports failure.
        activity = Robolectric.buildActivity(AfActivity.class).setup().get();
        new RemoveAdIabCallback(activity, REMOVE_AD, noAd, null).onConsumeResponse(false, "");
        assertTrue(activity.isFinishing());
        assertTrue(activity.getIntent().filterEquals(shadowOf(activity).getNextStartedActivity()));
    }
}
