// Stand-in for the Play services SMS retriever (needs Google Play services, not run here): com.google.android.gms.auth.api.phone.SmsRetriever.
// Starting it succeeds; the SMS itself reaches the app as the system's SMS_RETRIEVED_ACTION broadcast, which a run sends.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";

    private SmsRetriever() {}

    public static Client getClient(Context context) { return new Client(); }

    public static final class Client {
        /**
         * Succeeds at once; in Play services this task can fail, and listening lasts at most five
         * minutes.
         */
        public Task<Void> startSmsRetriever() { return Tasks.forResult(null); }
    }
}
