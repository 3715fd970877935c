// Stand-in for Razorpay checkout (billing, not used for real): com.razorpay.Checkout, answers every payment as unpaid unless a test's own call reported one paid.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * No payment page is shown and no money moves. open() answers on the main thread through the
 * activity's PaymentResultListener / PaymentResultWithDataListener: with onPaymentError
 * (PAYMENT_CANCELED) unless a test queued a paid payment id with {@link #reportNextPaymentPaid},
 * in which case that id comes back through onPaymentSuccess once.
 */
public class Checkout {
    public static final int PAYMENT_CANCELED = 0;
    public static final int NETWORK_ERROR = 2;
    public static final int INVALID_OPTIONS = 3;

    private static final Deque<String> paidPaymentIds = new ArrayDeque<>();
    private static JSONObject lastOptions;

    private String keyId;
    private int image;

    public Checkout() {
    }

    /** Nothing to load ahead here. */
    public static void preload(Context context) {
    }

    /**
     * Kept but never read; no key is checked here.
     */
    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void open(final Activity activity, final JSONObject options) {
        final String paymentId;
        synchronized (Checkout.class) {
            lastOptions = options;
            paymentId = paidPaymentIds.poll();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (options == null) {
                    fail(activity, INVALID_OPTIONS, "Checkout options are missing");
                } else if (paymentId == null) {
                    fail(activity, PAYMENT_CANCELED, "Payment not completed");
                } else {
                    succeed(activity, paymentId, options);
                }
            }
        });
    }

    private static void fail(Activity activity, int code, String description) {
        if (activity instanceof PaymentResultWithDataListener) {
            ((PaymentResultWithDataListener) activity).onPaymentError(code, description, new PaymentData(null, null, null, null));
        } else if (activity instanceof PaymentResultListener) {
            ((PaymentResultListener) activity).onPaymentError(code, description);
        }
    }

    private static void succeed(Activity activity, String paymentId, JSONObject options) {
        if (activity instanceof PaymentResultWithDataListener) {
            PaymentData data = new PaymentData(paymentId, options.optString("order_id", null), null, options);
            ((PaymentResultWithDataListener) activity).onPaymentSuccess(paymentId, data);
        } else if (activity instanceof PaymentResultListener) {
            ((PaymentResultListener) activity).onPaymentSuccess(paymentId);
        }
    }

    /** For tests only: the next open() reports paymentId as paid (each call covers one open()). */
    public static synchronized void reportNextPaymentPaid(String paymentId) {
        paidPaymentIds.add(paymentId);
    }

    /** For tests only: the options of the last open(), or null. */
    public static synchronized JSONObject getLastOptions() {
        return lastOptions;
    }
}
