/*
 * Process-wide wrapper around the SharedPreferences file "coo_rides", reached through the
 * Companion.getInstance singleton. The static getInstance, create and instance methods all forward
 * to it. Writes go through one shared Editor under the instance lock: putBoolean commits
 * synchronously and the other writers apply asynchronously. Reads go straight to the preferences
 * with fixed defaults. setToken and saveUser turn null into removal of their key.
 */
package app.parking;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
    /**
     * Set lazily by Companion.getInstance and kept for the life of the process.
     */
    public static PreferenceStore instance;
    public static final Companion Companion = new Companion();
    /**
     * The same object as Companion, under a second name.
     */
    public static final Companion companion = Companion;
    public final SharedPreferences preferences;
    /** The same SharedPreferences as {@link #preferences}, under the name some callers read. */
    public final SharedPreferences prefs;
    /**
     * One Editor is reused for every write. The lock keeps each put and its apply or commit
     * together, so one call's edit is not flushed by another.
     */
    public final SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. Only the SharedPreferences object is kept, not the
        // context.
        SharedPreferences sharedPreferences = context.getSharedPreferences("coo_rides", 0);
        this.preferences = sharedPreferences;
        this.prefs = sharedPreferences;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        this.editor = edit;
        edit.apply();
    }

    public final void putBoolean(String str, boolean z) {
        synchronized (this) {
            this.editor.putBoolean(str, z);
            // commit blocks until the value is written to disk; its boolean success result is not
            // used.
            this.editor.commit();
        }
    }

    public final void putFloat(String str, float f) {
        synchronized (this) {
            this.editor.putFloat(str, f);
            // apply updates memory at once and writes to disk in the background.
            this.editor.apply();
        }
    }

    public final void putLong(String str, long j) {
        synchronized (this) {
            this.editor.putLong(str, j);
            this.editor.apply();
        }
    }

    public final void putString(String str, String str2) {
        synchronized (this) {
            this.editor.putString(str, str2);
            this.editor.apply();
        }
    }

    /** Removes the given key, or clears every preference when the key is null. */
    public final void remove(String str) {
        // Example: remove("user") drops one key, while remove(null) wipes every key, including the
        // auth token.
        synchronized (this) {
            if (str != null) {
                this.editor.remove(str);
            } else {
                this.editor.clear();
            }
            this.editor.apply();
        }
    }

    public final boolean getBoolean(String str, boolean z) {
        return this.preferences.getBoolean(str, z);
    }

    public final int getUserId() {
        // Returns 0 when no user id is stored.
        return this.preferences.getInt("user_id", 0);
    }

    public final long getLongOrZero(String str) {
        return this.preferences.getLong(str, 0L);
    }

    public final long getLongWithDefault(String str, long j) {
        return this.preferences.getLong(str, j);
    }

    public final String getAppLanguage() {
        // Returns "en" when no language has been saved.
        return this.preferences.getString("app_language", "en");
    }

    public final String getString(String str) {
        // Returns "" rather than null for a missing key.
        return this.preferences.getString(str, "");
    }

    /** Kotlin callers: PreferenceStore.getInstance(ctx). */
    public static PreferenceStore getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static PreferenceStore create(Context context) {
        return Companion.getInstance(context);
    }

    public static PreferenceStore instance(Context context) {
        return Companion.getInstance(context);
    }

    public final SharedPreferences getSharedPreferences() {
        return this.preferences;
    }

    public final String getStringOrEmpty(String str) {
        return getString(str);
    }

    public final String getLanguage() {
        return getAppLanguage();
    }

    public final long getLong(String str) {
        return getLongOrZero(str);
    }

    /** Stores the auth token sent with every request; null removes it (signed out). */
    public final void setToken(String token) {
        // A null token calls remove("user_auth_token"), not remove(null), so only that key goes
        // and the rest of the store stays.
        if (token == null) {
            remove("user_auth_token");
        } else {
            putString("user_auth_token", token);
        }
    }

    /** Stores the signed-in user's JSON; null removes it. */
    public final void saveUser(String userJson) {
        // A null user removes just the "user" key; other preferences are kept.
        if (userJson == null) {
            remove("user");
        } else {
            putString("user", userJson);
        }
    }

    public static final class Companion {
        public final PreferenceStore create(Context context) {
            return getInstance(context);
        }

        /**
         * Locking on the Companion makes the null check and the creation atomic. Only the first
         * caller's context is used, and later contexts are ignored.
         */
        public final synchronized PreferenceStore getInstance(Context context) {
            if (PreferenceStore.instance == null) {
                synchronized (PreferenceStore.class) {
                    PreferenceStore.instance = new PreferenceStore(context);
                }
            }
            return PreferenceStore.instance;
        }
    }
}
