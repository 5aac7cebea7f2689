// Stand-in of Minecraft's MutableComponent (stubs/): only what CosyRail calls.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

import org.jspecify.annotations.Nullable;

/** Either literal text or a translation key with arguments, plus its formatting. */
public class MutableComponent implements Component {
    private static @Nullable Map<String, String> lang;

    private final @Nullable String text;
    private final @Nullable String key;
    private final Object[] args;
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting style) {
        styles.add(style);
        return this;
    }

    public List<ChatFormatting> styles() {
        return styles;
    }

    public @Nullable String key() {
        return key;
    }

    public Object[] args() {
        return args;
    }

    @Override
    public String getString() {
        if (key == null) return text;
        String template = lang().getOrDefault(key, key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        try {
            // String.format accepts any Java format spec, while Minecraft's translation parser
            // accepts only %s, %n$s and %%.
            return String.format(Locale.ROOT, template, shown);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    /** en_us.json of every mod whose fabric.mod.json is on the classpath, read once. */
    private static synchronized Map<String, String> lang() {
        // The text is always English here, read straight from the classpath, while Minecraft uses
        // the chosen language loaded through resource packs.
        if (lang != null) return lang;
        Map<String, String> map = new HashMap<>();
        ClassLoader loader = MutableComponent.class.getClassLoader();
        try {
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                JsonObject mod = readJson(mods.nextElement()).getAsJsonObject();
                if (!mod.has("id")) continue;
                URL file = loader.getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
                if (file == null) continue;
                for (Map.Entry<String, JsonElement> e : readJson(file).getAsJsonObject().entrySet()) {
                    map.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read lang files", e);
        }
        lang = map;
        return map;
    }

    private static JsonElement readJson(URL url) throws IOException {
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }
}
