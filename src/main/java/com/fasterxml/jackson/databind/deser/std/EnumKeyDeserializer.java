package com.fasterxml.jackson.databind.deser.std;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.cfg.EnumFeature;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.databind.util.ClassUtil;

import datautil.EnumLookup;

import java.io.IOException;

import java.util.HashMap;

public final class EnumKeyDeserializer extends StdKeyDeserializer {
   public final EnumLookup g;
   public final AnnotatedMethod h;
   public final Enum k;
   public volatile EnumLookup i_2;
   public volatile EnumLookup j;

   public EnumKeyDeserializer(EnumLookup lookup, AnnotatedMethod creator) {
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
   public final Object _parse(String key, DeserializationContext context) throws IOException {
      AnnotatedMethod creator = this.h;
      if (creator != null) {
         try {
            return creator.call1(key);
         } catch (Exception ex) {
            Throwable cause = ClassUtil.getRootCause(ex);
            String message = cause.getMessage();
            ClassUtil.throwIfError(cause);
            ClassUtil.throwIfRTE(cause);
            throw new IllegalArgumentException(message, cause);
         }
      }

      EnumLookup lookup;
      // The toString-based lookup is built lazily, once per instance. Double-checked locking on
      // the volatile field means other threads see only a fully built lookup.
      if (context.isEnabled(DeserializationFeature.READ_ENUMS_USING_TO_STRING)) {
         lookup = this.i_2;
         if (lookup == null) {
            synchronized (this) {
               lookup = this.i_2;
               if (lookup == null) {
                  lookup = EnumLookup.byToString(context.getConfig(), this.g.enumClass);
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
         EnumFeature option = EnumFeature.READ_ENUM_KEYS_USING_INDEX;
         if (context.getConfig().getDatatypeFeatures().isEnabled(option)) {
            lookup = this.j;
            if (lookup == null) {
               synchronized (this) {
                  lookup = this.j;
                  if (lookup == null) {
                     DeserializationConfig config = context.getConfig();
                     Class enumClass = this.g.enumClass;
                     AnnotationIntrospector introspector = config.getAnnotationIntrospector();
                     boolean caseInsensitive = config.isEnabled(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);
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
                           introspector.findDefaultEnumValue(enumClass), caseInsensitive, false);
                  }
               }
            }
            value = lookup.find(key);
         }
      }

      // For an unknown key, the default value wins if it is set and the feature is on. Otherwise
      // the result is null if that feature is on, or else reading fails.
      if (value == null) {
         if (this.k != null && context.isEnabled(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE)) {
            return this.k;
         }

         if (!context.isEnabled(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)) {
            // The accepted keys listed come from whichever lookup was tried last, which may be the
            // index lookup.
            context.handleWeirdKey(this._keyClass, key, "not one of the values accepted for Enum class: %s", lookup.entries.keySet());
            throw null;
         }
      }

      return value;
   }
}
