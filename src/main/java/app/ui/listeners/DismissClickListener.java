package app.ui.listeners;

import callables.OneArgFunction;
import functions.FunctionBase;
import results.NoValue;

/**
 * Only closes the sheet; the function interface still needs a return value.
 */
public final class DismissClickListener extends FunctionBase implements OneArgFunction {

    public final com.google.android.material.bottomsheet.a_2 sheet;

    @Override
    public final Object apply(Object view) {
        this.sheet.dismiss();
        return NoValue.INSTANCE;
    }

    public DismissClickListener(com.google.android.material.bottomsheet.a_2 sheet) {
        super(1);
        this.sheet = sheet;
    }
}
