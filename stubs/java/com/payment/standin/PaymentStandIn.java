// A stand-in for the VIP payment service (not rebuilt): no payment is ever taken, so every purchase answers unpaid.
package com.payment.standin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PaymentStandIn {
    public interface Callback {
        void onResult(boolean paid, String message);
    }

    /** Answers unpaid ("支付未完成") on the main thread, whatever the plan. */
    public static void pay(Activity activity, String planId, String price, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false, "支付未完成"));
    }
}
