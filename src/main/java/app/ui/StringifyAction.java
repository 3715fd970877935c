package app.ui;

/**
 * A single shared stateless instance. It turns any non-null value into its String.valueOf text.
 */
public final class StringifyAction extends be.e implements ae.l_2 {
   public static final StringifyAction INSTANCE = new StringifyAction();

   public StringifyAction() {
      super(1);
   }

   @Override
   public final Object g(Object it) {
      w.d_2.k(it, "it");
      return String.valueOf(it);
   }
}
