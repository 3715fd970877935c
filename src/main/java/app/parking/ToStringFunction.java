/*
 * Stateless Function1 that turns any object into text with String.valueOf, so null becomes "null".
 * INSTANCE is a shared copy.
 */
package app.parking;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ToStringFunction extends Lambda implements Function1<Object, String> {
    public static final ToStringFunction INSTANCE = new ToStringFunction();

    public ToStringFunction() {
        super(1);
    }

    @Override
    public final String invoke(Object obj) {
        return String.valueOf(obj);
    }
}
