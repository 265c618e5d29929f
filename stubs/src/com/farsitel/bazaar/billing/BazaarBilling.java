// Stand-in for Cafe Bazaar's in-app billing (not served; a billing service): it connects, and
// every purchase answers unpaid. Only a test's own call to answerPaidForTest makes it answer paid.
package com.farsitel.bazaar.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class BazaarBilling {
    private static boolean answerPaid = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ConnectionListener {
        void onConnected();
    }

    public interface PurchaseListener {
        void onPurchased(String productId, String purchaseToken);

        void onNotPaid(String productId);
    }

    /** For tests only: what the next purchases answer. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public void connect(ConnectionListener listener) {
        handler.post(listener::onConnected);
    }

    public void purchase(final String productId, final PurchaseListener listener) {
        handler.post(() -> {
            if (answerPaid) {
                listener.onPurchased(productId, UUID.randomUUID().toString());
            } else {
                listener.onNotPaid(productId);
            }
        });
    }
}
