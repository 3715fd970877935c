/*
 * Extends the Material navigation view with two lookups: the first header view and a footer found
 * by id inside this view.
 */
package in.quavovel.zalbevex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.quavovel.zalbevex.R;

/**
 * The drawer's NavigationView: the Material view plus a footer, which is a child of this view in
 * the layout (id navFooter, pinned to the bottom) holding the terms and logout entries.
 */
public class NavigationView extends com.google.android.material.navigation.NavigationView {
    /**
     * The three constructors mirror View's; layout inflation uses the two-argument one, with the
     * XML attributes.
     */
    public NavigationView(Context context) {
        super(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The first header view, or null when the drawer has no header. */
    public View getHeaderView() {
        // The count guard returns null instead of asking for index 0 of an empty header list.
        return getHeaderCount() > 0 ? getHeaderView(0) : null;
    }

    /** The footer, or null when the layout has none. */
    public View getFooterView() {
        // findViewById searches only this view and its descendants, so the footer must sit inside
        // it in the layout.
        return findViewById(R.id.navFooter);
    }
}
