package datacfg;

import com.fasterxml.jackson.databind.cfg.DatatypeFeature;
import com.fasterxml.jackson.databind.cfg.EnumFeature;

/**
 * Jackson's enum features, as the datatype features of a ReadConfig answer them.
 */
public enum EnumOption implements DatatypeFeature {
   READ_ENUM_KEYS_USING_INDEX(EnumFeature.READ_ENUM_KEYS_USING_INDEX);

   public final EnumFeature feature;

   EnumOption(EnumFeature feature) {
      this.feature = feature;
   }

   @Override
   public boolean enabledByDefault() {
      return feature.enabledByDefault();
   }

   @Override
   public int getMask() {
      return feature.getMask();
   }

   @Override
   public boolean enabledIn(int flags) {
      return feature.enabledIn(flags);
   }

   @Override
   public int featureIndex() {
      return feature.featureIndex();
   }
}
