package app.ui.listeners;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {

    /**
     * Shared static instances; SimpleDateFormat keeps state, so use them from one thread.
     * Locale.ENGLISH keeps the digits ASCII.
     */
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    public static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);
    /** The analytics timestamp of PaymentsActivity: the same format as timestampFormat. */
    public static final SimpleDateFormat timeStamp = timestampFormat;
    /** DashBoardFragment's names: the ride-event timestamp and the digits-only sync date. */
    public static final SimpleDateFormat eventDateFormat = timestampFormat;
    public static final SimpleDateFormat dateFormat = compactDateFormat;

}
