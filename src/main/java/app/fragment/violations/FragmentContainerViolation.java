/*
 * Builds FragmentViolation messages for two cases: adding a fragment to a container that is not a
 * FragmentContainerView, and reusing a fragment with a previous ID.
 */
package app.fragment.violations;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import runtime.Intrinsics;

public final class FragmentContainerViolation extends FragmentViolation {

    public FragmentContainerViolation(Fragment fragment, ViewGroup container) {
        super(fragment, "Attempting to add fragment " + fragment + " to container "
                + container + " which is not a FragmentContainerView");
    }

    public FragmentContainerViolation(Fragment fragment, String previousFragmentId) {
        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID "
                + previousFragmentId);
        // These checks run only after the superclass call has built the message, so a null ID
        // first appears in the text as null.
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(previousFragmentId, "previousFragmentId");
    }
}
