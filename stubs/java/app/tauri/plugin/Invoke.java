/*
 * Stand-in for the Tauri host's Invoke (Tauri is not served here): one command call from the web
 * view, with its JSON arguments, answered once by resolve or reject.
 */
package app.tauri.plugin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class Invoke {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public final String command;
    public final String args;
    /** Set when answered: the resolved value ("{}" when empty), or null when rejected. */
    public volatile String result;
    public volatile String error;

    public Invoke(String command, String args) {
        this.command = command;
        this.args = args == null || args.isEmpty() ? "{}" : args;
    }

    public <T> T parseArgs(Class<T> type) {
        try {
            return MAPPER.readValue(args, type);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid arguments for " + command + ": " + e.getMessage(), e);
        }
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject data) {
        result = data.toString();
    }

    public void reject(String message) {
        error = message;
    }

    public boolean isAnswered() {
        return result != null || error != null;
    }

    @Override
    public String toString() {
        return command + " -> " + (result != null ? result : error != null ? "rejected: " + error : "pending");
    }
}
