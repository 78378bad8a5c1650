package com.fasterxml.jackson.databind.deser.std;

import creators.KeyCreator;

import databind.Introspector;
import databind.MapperOption;
import databind.ReadContext;
import databind.ReadFeature;

import datacfg.EnumOption;
import datacfg.ReadConfig;

import datautil.EnumLookup;
import datautil.ErrorUtils;

import java.util.HashMap;

public final class k_2 extends n_2 {
   public final EnumLookup g;
   public final KeyCreator h;
   public final Enum k;
   public volatile EnumLookup i_2;
   public volatile EnumLookup j;

   public k_2(EnumLookup lookup, KeyCreator creator) {
      super(-1, lookup.enumClass, null);
      this.g = lookup;
      this.h = creator;
      this.k = lookup.defaultValue;
   }

   /**
    * A creator, when present, handles every key alone. Its failure is unwrapped to the root cause:
    * unchecked causes and Errors are rethrown as they are, and checked ones are wrapped in
    * IllegalArgumentException.
    */
   @Override
   public final Object b(ReadContext context, String key) {
      KeyCreator creator = this.h;
      if (creator != null) {
         try {
            return creator.create(key);
         } catch (Exception ex) {
            Throwable cause = ErrorUtils.rootCause(ex);
            String message = cause.getMessage();
            ErrorUtils.throwIfError(cause);
            ErrorUtils.throwIfUnchecked(cause);
            throw new IllegalArgumentException(message, cause);
         }
      }

      EnumLookup lookup;
      // The toString-based lookup is built lazily, once per instance. Double-checked locking on
      // the volatile field means other threads see only a fully built lookup.
      if (context.isEnabled(ReadFeature.READ_ENUMS_USING_TO_STRING)) {
         lookup = this.i_2;
         if (lookup == null) {
            synchronized (this) {
               lookup = this.i_2;
               if (lookup == null) {
                  lookup = EnumLookup.byToString(context.config, this.g.enumClass);
                  this.i_2 = lookup;
               }
            }
         }
      } else {
         lookup = this.g;
      }

      Enum value = lookup.find(key);
      // Index lookup is a fallback, tried only after the name lookup misses and only when the
      // option is enabled. It is also built once under the same locking.
      if (value == null) {
         EnumOption option = EnumOption.READ_ENUM_KEYS_USING_INDEX;
         if (context.config.enumOptions.isEnabled(option)) {
            lookup = this.j;
            if (lookup == null) {
               synchronized (this) {
                  lookup = this.j;
                  if (lookup == null) {
                     ReadConfig config = context.config;
                     Class enumClass = this.g.enumClass;
                     Introspector introspector = config.introspector();
                     boolean caseInsensitive = config.isEnabled(MapperOption.ACCEPT_CASE_INSENSITIVE_ENUMS);
                     Enum[] constants = EnumLookup.constants(enumClass);
                     HashMap byIndex = new HashMap<>();
                     // Keys are decimal indexes. For three constants, "0", "1" and "2" map to
                     // constants[0], constants[1] and constants[2].
                     int index = constants.length;
                     while (--index >= 0) {
                        Enum constant = constants[index];
                        byIndex.put(String.valueOf(index), constant);
                     }
                     lookup = this.j = new EnumLookup(enumClass, constants, byIndex,
                           introspector.findEnumDefault(enumClass), caseInsensitive, false);
                  }
               }
            }
            value = lookup.find(key);
         }
      }

      // For an unknown key, the default value wins if it is set and the feature is on. Otherwise
      // the result is null if that feature is on, or else reading fails.
      if (value == null) {
         if (this.k != null && context.isEnabled(ReadFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE)) {
            return this.k;
         }

         if (!context.isEnabled(ReadFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)) {
            // The accepted keys listed come from whichever lookup was tried last, which may be the
            // index lookup.
            context.failForKey(this.e, key, "not one of the values accepted for Enum class: %s", lookup.entries.keySet());
            throw null;
         }
      }

      return value;
   }
}
