// Stand-in of Minecraft's Item (stubs/): only what CosyRail calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.Nullable;

public class Item {
    /** The item form of each block (filled by BlockItem). */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final ResourceKey<Item> id;
    private final int maxStackSize;
    private final String descriptionId;

    public Item(Properties properties) {
        // A missing id throws IllegalStateException here, while vanilla's null check throws
        // NullPointerException.
        if (properties.id == null) throw new IllegalStateException("Item id not set");
        this.id = properties.id;
        this.maxStackSize = properties.maxStackSize;
        Identifier loc = id.identifier();
        this.descriptionId = properties.descriptionPrefix + "." + loc.getNamespace() + "." + loc.getPath().replace('/', '.');
    }

    public ResourceKey<Item> key() {
        return id;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    /**
     * Unlike vanilla, this ignores the stack, so a name component set on the stack never shows.
     * Only the item's translatable description id is used.
     */
    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionId);
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** Using the item on a block; does nothing by default. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return id.identifier().toString();
    }

    /** Where a tooltip is being built (the stand-in has no world data to offer). */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        private @Nullable ResourceKey<Item> id;
        private int maxStackSize = 64;
        private String descriptionPrefix = "item";

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }

        /** Names the item like its block: "block.<namespace>.<path>". */
        public Properties useBlockDescriptionPrefix() {
            this.descriptionPrefix = "block";
            return this;
        }
    }
}
