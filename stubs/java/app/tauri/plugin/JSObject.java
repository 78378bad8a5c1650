/* Stand-in for the Tauri host's JSObject (Tauri is not served here): a JSON object answer. */
package app.tauri.plugin;

import org.json.JSONObject;

public class JSObject extends JSONObject {
}
