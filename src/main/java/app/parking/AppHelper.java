/*
 * Gathers unrelated static helpers. Coroutine helpers cancel a context's Job, resume a dispatched
 * task with its stored result and start a block undispatched. Network helpers build request
 * bodies, classify HTTP methods and turn error bodies into toasts. Other helpers report location
 * and launch analytics through AppPrefs, compute a threshold score, validate MQTT topics and
 * compact stack traces. The static methods share no state of their own; call order matters only
 * inside a method, such as logging the launch before setting the launched flag.
 */
package app.parking;

import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import prefs.AppPrefs;
import app.response.ApiError;
import app.response.ErrorDto;

import kotlin.jvm.internal.TypeIntrinsics;

import in.quavovel.zalbevex.Ilc;
import in.quavovel.zalbevex.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.DispatchedTask;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.internal.ThreadContextKt;

import okhttp3.ResponseBody;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.eclipse.paho.client.mqttv3.util.Strings;

public final class AppHelper {
    public static AppHelper instance;
    /**
     * Twenty attribute ids at fixed positions; an index into this array always selects the same
     * attribute, so inserting or reordering entries shifts every later index.
     */
    public static final int[] styleableAttrs;
    /**
     * AppHelper declares no instance fields, so primary and secondary differ only in identity.
     */
    public static final AppHelper primary;
    public static final AppHelper secondary;

    static {
        int[] iArr = new int[20];
        iArr[0] = R.attr.adpgb_background_color;
        iArr[1] = R.attr.adpgb_circle_starting_degree;
        iArr[2] = R.attr.adpgb_finished_color;
        iArr[3] = R.attr.adpgb_finished_stroke_width;
        iArr[4] = R.attr.adpgb_gradient_color_one;
        iArr[5] = R.attr.adpgb_gradient_color_two;
        iArr[6] = R.attr.adpgb_inner_bottom_text;
        iArr[7] = R.attr.adpgb_inner_bottom_text_color;
        iArr[8] = R.attr.adpgb_inner_bottom_text_size;
        iArr[9] = R.attr.adpgb_inner_drawable;
        iArr[10] = R.attr.adpgb_max;
        iArr[11] = R.attr.adpgb_prefix_text;
        iArr[12] = R.attr.adpgb_progress;
        iArr[13] = R.attr.adpgb_show_text;
        iArr[14] = R.attr.adpgb_suffix_text;
        iArr[15] = R.attr.adpgb_text;
        iArr[16] = R.attr.adpgb_text_color;
        iArr[17] = R.attr.adpgb_text_size;
        iArr[18] = R.attr.adpgb_unfinished_color;
        iArr[19] = R.attr.adpgb_unfinished_stroke_width;
        styleableAttrs = iArr;
        primary = new AppHelper();
        secondary = new AppHelper();
    }

    /**
     * Cancels whatever Job the context carries with the given cause; a context without a Job is
     * left untouched instead of raising an error.
     */
    public static final void cancelJob(CoroutineContext context, CancellationException cause) {
        Job job = context.get(Job.Key);
        if (job != null) {
            job.cancel(cause);
        }
    }

    /**
     * Same lookup as cancelJob but passes a null cause, leaving the Job to build its default
     * cancellation exception.
     */
    public static void cancelJobWithoutCause(CoroutineContext context) {
        Job job = context.get(Job.Key);
        if (job != null) {
            job.cancel((CancellationException) null);
        }
    }

    /**
     * Maps one reading to a 0–100 score: for "e-cycle" the value at index 2 is scaled linearly
     * from 42 to 59, for any other type (null included) the value at index 1 from 3.6 to 4.3. A
     * non-numeric entry throws NumberFormatException and a too-short list throws
     * IndexOutOfBoundsException.
     */
    public static final int calculateScore(List<String> list, String str) {
        if (Intrinsics.areEqual(str, "e-cycle")) {
            if (Double.parseDouble(list.get(2)) < 42.0d) {
                return 0;
            }
            // Each unit adds 5 points, e.g. 50 gives (50 - 42) * 5 = 40; the cast truncates, so
            // 58.9 gives 84.
            return Double.parseDouble(list.get(2)) >= 59.0d ? 100 : (int) ((Double.parseDouble(list.get(2)) - 42) * 5);
        } else if (Double.parseDouble(list.get(1)) < 3.6d) {
            return 0;
        } else {
            // The factor is 100 / 0.7, spreading the 0.7-wide range over 100 points: 4.0 gives
            // about 0.4 * 142.857 = 57 after truncation.
            return Double.parseDouble(list.get(1)) >= 4.3d ? 100 : (int) ((Double.parseDouble(list.get(1)) - 3.6d) * 142.85714285714286d);
        }
    }

    public static CompletableJob createJob() {
        // A null parent makes the Job a root, so cancelling it cancels nothing above it.
        return new JobImpl(null);
    }

    public static final RequestBody createMultipartBody(String str) {
        // The string becomes the body content as-is, tagged with the multipart/form-data media
        // type.
        return RequestBody.create(MediaType.parse("multipart/form-data"), str);
    }

    public static final boolean isAcceptedState(int i10) {
        // Exactly 1 and 2 count as accepted; 0, negatives and anything above 2 do not.
        return i10 == 1 || i10 == 2;
    }

    public static boolean isMutatingMethod(String str) {
        // Comparison is case-sensitive, so "get" counts as mutating, and a null method throws
        // NullPointerException.
        return !str.equals("GET") && !str.equals("HEAD");
    }

    public static final void logAppLaunch(final Context context, final Location location) {
        // The English locale keeps digits and separators fixed whatever the device locale; the
        // same timestamp fills both time arguments of the event.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
        String string = context.getString(R.string.app_version);
        // The location must be present: a null fails here before any event is logged or the flag
        // set.
        Intrinsics.checkNotNull(location);
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        Analytics.logEvent("App opened successfully", "app launch", "app opened", "", "", string, 0L, "app", latitude, longitude, format, format, 0);
        // Written only after logEvent returns, so a throwing logEvent leaves the flag unset.
        AppPrefs.getInstance().putBoolean("app_launched", true);
    }

    public static final void reportLocation(Location location, String str) {
        // Fixes whose accuracy radius is above 30 metres are dropped without a network call; e.g.
        // 12.5 is sent, 45 is not.
        if (location.getAccuracy() <= 30.0f) {
            HashMap map = MapsKt.hashMapOf(new Pair("altitude", Double.valueOf(location.getAltitude())), new Pair("latitude", Double.valueOf(location.getLatitude())), new Pair("longitude", Double.valueOf(location.getLongitude())), new Pair("device_id", str), new Pair("power", ""));
            // The ride id falls back to 0 when no "ride_id" is stored; power is always sent as an
            // empty string.
            Ilc.Companion.getService().sendLocation(map, AppPrefs.getInstance().prefs.getLong("ride_id", 0L));
        }
    }

    public static int requirePositive(int i10, String str) {
        if (i10 <= 0) {
            // e.g. requirePositive(0, "count") throws with the message "count > 0 required but it
            // was 0".
            throw new IllegalArgumentException(str + " > 0 required but it was " + i10);
        }
        return i10;
    }

    public static final void resumeWithResult(DispatchedTask task, Continuation delegate, boolean undispatched) {
        // The state is taken once from the task; an exceptional state becomes a failure Result so
        // the continuation receives the throwable, otherwise the successful value is passed
        // through.
        Object state = task.takeState$kotlinx_coroutines_core();
        Throwable exception = task.getExceptionalResult$kotlinx_coroutines_core(state);
        Object result;
        if (exception != null) {
            result = kotlin.ResultKt.createFailure(exception);
        } else {
            result = task.getSuccessfulResult$kotlinx_coroutines_core(state);
        }
        // Undispatched resumption runs the inner continuation on the current thread, so delegate
        // must then be a DispatchedContinuation or the cast throws.
        if (undispatched) {
            DispatchedContinuation dispatched = (DispatchedContinuation) delegate;
            Continuation continuation = dispatched.continuation;
            Object countOrElement = dispatched.countOrElement;
            CoroutineContext context = continuation.getContext();
            // Installs the continuation's thread context elements before resuming; the returned
            // old value is what the finally block restores.
            Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
            UndispatchedCoroutine undispatchedCompletion;
            if (oldValue != ThreadContextKt.NO_THREAD_ELEMENTS) {
                undispatchedCompletion = kotlinx.coroutines.CoroutineContextKt.updateUndispatchedCompletion(continuation, context, oldValue);
            } else {
                undispatchedCompletion = null;
            }
            try {
                dispatched.continuation.resumeWith(result);
            } finally {
                // When an UndispatchedCoroutine was found, its clearThreadContext result decides
                // whether the old value is restored; otherwise it is restored unconditionally,
                // even when resumeWith throws.
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    ThreadContextKt.restoreThreadContext(context, oldValue);
                }
            }
        } else {
            delegate.resumeWith(result);
        }
    }

    /**
     * Runs block at once on the caller's thread with the coroutine as its continuation, returning
     * either COROUTINE_SUSPENDED or the coroutine's final value.
     */
    public static final Object startUndispatchedOrReturn(ScopeCoroutine coroutine, Object receiver, Function2 block) {
        Object result;
        try {
            // The arity check sits inside the try, so a block of the wrong shape becomes an
            // exceptional result like any other throw.
            TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
            result = block.invoke(receiver, coroutine);
        } catch (Throwable th) {
            // false marks the failure as not yet handled.
            result = new CompletedExceptionally(th, false);
        }
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        if (result != suspended) {
            Object state = coroutine.makeCompletingOnce$kotlinx_coroutines_core(result);
            // While children are still running the coroutine cannot finish, so the caller gets
            // COROUTINE_SUSPENDED and the result arrives later.
            if (state != JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                if (state instanceof CompletedExceptionally) {
                    // A failed completion rethrows the stored cause to the caller unwrapped.
                    throw sneakyThrow(((CompletedExceptionally) state).cause);
                }
                suspended = JobSupportKt.unboxState(state);
            }
        }
        return suspended;
    }

    /**
     * Shows a toast with the server's error message, trying the ApiError shape, then the ErrorDto
     * shape, then a generic string resource.
     */
    public static final void showApiError(Context context, ResponseBody errorBody) {
        String str;
        Toast toast;
        try {
            // Json Parser
            Object fromJson = Ilc.mGson.fromJson(errorBody.string(), ApiError.class);
            str = ((ApiError) fromJson).message;
            // A body that parses but has no message throws here, sending control to the next
            // fallback just as a parse failure does.
            Intrinsics.checkNotNull(str);
        } catch (Exception e2) {
            e2.printStackTrace();
            try {
                Object fromJson2 = Ilc.mGson.fromJson(errorBody.string(), ErrorDto.class);
                str = ((ErrorDto) fromJson2).message;
                Intrinsics.checkNotNull(str);
            } catch (Exception e3) {
                e3.printStackTrace();
                str = context.getString(R.string.unknow_issue_try_again);
            }
        }
        try {
            // Duration 0 is the short toast length; failures creating or showing the toast are
            // swallowed, so the display step never throws.
            toast = Toast.makeText(context, str, 0);
        } catch (Exception e3) {
            return;
        }
        try {
            toast.show();
        } catch (Exception e4) {
        }
    }

    /**
     * Validates an MQTT topic; wildcards are only accepted when {@code wildcardAllowed} is set.
     */
    public static void validateTopic(String topic, boolean wildcardAllowed) {
        int length;
        try {
            // Length is measured in UTF-8 bytes, not chars, so "é" counts 2 toward the 65535
            // limit, and an empty topic fails the lower bound.
            length = topic.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage());
        }
        boolean containsWildcard = false;
        if (length < 1 || length > 65535) {
            throw new IllegalArgumentException(String.format("Invalid topic length, should be in range[%d, %d]!",
                    Integer.valueOf(1), Integer.valueOf(65535)));
        }
        if (wildcardAllowed) {
            String[] wildcards = {"#", "+"};
            boolean isWildcard = false;
            for (int i = 0; i < 2; i++) {
                String wildcard = wildcards[i];
                // A topic that is exactly "#" or "+" is accepted outright, before the placement
                // rules below would reject a lone "#".
                isWildcard = isWildcard || wildcard.equals(topic);
            }
            if (isWildcard) {
                return;
            }
            int multiLevelCount;
            if (!Strings.isEmpty(topic) && !Strings.isEmpty("#")) {
                int from = 0;
                multiLevelCount = 0;
                while (true) {
                    // Counts non-overlapping occurrences of "#", e.g. "a/#/#" gives 2.
                    int indexOf = topic.toString().indexOf("#".toString(), from);
                    if (indexOf == -1) {
                        break;
                    }
                    multiLevelCount++;
                    from = indexOf + "#".length();
                }
            } else {
                multiLevelCount = 0;
            }
            // At most one "#", and only as the last level: "a/#" passes, while "a#", "a/#/b" and
            // "a/#/#" are rejected.
            if (multiLevelCount > 1 || topic.contains("#") && !topic.endsWith("/#")) {
                throw new IllegalArgumentException("Invalid usage of multi-level wildcard in topic string: " + topic);
            }
            char singleLevel = "+".charAt(0);
            char separator = "/".charAt(0);
            char[] chars = topic.toCharArray();
            int charCount = chars.length;
            int next;
            for (int i = 0; i < charCount; i = next) {
                int prevIndex = i - 1;
                char prev;
                if (prevIndex >= 0) {
                    prev = chars[prevIndex];
                } else {
                    // '\0' marks the start or end of the topic, so each side of a "+" may be a
                    // string boundary or a "/".
                    prev = '\0';
                }
                next = i + 1;
                char following;
                if (next < charCount) {
                    following = chars[next];
                } else {
                    following = '\0';
                }
                // A "+" must fill a whole level: "+/a", "a/+/b" and "a/+" pass, "a+" and "a/+b"
                // throw.
                if (chars[i] == singleLevel && (prev != separator && prev != '\0' || following != separator && following != '\0')) {
                    throw new IllegalArgumentException(String.format("Invalid usage of single-level wildcard in topic string '%s'!",
                            topic));
                }
            }
            return;
        }
        // Without wildcard permission any "#" or "+" anywhere rejects the topic; the surrogate
        // branch never changes the outcome since neither character is a surrogate.
        char[] searchChars = "#+".toCharArray();
        if (!Strings.isEmpty(topic) && searchChars != null && searchChars.length != 0) {
            int topicLength = topic.length();
            int searchLength = searchChars.length;
            int lastTopicIndex = topicLength - 1;
            int lastSearchIndex = searchLength - 1;
            outer:
            for (int i = 0; i < topicLength; i++) {
                char ch = topic.charAt(i);
                for (int j = 0; j < searchLength; j++) {
                    if (searchChars[j] == ch && (!Character.isHighSurrogate(ch) || j == lastSearchIndex
                            || i < lastTopicIndex && searchChars[j + 1] == topic.charAt(i + 1))) {
                        containsWildcard = true;
                        break outer;
                    }
                }
            }
        }
        if (containsWildcard) {
            throw new IllegalArgumentException("The topic name MUST NOT contain any wildcard characters (#+)");
        }
    }

    public String a(String first, String second) {
        return null;
    }

    /**
     * Collapses repeated runs of frames, keeping at most ten repetitions of each run.
     */
    public StackTraceElement[] d(StackTraceElement[] stackTrace) {
        // Maps each frame to the index where it was last seen, so a repeat yields a candidate
        // cycle length.
        HashMap<StackTraceElement, Integer> hashMap = new HashMap<>();
        StackTraceElement[] stackTraceElementArr = new StackTraceElement[stackTrace.length];
        int i12 = 0;
        int i11 = 1;
        int next;
        for (int i10 = 0; i10 < stackTrace.length; i10 = next + 1) {
            StackTraceElement stackTraceElement = stackTrace[i10];
            Integer num = hashMap.get(stackTraceElement);
            boolean z10 = false;
            if (num != null) {
                int intValue = num.intValue();
                int i14 = i10 - intValue;
                // A candidate cycle of length i14 counts only if it fits in the array and the
                // frames from i10 repeat those from the earlier index one for one.
                if (i10 + i14 <= stackTrace.length) {
                    z10 = true;
                    for (int k = 0; k < i14; k++) {
                        if (!stackTrace[intValue + k].equals(stackTrace[i10 + k])) {
                            z10 = false;
                            break;
                        }
                    }
                }
            }
            if (z10) {
                int intValue2 = i10 - num.intValue();
                // i11 counts the first run plus copies kept; e.g. frames A,B repeated 15 times (30
                // frames) keep the first pair and nine copies, returning 20 frames.
                if (i11 < 10) {
                    System.arraycopy(stackTrace, i10, stackTraceElementArr, i12, intValue2);
                    i12 += intValue2;
                    i11++;
                }
                // Skips the rest of the repeated run; the loop's +1 lands on the first frame after
                // it.
                next = intValue2 - 1 + i10;
            } else {
                stackTraceElementArr[i12] = stackTrace[i10];
                i12++;
                next = i10;
                // A non-repeating frame ends any run and restarts the repetition count.
                i11 = 1;
            }
            hashMap.put(stackTraceElement, Integer.valueOf(i10));
        }
        StackTraceElement[] stackTraceElementArr2 = new StackTraceElement[i12];
        System.arraycopy(stackTraceElementArr, 0, stackTraceElementArr2, 0, i12);
        // When nothing was dropped the original array is returned, not the copy.
        return i12 < stackTrace.length ? stackTraceElementArr2 : stackTrace;
    }

    public Object g() {
        return new ArrayList<>();
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so the checked throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...), and the
        // method never returns.
        throw (T) thrown;
    }
}
