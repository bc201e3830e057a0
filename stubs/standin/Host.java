// Stand-in for the loader and server: constructs the mod as NeoForge does and plays a short session.
package standin;

import static standin.Content.*;

import com.bridatra.linkedcopycats.*;
import com.bridatra.linkedcopycats.data.HiddenBlockData;
import com.bridatra.linkedcopycats.manager.ProxyManager;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;

import java.util.Map;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.registries.*;

public final class Host {
    private static boolean loaded;

    /** Constructs the mod once, as the loader does. */
    public static synchronized void loadMod() {
        if (loaded) return;
        loaded = true;
        IEventBus modBus = BusBuilder.builder().build();
        new LinkedCopycatsMod(modBus, new ModContainer());
        // NeoForge fires a RegisterEvent for each registry, but this posts one only for attachment
        // types, so a DeferredRegister on any other key never gets its registry and its suppliers
        // stay unbound.
        modBus.post(new RegisterEvent(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, NeoForgeRegistries.ATTACHMENT_TYPES));
    }

    public static InteractionResult use(ServerLevel level, BlockItem item, BlockPos pos, Direction face) {
        // This places straight through BlockItem.place with no player in the context, where the
        // game reaches place through useOn from the player's click.
        return item.place(new BlockPlaceContext(level, new ItemStack(item, 1), pos, face));
    }

    public static void putLink(ServerLevel level, BlockPos pos, boolean transmitter, Item first, Item last) {
        level.setBlock(pos, REDSTONE_LINK.defaultBlockState(), 3);
        RedstoneLinkBlockEntity link = (RedstoneLinkBlockEntity) level.getBlockEntity(pos);
        link.frequencyFirst = new ItemStack(first, 1);
        link.frequencyLast = new ItemStack(last, 1);
        link.transmitter = transmitter;
    }

    public static void main(String[] args) {
        loadMod();
        ServerLevel level = new ServerLevel();
        BlockPos transmitter = new BlockPos(0, 64, 0), receiver = new BlockPos(8, 64, 0), beside = new BlockPos(1, 64, 0);
        putLink(level, transmitter, true, RED_DYE, BLUE_DYE);
        putLink(level, receiver, false, RED_DYE, BLUE_DYE);
        show("1. a transmitter and a receiver on (red_dye, blue_dye)", level, transmitter, receiver);
        use(level, COPYCAT_PANEL_ITEM, transmitter, Direction.UP);
        use(level, COPYCAT_STEP_ITEM, receiver, Direction.UP);
        show("2. a copycat used on each link", level, transmitter, receiver);
        level.setBlock(beside, REDSTONE_BLOCK.defaultBlockState(), 3);
        level.tick();
        show("3. a redstone block beside the hidden transmitter, one tick", level, receiver);
        level.setBlock(beside, AIR.defaultBlockState(), 3);
        level.tick();
        show("4. the redstone block removed, one tick", level, receiver);
        Map<BlockPos, CompoundTag> saved = level.unloadChunk(transmitter);
        show("5. the chunk unloaded", level, transmitter, receiver);
        level.loadChunk(transmitter, saved);
        show("6. the chunk loaded from its saved block entities", level, transmitter, receiver);
        level.setBlock(transmitter, AIR.defaultBlockState(), 3);
        show("7. the transmitter's copycat broken", level, transmitter);
        level.unload();
        show("8. the level unloaded", level, receiver);
    }

    private static void show(String step, ServerLevel level, BlockPos... positions) {
        System.out.println(step);
        for (BlockPos pos : positions) {
            BlockEntity be = level.getBlockEntity(pos);
            String line = "   " + pos + " " + level.getBlockState(pos);
            if (be instanceof RedstoneLinkBlockEntity link) line += " " + link.saveWithoutMetadata(level.registryAccess());
            if (be != null && be.hasData(ModAttachments.HIDDEN_BLOCK.get())) {
                HiddenBlockData data = be.getData(ModAttachments.HIDDEN_BLOCK.get());
                line += " hiding " + data.getHiddenState().orElse(null) + " " + data.getHiddenBeSnbt();
                if (data.getActiveProxy() != null && data.getActiveProxy().isListening()) line += ", received " + data.getActiveProxy().getReceivedStrength();
            }
            System.out.println(line + ", proxy: " + ProxyManager.hasProxy(level, pos));
        }
    }

    private Host() {}
}
