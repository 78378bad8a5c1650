package datautil;

import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.MapperFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * An enum's constants by the strings that stand for them.
 */
public final class EnumLookup {
   public final Class enumClass;
   public final Enum[] constants;
   public final HashMap entries;
   public final Enum defaultValue;
   public final boolean ignoreCase;
   public final boolean fromIndex;

   public EnumLookup(Class enumClass, Enum[] constants, HashMap entries, Enum defaultValue, boolean ignoreCase, boolean fromIndex) {
      this.enumClass = enumClass;
      this.constants = constants;
      this.entries = entries;
      this.defaultValue = defaultValue;
      this.ignoreCase = ignoreCase;
      this.fromIndex = fromIndex;
   }

   public static Enum[] constants(Class enumClass) {
      return (Enum[]) enumClass.getEnumConstants();
   }

   public static EnumLookup byName(DeserializationConfig config, Class enumClass) {
      return build(config, enumClass, false);
   }

   public static EnumLookup byToString(DeserializationConfig config, Class enumClass) {
      return build(config, enumClass, true);
   }

   private static EnumLookup build(DeserializationConfig config, Class enumClass, boolean useToString) {
      Enum[] constants = constants(enumClass);
      HashMap entries = new HashMap();
      for (Enum constant : constants) {
         entries.put(useToString ? constant.toString() : constant.name(), constant);
      }
      return new EnumLookup(enumClass, constants, entries, config.getAnnotationIntrospector().findDefaultEnumValue(enumClass),
            config.isEnabled(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS), false);
   }

   public final Enum find(String key) {
      Enum value = (Enum) entries.get(key);
      if (value == null && ignoreCase) {
         for (Object entry : entries.entrySet()) {
            if (((String) ((Map.Entry) entry).getKey()).equalsIgnoreCase(key)) {
               return (Enum) ((Map.Entry) entry).getValue();
            }
         }
      }
      return value;
   }
}
