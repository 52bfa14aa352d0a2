/*
 * A double value paired with a MeasurementUnit. MeasurementUnit has a private constructor, so
 * units exist only as its static instances, and fromCode maps an int code back to one of them.
 */
package app.protocol;

public class Measurement {
   private Measurement.MeasurementUnit unit;
   private double value;

   public Measurement.MeasurementUnit getUnit() {
      return this.unit;
   }

   public double getValue() {
      return this.value;
   }

   public Measurement(Measurement.MeasurementUnit unit, double value) {
      this.unit = unit;
      this.value = value;
   }

   public static class MeasurementUnit {
      private final int code;
      public static final Measurement.MeasurementUnit VOLTS = new Measurement.MeasurementUnit("V", 0);
      public static final Measurement.MeasurementUnit CELSIUS = new Measurement.MeasurementUnit("°C", 1);
      public static final Measurement.MeasurementUnit UNITLESS = new Measurement.MeasurementUnit("", 2);
      /**
       * The table order, VOLTS then UNITLESS then CELSIUS, does not follow the codes; this does
       * not matter because fromCode scans every entry. Codes 3, 4 and 128 have no named constant
       * and are reachable only through this table, always as the same instance.
       */
      public static final Measurement.MeasurementUnit[] UNITS = {
         VOLTS,
         UNITLESS,
         CELSIUS,
         new Measurement.MeasurementUnit("", 3),
         new Measurement.MeasurementUnit("", 4),
         new Measurement.MeasurementUnit("", 128)
      };

      public final int getCode() {
         return this.code;
      }

      private MeasurementUnit(String symbol, int code) {
         this.code = code;
      }

      /**
       * Linear scan returning the first unit whose code matches, else null. For example,
       * fromCode(1) returns CELSIUS, fromCode(128) returns the last table entry, and fromCode(5)
       * returns null.
       */
      public static Measurement.MeasurementUnit fromCode(int code) {
         for (Measurement.MeasurementUnit unit : UNITS) {
            if (unit.code == code) {
               return unit;
            }
         }

         return null;
      }
   }
}
