/*
 * Wraps one fixed object as a ComponentFactory whose create method ignores the container and
 * returns that same object every time.
 */
package com.google.firebase.components;

final class zzb implements ComponentFactory {
   private final Object zza;

   private zzb(Object value) {
      this.zza = value;
   }

   public static ComponentFactory zza(Object value) {
      return new zzb(value);
   }

   @Override
   public final Object create(ComponentContainer container) {
      return this.zza;
   }
}
