package results;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import launcher.ActivityLauncher;
import launcher.ActivityResultHolder;
import launcher.CallbackEntry;
import launcher.RegistryLifecycleObserver;
import launcher.ResultCallback;

import support.BaseCallback;

/**
 * Keeps activity-result keys and their request codes. A host launches through onLaunch and hands
 * each result to dispatchResult; a result for a callback that is not started is kept until the
 * owner starts again.
 */
public abstract class ResultRegistry {
   private static final int FIRST_REQUEST_CODE = 0x10000;

   public final LinkedHashMap requestCodes = new LinkedHashMap();
   public final LinkedHashMap keysByCode = new LinkedHashMap();
   public final ArrayList launchedKeys = new ArrayList();
   public final Map callbacks = new HashMap();
   public final LinkedHashMap parsedResults = new LinkedHashMap();
   public final Bundle pendingResults = new Bundle();
   private final Map observers = new HashMap();

   /** Starts the launch for this request code. */
   public abstract void onLaunch(int requestCode, BaseCallback contract, Object input);

   /** Registers the key with the owner's lifecycle: results reach the callback while started. */
   public final ActivityLauncher register(String key, LifecycleOwner owner, BaseCallback contract, ResultCallback callback) {
      if (!requestCodes.containsKey(key)) {
         int code = FIRST_REQUEST_CODE + keysByCode.size();
         while (keysByCode.containsKey(code)) {
            code++;
         }
         requestCodes.put(key, code);
         keysByCode.put(code, key);
      }
      Lifecycle lifecycle = owner.getLifecycle();
      RegistryLifecycleObserver observer = new RegistryLifecycleObserver(this, key, callback, contract);
      lifecycle.addObserver(observer);
      observers.put(key, new Object[]{lifecycle, observer});
      return new ActivityLauncher(this, key, contract);
   }

   /** Returns false when the request code is not one of this registry's. */
   public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
      Object key = keysByCode.get(requestCode);
      if (key == null) {
         return false;
      }
      launchedKeys.remove(key);
      CallbackEntry entry = (CallbackEntry) callbacks.get(key);
      if (entry != null) {
         entry.callback.onResult(entry.contract.parseResult(data, resultCode));
      } else {
         parsedResults.remove(key);
         pendingResults.putParcelable((String) key, new ActivityResultHolder(resultCode, data));
      }
      return true;
   }

   public final void unregister(String key) {
      if (!launchedKeys.contains(key)) {
         Object code = requestCodes.remove(key);
         if (code != null) {
            keysByCode.remove(code);
         }
      }
      callbacks.remove(key);
      parsedResults.remove(key);
      pendingResults.remove(key);
      Object[] registered = (Object[]) observers.remove(key);
      if (registered != null) {
         ((Lifecycle) registered[0]).removeObserver((RegistryLifecycleObserver) registered[1]);
      }
   }
}
