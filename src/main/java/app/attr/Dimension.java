/*
 * Holds either a fixed color from fromValue or a ComplexColorCompat from resolve. getColor asks
 * the complex color on each call and uses the stored int only when there is no complex color.
 */
package app.attr;

import android.content.res.Resources;

import androidx.core.content.res.ComplexColorCompat;

/** A color attribute's value: a plain color, or a color state list or gradient from resources. */
public class Dimension {
    private final ComplexColorCompat resolved;
    /**
     * Read only when resolved is null; resolve also fills it, but getColor then asks resolved
     * instead.
     */
    private final int color;

    private Dimension(ComplexColorCompat resolved, int color) {
        this.resolved = resolved;
        this.color = color;
    }

    public static Dimension fromValue(int color) {
        return new Dimension(null, color);
    }

    /** Null when the resource is no color resource. */
    public static Dimension resolve(Resources resources, int resId, Resources.Theme theme) {
        // Resource id 0 skips inflation, so resolve returns null.
        ComplexColorCompat complex = resId == 0 ? null : ComplexColorCompat.inflate(resources, resId, theme);
        return complex == null ? null : new Dimension(complex, complex.getColor());
    }

    public int getColor() {
        return resolved != null ? resolved.getColor() : color;
    }
}
