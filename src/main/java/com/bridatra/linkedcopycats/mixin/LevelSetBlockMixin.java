/*
 * Restores the covered block when a copycat with a hidden block is replaced by a different block
 * on the server, for example when it is broken and becomes air. The head injection of
 * Level.setBlock reads the attachment while the copycat's block entity still exists and pushes it
 * onto a per-thread stack. The return injection pops the matching entry, deregisters any proxy for
 * that position, sets the hidden state back and reloads its saved block entity data.
 * IN_RESTORATION keeps the restoring setBlock from being captured again by the same hooks.
 */
package com.bridatra.linkedcopycats.mixin;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.bridatra.linkedcopycats.LinkedCopycatsMod;
import com.bridatra.linkedcopycats.ModAttachments;
import com.bridatra.linkedcopycats.OverlayBlockList;
import com.bridatra.linkedcopycats.data.HiddenBlockData;
import com.bridatra.linkedcopycats.manager.ProxyManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public class LevelSetBlockMixin {

    /**
     * Per-thread flag that is true only around the restoring setBlock. While it is set, the head
     * hook ignores every call, including nested ones.
     */
    private static final ThreadLocal<Boolean> IN_RESTORATION = ThreadLocal.withInitial(() -> Boolean.FALSE);

    // Хранит данные которые нужно восстановить на следующем vanilla setBlock
    private static final ThreadLocal<PendingRestore> PENDING_RESTORE = new ThreadLocal<>();

    /**
     * Entries form a linked stack through outer. A setBlock triggered inside another one at a
     * different copycat keeps its own entry, and the outer entry is restored when its own call
     * returns.
     */
    private record PendingRestore(BlockPos pos, HiddenBlockData data, PendingRestore outer) {}

    @Inject(
            method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
            at = @At("HEAD"),
            remap = false
    )
    private void linked_copycats$onSetBlockHead(
            BlockPos pos, BlockState newState, int flags, int recursionLeft,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (IN_RESTORATION.get()) return;

        Level level = (Level) (Object) this;
        if (level.isClientSide() || !(level instanceof ServerLevel)) return;

        BlockState oldState = level.getBlockState(pos);
        if (!OverlayBlockList.isAllowedCopycatBlock(oldState.getBlock())) return;
        // A change to another state of the same copycat block is not a removal and is skipped.
        if (oldState.getBlock() == newState.getBlock()) return;

        BlockEntity be = level.getBlockEntity(pos);
        if (be == null || !be.hasData(ModAttachments.HIDDEN_BLOCK.get())) return;

        HiddenBlockData data = be.getData(ModAttachments.HIDDEN_BLOCK.get());
        if (!data.hasHiddenBlock()) return;

        // Откладываем восстановление до RETURN — сейчас BlockEntity ещё существует
        PENDING_RESTORE.set(new PendingRestore(pos.immutable(), data, PENDING_RESTORE.get()));
    }

    @Inject(
            method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
            at = @At("RETURN"),
            remap = false
    )
    private void linked_copycats$onSetBlockReturn(
            BlockPos pos, BlockState newState, int flags, int recursionLeft,
            CallbackInfoReturnable<Boolean> cir
    ) {
        PendingRestore pending = PENDING_RESTORE.get();
        // Only the call whose position matches the top entry pops it; a nested setBlock at another
        // position returns without touching the stack.
        if (pending == null || !pending.pos().equals(pos)) return;

        PENDING_RESTORE.set(pending.outer());
        // A rejected setBlock has already popped its entry above, so nothing is restored and
        // nothing is left on the stack.
        if (!cir.getReturnValue()) return;

        Level level = (Level) (Object) this;
        if (level.isClientSide() || !(level instanceof ServerLevel serverLevel)) return;

        HiddenBlockData data = pending.data();

        // Дерегистрируем proxy связанные с этой позицией
        ProxyManager.deregister(serverLevel, pending.pos());

        data.getHiddenState().ifPresent(hiddenState -> {
            IN_RESTORATION.set(true);
            try {
                // The extra sendBlockUpdated pushes the restored state to clients again.
                level.setBlock(pending.pos(), hiddenState, Block.UPDATE_ALL);
                level.sendBlockUpdated(pending.pos(), hiddenState, hiddenState, Block.UPDATE_CLIENTS);

                // The string is empty when the covered block had no block entity or its save
                // failed, so only the state comes back.
                if (!data.getHiddenBeSnbt().isEmpty()) {
                    BlockEntity restoredBE = level.getBlockEntity(pending.pos());
                    if (restoredBE != null) {
                        restoreBlockEntityData(restoredBE, data, serverLevel);
                    }
                }

                LinkedCopycatsMod.LOGGER.debug(
                        "[LinkedCopycats] Блок {} восстановлен на {}", hiddenState, pending.pos());
            } catch (Exception e) {
                LinkedCopycatsMod.LOGGER.error(
                        "[LinkedCopycats] Ошибка восстановления блока на {}: {}",
                        pending.pos(), e.getMessage());
            } finally {
                IN_RESTORATION.set(false);
            }
        });
    }

    private static void restoreBlockEntityData(BlockEntity be, HiddenBlockData data,
                                               ServerLevel level) {
        try {
            CompoundTag savedTag = ProxyManager.parseSnbt(data.getHiddenBeSnbt());
            if (savedTag.isEmpty()) return;
            // The snapshot was taken with saveWithoutMetadata and lacks an id, so the id of the
            // new block entity's type is written in before loading.
            ResourceLocation beTypeId = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType());
            if (beTypeId != null) savedTag.putString("id", beTypeId.toString());
            be.loadWithComponents(savedTag, level.registryAccess());
            be.setChanged();
        } catch (Exception e) {
            LinkedCopycatsMod.LOGGER.error(
                    "[LinkedCopycats] Data Restore Error BE: {}", e.getMessage());
            return;
        }
        // Create's SmartBlockEntity syncs to clients through sendData. This line is reached only
        // when loading succeeded, since the catch returns early.
        if (be instanceof SmartBlockEntity smartBE) smartBE.sendData();
        else be.setChanged();
    }
}
