/*
 * Builds a Context whose resources use a given locale. On API 24 and later, a one-locale
 * LocaleList becomes both the process default and the configuration's locales; older versions set
 * the configuration's locale field. On API 25 and later, a new configuration context is created;
 * below that, the existing Resources are updated in place. The result is always wrapped in a
 * LocaleContextWrapper.
 */
package app.parking;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleContextWrapper extends ContextWrapper {
    public static final Factory Companion = new Factory();

    public LocaleContextWrapper(Context context) {
        super(context);
    }

    public static final class Factory {
        public final ContextWrapper wrap(Context context, Locale locale) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            if (Build.VERSION.SDK_INT >= 24) {
                LocaleList localeList = new LocaleList(new Locale[]{locale});
                // Setting the default changes the locale for the whole process, not only for the
                // returned context.
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
            } else {
                configuration.locale = locale;
            }
            if (Build.VERSION.SDK_INT >= 25) {
                // From here on, the original Resources object is left unchanged and only the new
                // context carries the locale.
                context = context.createConfigurationContext(configuration);
            } else {
                // Below API 25, the shared Resources are changed directly, which affects every
                // holder of them.
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
            return new LocaleContextWrapper(context);
        }
    }
}
