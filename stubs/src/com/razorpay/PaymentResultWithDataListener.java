// Stand-in for Razorpay checkout (not used for real): com.razorpay.PaymentResultWithDataListener, the payment outcome with its PaymentData.
package com.razorpay;

public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String description, PaymentData paymentData);
}
