/*
 * One shared registry in which each method synchronizes on it, so modules on different threads can
 * register bridges and callbacks and look them up.
 */
package app.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where the modules register: bridges by key, callbacks by type.
 */
public class PluginRegistry {
    private static final PluginRegistry instance = new PluginRegistry();
    /**
     * One bridge per key; registering the same key again replaces the earlier bridge.
     */
    private final Map<String, Object> bridges = new HashMap<>();
    private final List<Object> callbacks = new ArrayList<>();

    public static PluginRegistry getInstance() {
        return instance;
    }

    public synchronized void register(String key, Object bridge) {
        bridges.put(key, bridge);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        // Unchecked cast: a wrong T fails where the caller uses the result, not here. An unknown
        // key gives null.
        return (T) bridges.get(key);
    }

    public synchronized void addCallback(Object callback) {
        callbacks.add(callback);
    }

    public synchronized <T> List<T> getCallbacks(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Fills a new list, in registration order, with the callbacks that are instances of type;
        // the registry's own list is not handed out.
        for (Object callback : callbacks) {
            if (type.isInstance(callback)) found.add(type.cast(callback));
        }
        return found;
    }
}
