/*
 * Tauri binds invoke arguments into this class through the InvokeArg annotation. Unset fields keep
 * an empty list and an empty string rather than null, but the setters store null unchecked.
 */
package app.jalritia.audio;

import app.tauri.annotation.InvokeArg;

import java.util.List;

import kotlin.collections.CollectionsKt;

// Argumentos do comando de atualização do serviço: tipos e resumo.
@InvokeArg
public final class UpdateServiceArgs {
  private List<String> types = CollectionsKt.emptyList();
  private String summary = "";

  public final String getSummary() {
    return summary;
  }

  public final List<String> getTypes() {
    return types;
  }

  public final void setSummary(String summary) {
    this.summary = summary;
  }

  public final void setTypes(List<String> types) {
    this.types = types;
  }
}
