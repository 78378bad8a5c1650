package launcher;

import results.ResultRegistry;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import common.LauncherBase;

import java.util.LinkedHashMap;
import java.util.Map;

import support.BaseCallback;

/**
 * Binds a registry key to an owner's lifecycle. On ON_START the callback is stored under the key,
 * replacing any earlier entry, and waiting results are delivered. ON_STOP removes only the
 * callback entry, and ON_DESTROY calls registry.unregister for the key. Other events are ignored.
 */
public final class RegistryLifecycleObserver implements LifecycleEventObserver {
   public final ResultRegistry registry;
   public final String key;
   public final ResultCallback callback;
   public final BaseCallback fallback;

   public RegistryLifecycleObserver(ResultRegistry registry, String key, ResultCallback callback, BaseCallback fallback) {
      this.registry = registry;
      this.key = key;
      this.callback = callback;
      this.fallback = fallback;
   }

   @Override
   public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      Lifecycle.Event start = Lifecycle.Event.ON_START;
      ResultRegistry registry = this.registry;
      String key = this.key;
      if (start == event) {
         Map callbacks = registry.callbacks;
         ResultCallback callback = this.callback;
         BaseCallback contract = this.fallback;
         callbacks.put(key, new CallbackEntry(callback, contract));
         LinkedHashMap parsedResults = registry.parsedResults;
         // containsKey is used so that a stored null result is still delivered. The entry is
         // removed before onResult, so each result is delivered once even if the callback throws.
         if (parsedResults.containsKey(key)) {
            Object parsed = parsedResults.get(key);
            parsedResults.remove(key);
            callback.onResult(parsed);
         }

         Bundle pendingResults = registry.pendingResults;
         // A raw pending result is parsed with the fallback contract from its data and resultCode.
         // If a parsed result was also waiting, the callback fires twice in one start.
         ActivityResultHolder pending = (ActivityResultHolder) LauncherBase.getParcelable(pendingResults, key);
         if (pending != null) {
            pendingResults.remove(key);
            int resultCode = pending.resultCode;
            callback.onResult(contract.parseResult(pending.data, resultCode));
         }
      } else if (Lifecycle.Event.ON_STOP == event) {
         registry.callbacks.remove(key);
      } else if (Lifecycle.Event.ON_DESTROY == event) {
         registry.unregister(key);
      }
   }
}
