/*
 * Base activity that applies the stored app language to the context, hides both action bars and
 * keeps the system bars hidden. attachBaseContext runs before onCreate and sets AppPrefs.store,
 * which later code reads. A window visibility listener keeps barsShown up to date. scheduleHide
 * hides the bars two seconds after creation or after the window regains focus, replacing any hide
 * that is still pending.
 */
package app.ui.listeners;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import app.parking.DisplayCutoutKt;
import app.parking.LocaleContextWrapper;
import app.parking.PreferenceStore;
import app.parking.SystemBars;
import app.parking.WindowInsetsHelper;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import prefs.AppPrefs;

import java.util.LinkedHashMap;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;

    public BaseActivity() {
        super();
        new LinkedHashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayCutoutKt.enableCutoutMode(this);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(true);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        androidx.appcompat.app.ActionBar currentSupportActionBar = getSupportActionBar();
        if (currentSupportActionBar != null) {
            currentSupportActionBar.hide();
        }
        Window window = getWindow();
        BarsVisibilityListener listener = new BarsVisibilityListener();
        WindowInsetsHelper.setVisibilityListener(window, listener);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // barsShown starts as true, so the first creation skips the immediate hide unless the
        // listener has already reported false. The hide then comes from scheduleHide.
        if (!barsShown) {
            SystemBars.hide(this);
        }
        scheduleHide();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            scheduleHide();
        }
    }

    public final void scheduleHide() {
        barsShown = false;
        // Removing the pending task first leaves only one hide queued. Two focus gains one second
        // apart hide the bars two seconds after the second one.
        handler.removeCallbacks(hideBarsTask);
        handler.postDelayed(hideBarsTask, 2000L);
    }

    private final class BarsVisibilityListener extends Lambda implements Function1 {
        public BarsVisibilityListener() {
            super(1);
        }

        @Override
        public final Object invoke(Object obj) {
            boolean show = (Boolean) obj;
            // The window listener reports each visibility change, and onPostCreate reads this
            // flag.
            barsShown = show;
            return Unit.INSTANCE;
        }
    }

    public boolean barsShown = true;
    public final Runnable hideBarsTask = () -> SystemBars.hide(this);
    /**
     * The handler runs on the main looper, so the delayed hide runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void attachBaseContext(Context base) {
        // The store must be set before getAppLanguage reads it. This runs before onCreate, so
        // later code sees the same store.
        AppPrefs.store = PreferenceStore.Companion.getInstance(base);
        String appLanguage = AppPrefs.getStore().getAppLanguage();
        Locale locale = new Locale(appLanguage);
        Context baseContext = LocaleContextWrapper.Companion.wrap(base, locale);
        super.attachBaseContext(baseContext);
    }
}
