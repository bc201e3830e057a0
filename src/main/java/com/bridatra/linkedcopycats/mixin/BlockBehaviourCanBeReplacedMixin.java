/*
 * Mixin at the head of BlockStateBase.canBeReplaced that reports a whitelisted block as
 * replaceable whenever the player holds an allowed copycat block item. This lets the copycat be
 * placed into that position instead of beside it. Every other case falls through to the normal
 * check.
 */
package com.bridatra.linkedcopycats.mixin;

import com.bridatra.linkedcopycats.OverlayBlockList;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockBehaviourCanBeReplacedMixin {

    @Shadow(remap = false) public abstract Block getBlock();

    /**
     * Инжектируемся в BlockBehaviour.BlockStateBase.canBeReplaced.
     * remap = false — читаем официальные имена напрямую, без ремаппинга SRG.
     */
    @Inject(
            method = "canBeReplaced(Lnet/minecraft/world/item/context/BlockPlaceContext;)Z",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void linked_copycats$canBeReplacedByCopycat(
            BlockPlaceContext context,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // For example, clicking create:redstone_link while holding create:copycat_panel passes
        // both checks and returns true. Holding any other block item leaves the normal answer.
        if (!OverlayBlockList.isWhitelisted(getBlock())) return;

        ItemStack held = context.getItemInHand();
        if (held.isEmpty()) return;

        if (!(held.getItem() instanceof BlockItem bi)) return;
        if (!OverlayBlockList.isAllowedCopycatBlock(bi.getBlock())) return;

        cir.setReturnValue(true);
    }
}
