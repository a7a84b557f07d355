/*
 * Handles in-app billing events for a remove-ads item and adjusts the activity to match. A change
 * in owned items restarts the activity. Otherwise, if the item is not owned and the screen is
 * large or in multi-window, it adds a toolbar entry that starts the purchase and loads ads. A
 * failed purchase start shows an info dialog. A successful purchase finishes the activity with a
 * congratulation, and any consume response restarts it.
 */
package su.j2e.af.iab;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.List;

import su.j2e.af.R;
import su.j2e.af.base.AfActivity;

public class RemoveAdIabCallback implements Iab.Callback {

    private final AfActivity mActivity;
    private final String     mRemoveAdId;
    private final Toolbar    mToolbar;
    private final Runnable   mLoadAdFunc;


    public RemoveAdIabCallback(@NonNull AfActivity activity, @NonNull String removeAdId, @NonNull Runnable loadAdFunc, @Nullable Toolbar toolbar) {
        mActivity = activity;
        mRemoveAdId = removeAdId;
        mToolbar = toolbar;
        mLoadAdFunc = loadAdFunc;
    }


    @Override
    public void onReceiveOwnedItems(final Iab iab, List<String> items, boolean changed) {
        if (changed) {
            // A changed owned list restarts the activity so the screen rebuilds from the new
            // ownership; no menu or ad work happens in this call.
            mActivity.restart();
        } else if (!mActivity.isSmallScreen() || mActivity.isMultiWindow()) {
            if (!items.contains(mRemoveAdId)) {
                // The toolbar is optional, so without it the purchase entry is skipped but ads may
                // still load.
                if (mToolbar != null) {
                    mToolbar.getMenu().add(R.string.c_remove_ad).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            iab.requestPurchase(mRemoveAdId);
                            return true;
                        }
                    });
                }
                // In multi-window on a small screen only the menu entry is offered, since ads load
                // only when the screen is not small.
                if (!mActivity.isSmallScreen()) mLoadAdFunc.run();
            }
        }
    }

    @Override
    public void onCantStartPurchase() {
        mActivity.showInfoDialog(R.string.c_billing_is_not_supported_on_your_device);
    }

    @Override
    public void onPurchaseResponse(boolean success, String itemId) {
        if (success) mActivity.finishWithPurchaseCongratulations();
    }

    @Override
    public void onConsumeResponse(boolean success, String info) {
        // Restarts whether or not the consume succeeded.
        mActivity.restart();
    }
}
