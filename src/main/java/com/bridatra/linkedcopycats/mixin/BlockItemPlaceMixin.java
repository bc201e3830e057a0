/*
 * Wraps BlockItem.place on the server so that a copycat placed over a whitelisted block remembers
 * what it covered. The head injection snapshots the block state and block entity at the clicked
 * position into a HiddenBlockData and parks it in PlacementContext. The return injection takes
 * that value back. If placement succeeded, it attaches the value to the new copycat's block entity
 * and, for redstone links, tells ProxyManager. The two halves pair up through PlacementContext, so
 * head must run before return within the same place call.
 */
package com.bridatra.linkedcopycats.mixin;

import com.bridatra.linkedcopycats.LinkedCopycatsMod;
import com.bridatra.linkedcopycats.ModAttachments;
import com.bridatra.linkedcopycats.OverlayBlockList;
import com.bridatra.linkedcopycats.data.HiddenBlockData;
import com.bridatra.linkedcopycats.manager.ProxyManager;
import com.bridatra.linkedcopycats.util.PlacementContext;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockItem.class)
public class BlockItemPlaceMixin {

    @Inject(
            method = "place(Lnet/minecraft/world/item/context/BlockPlaceContext;)Lnet/minecraft/world/InteractionResult;",
            at = @At("HEAD"),
            remap = false
    )
    private void linked_copycats$onPlaceHead(
            BlockPlaceContext context,
            CallbackInfoReturnable<InteractionResult> cir
    ) {
        if (context.getLevel().isClientSide()) return;
        if (!(context.getLevel() instanceof ServerLevel)) return;

        ItemStack held = context.getItemInHand();
        if (held.isEmpty()) return;

        if (!(held.getItem() instanceof BlockItem bi)) return;
        if (!OverlayBlockList.isAllowedCopycatBlock(bi.getBlock())) return;

        // The clicked position is used as the placement spot. This holds because the canBeReplaced
        // mixin makes whitelisted blocks replaceable, so the copycat goes into that position.
        BlockPos  placePos = context.getClickedPos();
        BlockState atPos   = context.getLevel().getBlockState(placePos);
        if (!OverlayBlockList.isWhitelisted(atPos)) return;

        // The block entity must be captured now because placement replaces it. saveWithoutMetadata
        // leaves out the id, which the restore path in LevelSetBlockMixin adds back. A failed save
        // logs a warning and keeps the empty string, so later only the block state is restored.
        String beSnbt = "";
        BlockEntity be = context.getLevel().getBlockEntity(placePos);
        if (be != null) {
            try {
                beSnbt = be.saveWithoutMetadata(context.getLevel().registryAccess()).toString();
            } catch (Exception e) {
                LinkedCopycatsMod.LOGGER.warn(
                        "[LinkedCopycats] Не удалось сохранить BE {}: {}", placePos, e.getMessage());
            }
        }

        HiddenBlockData data = new HiddenBlockData(
                Optional.of(atPos),
                beSnbt,
                OverlayBlockList.needsRedstoneLinkProxy(atPos)
        );
        PlacementContext.set(placePos.immutable(), data);
    }

    @Inject(
            method = "place(Lnet/minecraft/world/item/context/BlockPlaceContext;)Lnet/minecraft/world/InteractionResult;",
            at = @At("RETURN"),
            remap = false
    )
    private void linked_copycats$onPlaceReturn(
            BlockPlaceContext context,
            CallbackInfoReturnable<InteractionResult> cir
    ) {
        PlacementContext.Pending pending = PlacementContext.get();
        if (pending == null) return;
        // Cleared before the result check so that a placement which did not go through leaves
        // nothing behind for the next call.
        PlacementContext.clear();

        if (!cir.getReturnValue().consumesAction()) return;

        if (context.getLevel().isClientSide()) return;
        if (!(context.getLevel() instanceof ServerLevel serverLevel)) return;

        BlockPos     placePos = pending.pos();
        HiddenBlockData data  = pending.data();

        BlockEntity newBE = serverLevel.getBlockEntity(placePos);
        if (newBE == null) {
            LinkedCopycatsMod.LOGGER.warn(
                    "[LinkedCopycats] BlockEntity Copycat'а не найден на {}", placePos);
            return;
        }

        // setChanged marks the block entity dirty so the attachment is written out with the chunk.
        newBE.setData(ModAttachments.HIDDEN_BLOCK.get(), data);
        newBE.setChanged();

        if (data.isRedstoneLink()) {
            ProxyManager.onCopycatPlaced(serverLevel, placePos, data);
        }

        LinkedCopycatsMod.LOGGER.debug(
                "[LinkedCopycats] Copycat поставлен поверх {} на {}", data.getHiddenState(), placePos);
    }
}
