/*
 * Starts a registered result request by key. If registry.requestCodes holds no code for the key,
 * launch throws IllegalStateException. Otherwise the key is recorded in launchedKeys before
 * registry.onLaunch runs.
 */
package launcher;

import results.ResultRegistry;

import common.LauncherBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import support.BaseCallback;

public final class ActivityLauncher extends LauncherBase {
   public final ResultRegistry registry;
   public final String key;
   public final BaseCallback contract;

   public ActivityLauncher(ResultRegistry registry, String key, BaseCallback contract) {
      super(0);
      this.registry = registry;
      this.key = key;
      this.contract = contract;
   }

   public final void launch(Object input) {
      ResultRegistry registry = this.registry;
      LinkedHashMap requestCodes = registry.requestCodes;
      ArrayList launchedKeys = registry.launchedKeys;
      String key = this.key;
      Object requestCode = requestCodes.get(key);
      BaseCallback contract = this.contract;
      if (requestCode == null) {
         String message = "Attempting to launch an unregistered ActivityResultLauncher with contract " + contract
               + " and input " + input
               + ". You must ensure the ActivityResultLauncher is registered before calling launch().";
         throw new IllegalStateException(message);
      } else {
         int code = ((Number) requestCode).intValue();
         // The key is added first and removed if onLaunch throws, so a failed launch leaves no
         // record. Because launchedKeys is an ArrayList, launching twice adds the key twice, and
         // remove drops only the first copy.
         launchedKeys.add(key);

         try {
            registry.onLaunch(code, contract, input);
         } catch (Exception e) {
            launchedKeys.remove(key);
            throw e;
         }
      }
   }
}
