package launcher;

import support.BaseCallback;

/**
 * A registered callback with the contract that parses results for it.
 */
public final class CallbackEntry {
   public final ResultCallback callback;
   public final BaseCallback contract;

   public CallbackEntry(ResultCallback callback, BaseCallback contract) {
      this.callback = callback;
      this.contract = contract;
   }
}
