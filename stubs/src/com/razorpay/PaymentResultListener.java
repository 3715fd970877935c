// Stand-in for Razorpay checkout (not used for real): com.razorpay.PaymentResultListener, the payment outcome an activity receives.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
