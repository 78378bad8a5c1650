/* Stand-in for the Tauri host's PermissionState (Tauri is not served here). */
package app.tauri;

public enum PermissionState {
    GRANTED,
    DENIED,
    PROMPT
}
