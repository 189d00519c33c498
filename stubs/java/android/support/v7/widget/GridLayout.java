// Stand-in for the support library's gridlayout-v7 class of the same name: hands everything on to
// the framework's android.widget.GridLayout (same constants, LayoutParams and spec()).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support class extends ViewGroup; this one extends the framework GridLayout.
 */
public class GridLayout extends android.widget.GridLayout {

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
