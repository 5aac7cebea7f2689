// Stand-in of Minecraft's KeyMapping (stubs/): only what CosyRail calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private final Category category;
    private int key;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.defaultKey = keyCode;
        this.key = keyCode;
        this.category = category;
    }

    public String getName() { return name; }
    public Category getCategory() { return category; }
    public int getDefaultKey() { return defaultKey; }

    /** Stand-in: rebind the key (as the controls screen would). */
    public void setKey(int keyCode) { this.key = keyCode; }

    /** Stand-in: one press of the bound key (queues a click). */
    public void click() { clickCount++; }

    public void setDown(boolean down) { this.down = down; }
    public boolean isDown() { return down; }

    /** Takes one queued press; false once none are left. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** The bound key's display name. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(keyName(key));
    }

    private static final Map<Integer, String> NAMED = Map.ofEntries(
            Map.entry(32, "Space"), Map.entry(256, "Escape"), Map.entry(257, "Enter"), Map.entry(258, "Tab"),
            Map.entry(259, "Backspace"), Map.entry(262, "Right Arrow"), Map.entry(263, "Left Arrow"),
            Map.entry(264, "Down Arrow"), Map.entry(265, "Up Arrow"), Map.entry(340, "Left Shift"),
            Map.entry(341, "Left Control"), Map.entry(342, "Left Alt"), Map.entry(344, "Right Shift"),
            Map.entry(345, "Right Control"), Map.entry(346, "Right Alt"));

    /** GLFW key codes: printable ASCII keys show their character, F1-F25 their name, a few named keys, else Unknown. */
    static String keyName(int code) {
        if ((code >= 'A' && code <= 'Z') || (code >= '0' && code <= '9')) return String.valueOf((char) code);
        if (code >= 39 && code <= 96 && "'',-./;=[\\]`".indexOf((char) code) >= 0) return String.valueOf((char) code);
        if (code >= 290 && code <= 314) return "F" + (code - 289);
        String n = NAMED.get(code);
        return n != null ? n : "Unknown";
    }

    public static final class Category {
        private static final List<Category> ALL = new ArrayList<>();
        public static final Category MOVEMENT = register(Identifier.fromNamespaceAndPath("minecraft", "movement"));

        private final Identifier id;

        private Category(Identifier id) { this.id = id; }

        public static Category register(Identifier id) {
            for (Category c : ALL) {
                if (c.id.equals(id)) throw new IllegalArgumentException("Category already registered: " + id);
            }
            Category c = new Category(id);
            ALL.add(c);
            return c;
        }

        public Identifier id() { return id; }
    }
}
