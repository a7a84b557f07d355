package su.j2e.af.stubs;

import java.util.ArrayList;
import java.util.List;

import su.j2e.af.iab.Iab;

/**
 * Stand-in for the store's billing service, which can't be had here. It answers unpaid: nothing
 * is owned unless a test's own call to setOwnedItems says so, and no purchase can be started.
 */
public class StubIab implements Iab {
    private final Iab.Callback mCallback;
    private List<String> mOwned = new ArrayList<>();
    private List<String> mReported;

    public StubIab(Iab.Callback callback) {
        mCallback = callback;
    }

    public void setOwnedItems(List<String> items) {
        mOwned = new ArrayList<>(items);
    }

    /**
     * Reports the owned items, changed when they differ from the last report (false on the first).
     */
    public void queryOwnedItems() {
        boolean changed = mReported != null && !mReported.equals(mOwned);
        mReported = new ArrayList<>(mOwned);
        mCallback.onReceiveOwnedItems(this, new ArrayList<>(mOwned), changed);
    }

    /**
     * There is no store to buy from, so the purchase can't start.
     */
    @Override
    public void requestPurchase(String itemId) {
        mCallback.onCantStartPurchase();
    }
}
