// Stand-in for the data binding runtime library (com.android.databinding:adapters), which no registry serves.
package android.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

/** Conversions that binding expressions apply between a value and the type an attribute takes. */
public class Converters {

    private Converters() {
    }

    /** A color int bound to a drawable attribute such as android:background. */
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
