/*
 * Reports use of the <fragment> tag to add a fragment, naming both the fragment and the container
 * in the message.
 */
package app.fragment.violations;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentTagViolation extends FragmentViolation {

    public FragmentTagViolation(Fragment fragment, ViewGroup container) {
        super(fragment,
                "Attempting to use <fragment> tag to add fragment " + fragment + " to container "
                        + container);
    }
}
