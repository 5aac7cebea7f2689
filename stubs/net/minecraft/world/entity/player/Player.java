// Stand-in of Minecraft's Player (stubs/): only what CosyRail calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A player. Created with a client Level it stands for the client's own player; on a server use
 * ServerPlayer. Besides the host's members it carries the stand-in's recorders (overlayMessages,
 * lastMenuProvider) and the host's click flows (useItemOn, interactOn, breakBlock).
 */
public class Player extends LivingEntity {
    /** Every message shown above the hotbar, oldest first. */
    public final List<Component> overlayMessages = new ArrayList<>();
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;
    public @Nullable AbstractContainerMenu containerMenu;
    public @Nullable MenuProvider lastMenuProvider;
    private int containerCounter;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> EntityDimensions.scalable(0.6f, 1.5f);
            case SWIMMING, FALL_FLYING -> EntityDimensions.scalable(0.6f, 0.6f);
            case SLEEPING -> EntityDimensions.fixed(0.2f, 0.2f);
            default -> EntityDimensions.scalable(0.6f, 1.8f);
        };
    }

    @Override
    public List<Pose> getDismountPoses() {
        return List.of(Pose.STANDING, Pose.CROUCHING, Pose.SWIMMING);
    }

    /** Only the client's own copy of a player decides its movement. */
    @Override
    public boolean isLocalInstanceAuthoritative() {
        return level().isClientSide();
    }

    @Override
    public void tick() {
        super.tick();
        // A menu whose container is no longer valid (e.g. its wagon is gone or too far) closes.
        if (!level().isClientSide() && containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
    }

    // ---------------------------------------------------------------- state

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }

    public GameType gameMode() { return gameMode; }

    public void setGameMode(GameType mode) {
        gameMode = mode;
        abilities.instabuild = mode == GameType.CREATIVE;
        abilities.mayBuild = !mode.isBlockPlacingRestricted();
        abilities.mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    public boolean mayInteract(ServerLevel level, BlockPos pos) {
        return level.mayInteract(this, pos);
    }

    /** Game modes that forbid changing blocks (adventure, spectator) do so unless the player may build. */
    public boolean blockActionRestricted(Level level, BlockPos pos, GameType mode) {
        if (!mode.isBlockPlacingRestricted()) return false;
        return mode == GameType.SPECTATOR || !mayBuild();
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getOffhand();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setSelectedItem(stack);
        else inventory.setOffhand(stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    /** Builds the provider's menu and makes it the open one. */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        lastMenuProvider = provider;
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }

    // ---------------------------------------------------------------- the host's click flows

    /**
     * A right click on a block: the block's own use first (skipped while sneaking with something in
     * hand), falling back to its empty-hand use, then the held item's use on the block.
     */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        Level level = level();
        BlockState state = level.getBlockState(hit.getBlockPos());
        ItemStack stack = getItemInHand(hand);
        boolean skipBlock = isSecondaryUseActive() && !(getMainHandItem().isEmpty() && getOffhandItem().isEmpty());
        if (!skipBlock) {
            InteractionResult r = state.useItemOn(stack.copy(), level, this, hand, hit);
            if (r == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                r = state.useWithoutItem(level, this, hit);
            }
            if (r != InteractionResult.PASS && r != InteractionResult.TRY_WITH_EMPTY_HAND) return r;
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(this, hand, hit));
    }

    /** A right click on an entity. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        return entity.interact(this, hand, Vec3.ZERO);
    }

    /**
     * The player breaking a block on the server: block-break listeners may veto it (they are then
     * told it was cancelled and the block stays); otherwise the block is removed.
     */
    public boolean breakBlock(BlockPos pos) {
        if (!(level() instanceof ServerLevel level)) return false;
        BlockState state = level.getBlockState(pos);
        BlockEntity be = level.getBlockEntity(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, this, pos, state, be)) {
            PlayerBlockBreakEvents.CANCELED.invoker().onBlockBreakCanceled(level, this, pos, state, be);
            return false;
        }
        return level.removeBlock(pos, false);
    }
}
