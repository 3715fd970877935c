/*
 * Stateless function that turns any non-null value into its string form. One shared INSTANCE
 * serves every caller, and a null argument is rejected by the check.
 */
package app.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StringifyAction extends Lambda implements Function1 {
   public static final StringifyAction INSTANCE = new StringifyAction();

   public StringifyAction() {
      super(1);
   }

   @Override
   public final Object invoke(Object it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return String.valueOf(it);
   }
}
