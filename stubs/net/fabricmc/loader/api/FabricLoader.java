// Stand-in of Fabric loader's FabricLoader (stubs/): only what CosyRail calls.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The mods are the fabric.mod.json files on the classpath, read once. The stand-in host itself
 * provides minecraft, java, fabricloader and fabric-api.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final Set<String> BUILT_IN = Set.of("minecraft", "java", "fabricloader", "fabric-api");

    private List<JsonObject> mods;
    private final Map<String, List<Object>> entrypoints = new HashMap<>();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        if (BUILT_IN.contains(id)) return true;
        for (JsonObject mod : mods()) {
            if (mod.has("id") && mod.get("id").getAsString().equals(id)) return true;
        }
        return false;
    }

    /** One instance of each class named under the key in every mod's "entrypoints", made once. */
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<Object> made = entrypoints.get(key);
        if (made == null) {
            made = new ArrayList<>();
            for (JsonObject mod : mods()) {
                if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(key)) continue;
                for (JsonElement e : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                    // Only a class name with a no-argument constructor works here; real Fabric
                    // also accepts Class::member references and honours the entry's "adapter" key,
                    // which this stub ignores.
                    String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                    made.add(instantiate(name));
                }
            }
            entrypoints.put(key, made);
        }
        List<T> out = new ArrayList<>();
        for (Object o : made) out.add(type.cast(o));
        return out;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, classLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create entrypoint " + className, e);
        }
    }

    private static ClassLoader classLoader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : FabricLoader.class.getClassLoader();
    }

    private synchronized List<JsonObject> mods() {
        if (mods == null) {
            mods = new ArrayList<>();
            try {
                // Every fabric.mod.json the class loader finds counts as a mod, without the schema
                // checks and nested-jar handling of the real loader.
                Enumeration<URL> found = classLoader().getResources("fabric.mod.json");
                while (found.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(found.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        mods.add(JsonParser.parseReader(r).getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException("Cannot read fabric.mod.json files", e);
            }
        }
        return mods;
    }
}
