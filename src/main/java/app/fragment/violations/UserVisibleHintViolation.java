/*
 * Reports an attempt to set a fragment's user visible hint, putting the requested value and the
 * fragment into the message.
 */
package app.fragment.violations;

import androidx.fragment.app.Fragment;

import runtime.Intrinsics;

public final class UserVisibleHintViolation extends FragmentViolation {

    public UserVisibleHintViolation(Fragment fragment, boolean isVisibleToUser) {
        super(fragment, "Attempting to set user visible hint to " + isVisibleToUser
                + " for fragment " + fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
