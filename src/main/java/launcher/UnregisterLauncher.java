/*
 * Keeps only the registry and key. unregister makes the same registry.unregister call the
 * lifecycle observer makes on ON_DESTROY.
 */
package launcher;

import results.ResultRegistry;

import common.LauncherBase;

import support.BaseCallback;

public final class UnregisterLauncher extends LauncherBase {
   public final ResultRegistry registry;
   public final String key;

   public UnregisterLauncher(ResultRegistry registry, String key, BaseCallback contract) {
      super(0);
      this.registry = registry;
      this.key = key;
   }

   public final void unregister() {
      this.registry.unregister(this.key);
   }
}
