/*
 * Unchecked exception base for fragment violations; it keeps the offending fragment, rejects null,
 * and carries the message its subclasses build.
 */
package app.fragment.violations;

import androidx.fragment.app.Fragment;

import runtime.Intrinsics;

public abstract class FragmentViolation extends RuntimeException {

    public FragmentViolation(Fragment fragment, String message) {
        super(message);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }

    public final Fragment fragment;
}
