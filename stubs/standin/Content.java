// Stand-in for the game's and Create's content that the jobs use, registered as the game would.
package standin;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING;

import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Content {
    public static final Block AIR = block("air", new Block(0, true, Map.of()));
    public static final Block STONE = block("stone", new Block(0, false, Map.of()));
    public static final Block REDSTONE_BLOCK = block("redstone_block", new Block(15, false, Map.of()));
    /**
     * Create's link block also has powered and receiver properties; this one has only facing.
     */
    public static final Block REDSTONE_LINK = block("create:redstone_link", new Block(0, false, Map.of(FACING, Direction.UP)));
    public static final Block COPYCAT_PANEL = block("create:copycat_panel", new Block(0, false, Map.of(FACING, Direction.UP)));
    public static final Block COPYCAT_STEP = block("create:copycat_step", new Block(0, false, Map.of(FACING, Direction.UP)));
    public static final Item RED_DYE = item("red_dye", new Item()), BLUE_DYE = item("blue_dye", new Item());
    public static final BlockItem STONE_ITEM = item("stone", new BlockItem(STONE));
    public static final BlockItem COPYCAT_PANEL_ITEM = item("create:copycat_panel", new BlockItem(COPYCAT_PANEL));
    public static final BlockItem COPYCAT_STEP_ITEM = item("create:copycat_step", new BlockItem(COPYCAT_STEP));

    static {
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(ResourceLocation.parse("create:redstone_link"),
                new BlockEntityType<>(RedstoneLinkBlockEntity::new, REDSTONE_LINK));
        // Create builds a CopycatBlockEntity for this type; this builds a plain SmartBlockEntity.
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(ResourceLocation.parse("create:copycat"),
                new BlockEntityType<>(SmartBlockEntity::new, COPYCAT_PANEL, COPYCAT_STEP));
    }

    private static Block block(String id, Block block) { return BuiltInRegistries.BLOCK.register(ResourceLocation.parse(id), block); }
    private static <T extends Item> T item(String id, T item) { return BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), item); }
    private Content() {}
}
