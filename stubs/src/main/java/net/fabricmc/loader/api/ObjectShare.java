// Stand-in for Fabric Loader's ObjectShare: only what the mod calls.
package net.fabricmc.loader.api;

/** Values that mods hand each other under "namespace:path" keys. */
public interface ObjectShare {
    Object get(String key);

    Object put(String key, Object value);
}
