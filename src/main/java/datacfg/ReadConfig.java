package datacfg;

import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.cfg.DatatypeFeatures;

import databind.Introspector;

/**
 * A Jackson DeserializationConfig.
 */
public final class ReadConfig {
   public final DeserializationConfig config;
   public final DatatypeFeatures enumOptions;

   public ReadConfig(DeserializationConfig config) {
      this.config = config;
      this.enumOptions = config.getDatatypeFeatures();
   }

   public final Introspector introspector() {
      return new Introspector();
   }

   public final boolean isEnabled(MapperFeature feature) {
      return config.isEnabled(feature);
   }
}
