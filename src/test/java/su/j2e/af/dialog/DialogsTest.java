/*
 * Robolectric tests for dialogs shown through AfActivity. Each test starts a fresh activity whose
 * dialog source feeds a consumer that records every reported event. The test then shows a dialog
 * and idles the main looper so the fragment transaction completes. Finally it checks the views the
 * dialog built and the events it reported. The consumer's Item is kept so a test can pull it out
 * and check that later clicks no longer arrive.
 */
package su.j2e.af.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import su.j2e.af.R;
import su.j2e.af.base.AfActivity;
import su.j2e.af.function.Consumer;
import su.j2e.afcommon.Item;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private AfActivity activity;
    private final List<DialogEvent.BaseData> events = new ArrayList<>();
    /**
     * Handle returned by add, kept so the recording consumer can be removed with pullOut.
     */
    private Item<Consumer<DialogEvent.BaseData>> consumer;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit dialogs.
        activity = Robolectric.buildActivity(AfActivity.class).setup().get();
        consumer = activity.getDialogSrc().add(new Consumer<DialogEvent.BaseData>() {
            public void accept(DialogEvent.BaseData data) {
                events.add(data);
            }
        });
    }

    /**
     * The show commit is posted, so the looper must be idled before getDialog returns the built
     * AlertDialog.
     */
    private AlertDialog show(android.support.v4.app.DialogFragment df, String tag) {
        activity.show(df, tag);
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) df.getDialog();
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void infoDialogShowsTextsAndReportsClicks() {
        Bundle bundle = new Bundle();
        bundle.putInt("k", 5);
        // Texts are given both as strings and as resource ids; the source tag and the bundle are
        // expected to come back unchanged in the event data.
        DInfo df = (DInfo) new DInfo.Builder(activity)
                .setTitle("Title")
                .setMessage(R.string.c_remove_ad)
                .setPositiveButton("Yes")
                .setNegativeButton(android.R.string.cancel)
                .setSrcTag("src")
                .setBundle(bundle)
                .build();
        AlertDialog dialog = show(df, "info");
        assertEquals("Title", text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Remove ad", text(dialog, android.R.id.message));
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        DInfo.Data data = (DInfo.Data) events.get(0);
        assertEquals("src", data.src);
        assertEquals(5, data.bundle.getInt("k"));
        // which holds the DialogInterface button constant of the clicked button.
        assertEquals(DialogInterface.BUTTON_POSITIVE, data.which);

        // After the consumer is pulled out, a click on a second dialog must leave the list at its
        // single earlier event.
        consumer.pullOut();
        dialog = show(new DInfo.Builder(activity).setMessage("m").setPositiveButton("OK").build(), "info2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, events.size());
    }

    @Test
    public void chooseDialogReportsPickedItem() {
        List<String> items = List.of("one", "two", "three");
        // The cast back to DChoose.Builder lets setItems follow setSrcTag in one chain.
        DChoose df = ((DChoose.Builder) new DChoose.Builder(activity).setSrcTag("pick")).setItems(items).build();
        ListView list = show(df, "choose").getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("two", list.getAdapter().getItem(1));

        // A click at position 1 must report the source tag, the item at that position and the
        // position itself; here the event is read without idling the looper.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        DChoose.Data data = (DChoose.Data) events.get(0);
        assertEquals("pick", data.src);
        assertEquals("two", data.item);
        assertEquals(1, data.pos);
    }

    @Test
    public void listDialogShowsTitleAndTogglesProgress() {
        // The dialog is built directly, and its title and tag are given through the static
        // addArgs.
        AbsRvDialog df = AbsRvDialog.addArgs(new AbsRvDialog(), "List", "rv");
        activity.show(df, "rv");
        shadowOf(getMainLooper()).idle();
        assertEquals("List", text(df.getDialog(), R.id.d_rv_title));
        View progress = df.getDialog().findViewById(R.id.d_rv_progress);
        // The same progress view, looked up once, must switch between GONE and VISIBLE.
        df.hideProgress();
        assertEquals(View.GONE, progress.getVisibility());
        df.showProgress();
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    @Test
    public void activityFindsShownDialogs() {
        // Before anything is shown, all three lookups by tag must report absence.
        assertFalse(activity.isDialogExist("info"));
        assertFalse(activity.isDialogVisible("info"));
        assertNull(activity.findDialog("info"));
        DInfo df = new DInfo.Builder(activity).setMessage("m").build();
        show(df, "info");
        assertTrue(activity.isDialogExist("info"));
        assertTrue(activity.isDialogVisible("info"));
        assertSame(df, activity.findDialog("info"));

        // showInfoDialog adds a second fragment with no tag, so it is fetched by index 1 in the
        // fragment list, after the dialog tagged "info".
        activity.showInfoDialog(R.string.c_billing_is_not_supported_on_your_device);
        shadowOf(getMainLooper()).idle();
        DInfo info = (DInfo) activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals("Billing is not supported on your device", text(info.getDialog(), android.R.id.message));
    }
}
