package app.ui;

import android.view.View;

import checks.Intrinsics;
import functions.UnaryFunction;
import lambdas.LambdaBase;
import results.VoidResult;

/**
 * Click callback that passes any tap on its view to the fragment's vehicle selection with argument
 * 1.
 */
public final class RideFragmentTapHandler extends LambdaBase implements UnaryFunction {

    public final LocationFragment fragment;

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((View) obj, "it");
        LocationFragment.selectVehicle(this.fragment, 1);
        return VoidResult.INSTANCE;
    }

    public RideFragmentTapHandler(LocationFragment locationFragment) {
        super(1);
        this.fragment = locationFragment;
    }
}
