/*
 * Static entry points that each forward their arguments unchanged to FlowConverters. They turn a
 * Source with a Subscriber, a Subscriber alone, or a typed Producer into a Flow.
 */
package app.bridge;

import app.sources.Source;
import app.streams.Producer;
import app.streams.Subscriber;

public final class ConvertersKt {
   public static final Flow<Object> toObjectFlow(Source source, Subscriber subscriber) {
      return FlowConverters.objectFlow(source, subscriber);
   }

   public static final Flow<Object> toDefaultFlow(Subscriber subscriber) {
      return FlowConverters.defaultFlow(subscriber);
   }

   public static final <T> Flow<T> toTypedFlow(Producer<T> producer) {
      return FlowConverters.typedFlow(producer);
   }
}
