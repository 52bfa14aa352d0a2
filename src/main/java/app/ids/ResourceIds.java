/*
 * Holds one compile-time int constant, inlined into every caller.
 */
package app.ids;

/**
 * Resource identifiers.
 */
public final class ResourceIds {

  public static final int styleRes = 2131886139;
}
