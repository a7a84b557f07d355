package su.j2e.af.iab;

import java.util.List;

/**
 * In-app billing; results come back through its Callback.
 */
public interface Iab {
    /**
     * The outcome arrives later through Callback, either onPurchaseResponse or
     * onCantStartPurchase.
     */
    void requestPurchase(String itemId);

    interface Callback {
        /**
         * @param changed true when the owned items differ from the last report
         */
        void onReceiveOwnedItems(Iab iab, List<String> items, boolean changed);

        void onCantStartPurchase();

        void onPurchaseResponse(boolean success, String itemId);

        void onConsumeResponse(boolean success, String info);
    }
}
