/*
 * Reads view attributes from a TypedArray, but only when the XML parser shows the attribute on the
 * current tag in the android namespace. Otherwise each reader returns the caller's default, or
 * null. Every read helper first calls hasAttribute and only then asks the TypedArray at the
 * styleable index. For the presence check to mean anything, xml must sit on the same start tag the
 * TypedArray was obtained for. readDimension and readColorStateList look at the raw TypedValue:
 * literal color ints are used directly, and anything else is resolved through its resource id and
 * the theme.
 */
package app.attr;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

/**
 * Namespace-aware attribute reader utilities.
 */
public class AttributeReader {

  /**
   * Presence is checked only in this namespace, so an attribute written with another prefix counts
   * as absent even if the TypedArray holds a value for it.
   */
  private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

  /**
   * Reads an integer attribute if present
   */
  public static int readInt(TypedArray typedArray, XmlPullParser xml, String attrName, int styleableIndex, int defVal) {
    // The XML presence gate means a value the TypedArray would take only from a style or theme is
    // ignored, and defVal is returned instead.
    return !hasAttribute(xml, attrName) ? defVal : typedArray.getInt(styleableIndex, defVal);
  }

  /**
   * Reads a boolean attribute if present
   */
  public static boolean readBoolean(TypedArray typedArray, XmlPullParser xml, String attrName, int styleableIndex, boolean defVal) {
    return !hasAttribute(xml, attrName) ? defVal : typedArray.getBoolean(styleableIndex, defVal);
  }

  /**
   * Tests for presence of a namespaced attribute
   */
  public static boolean hasAttribute(XmlPullParser xml, String attrName) {
    // getAttributeValue returns null when the current start tag lacks the attribute. Any written
    // value counts as present, even one the TypedArray later cannot parse.
    return xml.getAttributeValue(ANDROID_NAMESPACE, attrName) != null;
  }

  /**
   * Wrapper for obtaining attributes
   */
  public static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet set, int[] attrs) {
    // With no theme, Resources.obtainAttributes leaves ?attr references unresolved. With a theme,
    // defStyleAttr and defStyleRes are 0, so only the set and the theme supply values. The caller
    // owns the returned TypedArray.
    return theme == null ? resources.obtainAttributes(set, attrs)
        : theme.obtainStyledAttributes(set, attrs, 0, 0);
  }

  public static int readResourceId(TypedArray typedArray, XmlPullParser xml, String attrName, int styleable, int defVal) {
    // getResourceId also returns defVal when the attribute is present but is not a resource
    // reference.
    return !hasAttribute(xml, attrName) ? defVal : typedArray.getResourceId(styleable, defVal);
  }

  public static String readString(TypedArray typedArray, XmlPullParser xml, String attrName, int styleable) {
    // null stands for absence here, since this reader takes no default.
    return !hasAttribute(xml, attrName) ? null : typedArray.getString(styleable);
  }

  public static float readFloat(TypedArray typedArray, XmlPullParser xml, String attrName, int styleable, float defVal) {
    return !hasAttribute(xml, attrName) ? defVal : typedArray.getFloat(styleable, defVal);
  }

  public static int readColor(TypedArray typedArray, XmlPullParser xml, String attrName, int styleable, int defVal) {
    return !hasAttribute(xml, attrName) ? defVal : typedArray.getColor(styleable, defVal);
  }

  public static TypedValue peekValue(TypedArray typedArray, XmlPullParser xml, String attrName, int styleable) {
    // null means absent; when present, the raw TypedValue is returned without any resolution
    // beyond the TypedArray's own.
    return !hasAttribute(xml, attrName) ? null : typedArray.peekValue(styleable);
  }

  public static Dimension readDimension(TypedArray typedArray, XmlPullParser xml, Resources.Theme theme, String attrName, int styleable, int defVal) {
    if (!hasAttribute(xml, attrName)) {
      return Dimension.fromValue(defVal);
    }

    // getValue fills tv so its type can pick how the dimension is built.
    TypedValue tv = new TypedValue();
    typedArray.getValue(styleable, tv);

    // A literal color value, of any color-int type in the inclusive range, has its raw data
    // wrapped as the dimension value.
    if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
      return Dimension.fromValue(tv.data);
    }

    // Any other value goes through its resource id, which is 0 when the attribute is not a
    // reference, and the theme. A null from Dimension.resolve falls through to the default.
    Dimension d = Dimension.resolve(typedArray.getResources(), typedArray.getResourceId(styleable, 0), theme);
    if (d != null) {
      return d;
    }

    return Dimension.fromValue(defVal);
  }

  public static ColorStateList readColorStateList(TypedArray typedArray, XmlPullParser xml, Resources.Theme theme, String attrName, int styleable) {
    if (!hasAttribute(xml, attrName)) {
      return null;
    }

    TypedValue tv = new TypedValue();
    typedArray.getValue(styleable, tv);

    // TYPE_ATTRIBUTE means a ?attr reference was left unresolved, for example when there was no
    // theme or the theme lacks it. The method fails with the index and value instead of loading a
    // wrong resource.
    if (tv.type == TypedValue.TYPE_ATTRIBUTE) {
      throw new UnsupportedOperationException("Failed to resolve attribute at index " + styleable + ": " + tv);
    }

    // A literal color becomes a list that returns that one color for every state.
    if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
      return colorStateListFromValue(tv);
    }

    // Otherwise the referenced resource is loaded with the theme, so themed color selectors can
    // resolve.
    return ColorResources.load(typedArray.getResources(), typedArray.getResourceId(styleable, 0), theme);
  }


  private static ColorStateList colorStateListFromValue(TypedValue value) {
    return ColorStateList.valueOf(value.data);
  }
}
