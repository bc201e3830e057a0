/*
 * Static lookup tables keyed by block registry id decide the overlay feature. They say which
 * blocks a copycat may be placed over, which copycat blocks may do the covering, and which covered
 * blocks need a redstone link proxy. The sets are filled once in the static initializer and only
 * read afterwards. Each query resolves the block to its registry id first, so a block with no id
 * never matches.
 */
package com.bridatra.linkedcopycats;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class OverlayBlockList {

    /**
     * Blocks that also get a proxy; addRedstoneLinkBlock puts every entry here into WHITELISTED
     * too, so this set is a subset of it.
     */
    private static final Set<ResourceLocation> REDSTONE_PROXY_BLOCKS = new HashSet<>();


    private static final Set<ResourceLocation> WHITELISTED = new HashSet<>();

    private static final Set<ResourceLocation> ALLOWED_COPYCAT_BLOCKS = new HashSet<>();

    static {
        // Create's redstone link is the one block registered here, so it is both the only block a
        // copycat can cover and the only one needing a proxy.
        addRedstoneLinkBlock("create", "redstone_link");
        // These ids are paired below with the copycats namespace. So copycats:copycat_slab is
        // accepted, but a block with the same path under another namespace is not.
        String[] decorativeIds = {
                "copycat_block", "copycat_slab", "copycat_stairs",
                "copycat_vertical_stairs", "copycat_fence", "copycat_wall",
                "copycat_vertical_step", "copycat_beam", "copycat_slice",
                "copycat_vertical_slice", "copycat_corner_slice", "copycat_ghost_block",
                "copycat_layer", "copycat_half_panel", "copycat_byte",
                "copycat_byte_panel","copycat_board", "copycat_catwalk",
                "copycat_box","copycat_half_layer", "copycat_vertical_half_layer",
                "copycat_stacked_half_layer", "copycat_slope", "copycat_vertical_slope",
                "copycat_slope_layer"
        };
        for (String id : decorativeIds) {
            ALLOWED_COPYCAT_BLOCKS.add(ResourceLocation.fromNamespaceAndPath("copycats", id));
        }
        // Create copycats
        ALLOWED_COPYCAT_BLOCKS.add(ResourceLocation.fromNamespaceAndPath("create", "copycat_panel"));
        ALLOWED_COPYCAT_BLOCKS.add(ResourceLocation.fromNamespaceAndPath("create", "copycat_step"));
    }

    // ── Публичный API ────────────────────────────────────────────────────────

    public static boolean isAllowedCopycatBlock(Block block) {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);
        return key != null && ALLOWED_COPYCAT_BLOCKS.contains(key);
    }

    private static void addRedstoneLinkBlock(String namespace, String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path);
        REDSTONE_PROXY_BLOCKS.add(id);
        WHITELISTED.add(id);
    }
    private static void addBlock(String namespace, String path) {
        WHITELISTED.add(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    /** Блок попадает в список разрешённых для обвеса */
    public static boolean isWhitelisted(Block block) {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);
        return key != null && WHITELISTED.contains(key);
    }

    public static boolean isWhitelisted(BlockState state) {
        return isWhitelisted(state.getBlock());
    }

    /** Блок требует спавна RedstoneLinkProxy */
    public static boolean needsRedstoneLinkProxy(Block block) {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);
        return key != null && REDSTONE_PROXY_BLOCKS.contains(key);
    }

    public static boolean needsRedstoneLinkProxy(BlockState state) {
        return needsRedstoneLinkProxy(state.getBlock());
    }

    private OverlayBlockList() {}
}
