/*
 * Declares the one data attachment the mod uses, a HiddenBlockData slot on block entities. The
 * slot goes through a deferred register that register binds to the mod event bus.
 */
package com.bridatra.linkedcopycats;

import com.bridatra.linkedcopycats.data.HiddenBlockData;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModAttachments {

    private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, LinkedCopycatsMod.MOD_ID);

    /**
     * An unset attachment reads as HiddenBlockData.EMPTY, and the codec makes the value get saved
     * with the block entity's data.
     */
    public static final Supplier<AttachmentType<HiddenBlockData>> HIDDEN_BLOCK =
            ATTACHMENT_TYPES.register("hidden_block", () ->
                    AttachmentType.builder(() -> HiddenBlockData.EMPTY)
                            .serialize(HiddenBlockData.CODEC)
                            .build()
            );

    public static void register(IEventBus modEventBus) {
        ATTACHMENT_TYPES.register(modEventBus);
    }
    private ModAttachments() {}
}
