/*
 * Thin wrapper that inflates a color state list through androidx's compat inflater, passing the
 * theme through.
 */
package app.attr;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import androidx.core.content.res.ColorStateListInflaterCompat;

/** Loads color state lists from resources. */
public class ColorResources {
    /** Null when the resource is no color state list. */
    public static ColorStateList load(Resources resources, int resId, Resources.Theme theme) {
        return ColorStateListInflaterCompat.inflate(resources, resId, theme);
    }
}
