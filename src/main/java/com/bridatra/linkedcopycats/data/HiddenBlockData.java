/*
 * Immutable record of what a copycat covers: the replaced block state, its block entity saved as
 * an SNBT string, and whether a redstone link proxy is needed. It also holds a runtime-only proxy
 * reference. The codec persists only the first three, so activeProxy is null after loading until
 * setActiveProxy is called.
 */
package com.bridatra.linkedcopycats.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.bridatra.linkedcopycats.proxy.RedstoneLinkProxy;

import java.util.Optional;

import net.minecraft.world.level.block.state.BlockState;

public final class HiddenBlockData {

    public static final HiddenBlockData EMPTY = new HiddenBlockData(
            Optional.empty(), "", false
    );

    private final Optional<BlockState> hiddenState;
    private final String               hiddenBeSnbt;
    private final boolean              isRedstoneLink;
    private transient RedstoneLinkProxy activeProxy;

    public HiddenBlockData(Optional<BlockState> hiddenState, String hiddenBeSnbt, boolean isRedstoneLink) {
        this.hiddenState    = hiddenState;
        // Null text is stored as an empty string, which the restore path reads as having no block
        // entity data.
        this.hiddenBeSnbt   = hiddenBeSnbt != null ? hiddenBeSnbt : "";
        this.isRedstoneLink = isRedstoneLink;
    }

    /**
     * Missing keys fall back to empty state, empty text and false, so a partial tag still decodes.
     * A tag without hidden_state yields a value whose hasHiddenBlock is false.
     */
    public static final Codec<HiddenBlockData> CODEC = RecordCodecBuilder.create(inst ->
            inst.group(
                    BlockState.CODEC.optionalFieldOf("hidden_state").forGetter(HiddenBlockData::getHiddenState),
                    Codec.STRING.optionalFieldOf("hidden_be_nbt", "").forGetter(HiddenBlockData::getHiddenBeSnbt),
                    Codec.BOOL.optionalFieldOf("is_redstone_link", false).forGetter(HiddenBlockData::isRedstoneLink)
            ).apply(inst, HiddenBlockData::new)
    );

    public boolean hasHiddenBlock()              { return hiddenState.isPresent(); }
    public Optional<BlockState> getHiddenState() { return hiddenState; }
    public String  getHiddenBeSnbt()             { return hiddenBeSnbt; }
    public boolean isRedstoneLink()              { return isRedstoneLink; }
    public RedstoneLinkProxy getActiveProxy()    { return activeProxy; }
    public void setActiveProxy(RedstoneLinkProxy p) { this.activeProxy = p; }
}
