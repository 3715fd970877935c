package content;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat under the name the profile screen uses for its colour look-ups (getColor).
 */
public class ContextColors extends ContextCompat {
    protected ContextColors() {
    }
}
