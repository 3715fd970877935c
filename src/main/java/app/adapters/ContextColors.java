package app.adapters;

import androidx.core.content.ContextCompat;

/** ContextCompat under the name this package's adapters call it by (getColor). */
public final class ContextColors extends ContextCompat {
    private ContextColors() {
    }
}
