/*
 * Immutable value record holding a Role, a version, an enabled flag, a name and a label. All are
 * set once in the constructor and read through getters. The constructor stores its arguments as
 * given without checks, so mode, name and label may be null. The nested Role enum offers three
 * roles.
 */
package app.protocol;

public class ConfigEntry {
   private final ConfigEntry.Role mode;
   private final int version;
   private final boolean enabled;
   private final String name;
   private final String label;

   public String getName() {
      return this.name;
   }

   public int getVersion() {
      return this.version;
   }

   public ConfigEntry.Role getMode() {
      return this.mode;
   }

   public String getLabel() {
      return this.label;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public ConfigEntry(ConfigEntry.Role mode, int version, boolean enabled, String name, String label) {
      this.mode = mode;
      this.version = version;
      this.enabled = enabled;
      this.name = name;
      this.label = label;
   }

   public static enum Role {
      OwnerMode,
      Unauthenticated,
      Signed;
   }
}
