/*
 * Drives the mod through the Host helper. Each test builds links with Host.putLink, covers them
 * with the copycat panel, and then checks the hidden data, ProxyManager's map and the strength
 * that a receiver's proxy reads. JUnit makes a new instance for each test method, so every test
 * gets its own fresh ServerLevel.
 */
package com.bridatra.linkedcopycats;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING;
import static org.junit.jupiter.api.Assertions.*;
import static standin.Content.*;

import com.bridatra.linkedcopycats.data.HiddenBlockData;
import com.bridatra.linkedcopycats.manager.ProxyManager;
import com.bridatra.linkedcopycats.proxy.RedstoneLinkProxy;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;
import net.minecraft.core.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.*;
import standin.Host;

class LinkedCopycatsTest {
    /**
     * Both link positions lie in chunk (0, 0): 0 >> 4 and 8 >> 4 are both 0 and z is 0, so
     * unloading one chunk takes both. ABOVE is RECEIVER one step up.
     */
    static final BlockPos TRANSMITTER = new BlockPos(0, 64, 0), RECEIVER = new BlockPos(8, 64, 0), ABOVE = new BlockPos(8, 65, 0);
    final ServerLevel level = new ServerLevel();

    @BeforeAll static void load() { Host.loadMod(); }

    /**
     * Uses the copycat panel item on the UP face of pos. The result tells whether the placement
     * went through.
     */
    static InteractionResult cover(ServerLevel in, BlockPos pos) { return Host.use(in, COPYCAT_PANEL_ITEM, pos, Direction.UP); }
    static boolean hasData(ServerLevel in, BlockPos pos) { return in.getBlockEntity(pos).hasData(ModAttachments.HIDDEN_BLOCK.get()); }
    HiddenBlockData hidden(BlockPos pos) { return level.getBlockEntity(pos).getData(ModAttachments.HIDDEN_BLOCK.get()); }
    /**
     * Strength seen by the active proxy stored in RECEIVER's hidden data.
     */
    int received() { return hidden(RECEIVER).getActiveProxy().getReceivedStrength(); }

    /**
     * Both links get the same ordered frequency pair, red then blue, before they are covered.
     */
    void coveredPair() {
        Host.putLink(level, TRANSMITTER, true, RED_DYE, BLUE_DYE);
        Host.putLink(level, RECEIVER, false, RED_DYE, BLUE_DYE);
        cover(level, TRANSMITTER);
        cover(level, RECEIVER);
    }

    void powerAndTick(boolean on) {
        // (1, 64, 0) is TRANSMITTER's east neighbour, so a redstone block there powers it and air
        // removes the power. level.tick then posts LevelTickEvent.Post.
        level.setBlock(new BlockPos(1, 64, 0), (on ? REDSTONE_BLOCK : AIR).defaultBlockState(), 3);
        level.tick();
    }

    /**
     * Covering gives RECEIVER a proxy, and posting LevelEvent.Unload through unload must clear it
     * again.
     */
    @Test void loadRegistersTheAttachmentAndTheGameBusHandlers() {
        assertEquals("linked_copycats:hidden_block", NeoForgeRegistries.ATTACHMENT_TYPES.getKey(ModAttachments.HIDDEN_BLOCK.get()).toString());
        coveredPair();
        assertTrue(ProxyManager.hasProxy(level, RECEIVER));
        level.unload();
        assertFalse(ProxyManager.hasProxy(level, RECEIVER));
    }

    /**
     * Stone used on the link lands beside it at ABOVE, and the copycat used on that stone goes one
     * block higher. The copycat used on the link itself replaces it at RECEIVER.
     */
    @Test void copycatCoversALinkInPlaceWhileOtherPlacementsGoBeside() {
        Host.putLink(level, RECEIVER, true, RED_DYE, BLUE_DYE);
        Host.use(level, STONE_ITEM, RECEIVER, Direction.UP);
        assertSame(STONE, level.getBlockState(ABOVE).getBlock());
        cover(level, ABOVE);
        assertSame(COPYCAT_PANEL, level.getBlockState(ABOVE.relative(Direction.UP)).getBlock());
        cover(level, RECEIVER);
        assertSame(COPYCAT_PANEL, level.getBlockState(RECEIVER).getBlock());
    }

    @Test void coverRemembersTheLinkAcrossSaveAndLoad() {
        Host.putLink(level, TRANSMITTER, true, RED_DYE, BLUE_DYE);
        // Re-sets the link state facing NORTH so that the test can check the facing survives the
        // save.
        level.setBlock(TRANSMITTER, REDSTONE_LINK.defaultBlockState().setValue(FACING, Direction.NORTH), 3);
        cover(level, TRANSMITTER);
        BlockEntity loaded = COPYCAT_PANEL.blockEntityType.create(TRANSMITTER, level.getBlockState(TRANSMITTER));
        loaded.loadWithComponents(level.getBlockEntity(TRANSMITTER).saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        HiddenBlockData data = loaded.getData(ModAttachments.HIDDEN_BLOCK.get());
        assertEquals(Direction.NORTH, data.getHiddenState().orElseThrow().getValue(FACING));
        assertTrue(data.isRedstoneLink());
        assertEquals("minecraft:blue_dye", ProxyManager.parseSnbt(data.getHiddenBeSnbt()).getCompound("FrequencyLast").getString("id"));
    }

    @Test void hiddenTransmitterPowersReceiversOnItsPairOnly() {
        coveredPair();
        BlockPos otherPair = new BlockPos(4, 64, 4);
        // Blue then red is a different key from red then blue, because Couple compares its two
        // parts in order. This receiver must therefore stay at 0.
        Host.putLink(level, otherPair, false, BLUE_DYE, RED_DYE);
        cover(level, otherPair);
        powerAndTick(true);
        assertEquals(15, received());
        assertEquals(0, hidden(otherPair).getActiveProxy().getReceivedStrength());
        powerAndTick(false);
        assertEquals(0, received());
    }

    @Test void breakingTheCopycatPutsTheLinkBackButAStateChangeDoesNot() {
        coveredPair();
        // A state change to a DOWN-facing panel must keep both the hidden data and the proxy.
        level.setBlock(RECEIVER, COPYCAT_PANEL.defaultBlockState().setValue(FACING, Direction.DOWN), 3);
        assertTrue(hidden(RECEIVER).hasHiddenBlock() && ProxyManager.hasProxy(level, RECEIVER));
        RedstoneLinkProxy proxy = hidden(TRANSMITTER).getActiveProxy();
        // Breaking the cover must bring the link back with its frequencies and leave no proxy,
        // whether live or mapped.
        level.setBlock(TRANSMITTER, AIR.defaultBlockState(), 3);
        RedstoneLinkBlockEntity link = (RedstoneLinkBlockEntity) level.getBlockEntity(TRANSMITTER);
        assertSame(RED_DYE, link.frequencyFirst.getItem());
        assertSame(BLUE_DYE, link.frequencyLast.getItem());
        assertFalse(ProxyManager.hasProxy(level, TRANSMITTER) || proxy.isAlive());
        cover(level, TRANSMITTER);
        Block breaksReceiver = new Block(0, false, Map.of());
        // This block entity factory turns RECEIVER to air while TRANSMITTER is being set, which
        // nests one placement inside another. The link must still come back at TRANSMITTER.
        new BlockEntityType<BlockEntity>((pos, state) -> { level.setBlock(RECEIVER, AIR.defaultBlockState(), 3); return null; }, breaksReceiver);
        level.setBlock(TRANSMITTER, breaksReceiver.defaultBlockState(), 3);
        assertSame(REDSTONE_LINK, level.getBlockState(TRANSMITTER).getBlock());
    }

    @Test void chunkUnloadDropsProxiesAndChunkLoadRecreatesThem() {
        coveredPair();
        // Unloading RECEIVER's chunk also unloads TRANSMITTER's, since both lie in chunk (0, 0).
        // The returned map holds each block entity's saved tag.
        var saved = level.unloadChunk(RECEIVER);
        assertFalse(ProxyManager.hasProxy(level, RECEIVER));
        level.loadChunk(RECEIVER, saved);
        powerAndTick(true);
        assertEquals(15, received());
    }

    @Test void aRefusedPlacementAttachesNothingAndLeavesNothingPending() {
        AtomicBoolean refuse = new AtomicBoolean();
        ServerLevel refusing = new ServerLevel() {
            // Refuses every block change while refuse is set. The three-argument setBlock in Level
            // goes through this overload.
            @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
                return !refuse.get() && super.setBlock(pos, state, flags, recursionLeft);
            }
        };
        Host.putLink(refusing, TRANSMITTER, true, RED_DYE, BLUE_DYE);
        refusing.setBlock(RECEIVER, STONE.defaultBlockState(), 3);
        refuse.set(true);
        assertEquals(InteractionResult.FAIL, cover(refusing, TRANSMITTER));
        refuse.set(false);
        // Stone at RECEIVER is not replaced, so this cover goes to ABOVE. Finding no data there
        // shows that nothing from the failed cover carried over.
        cover(refusing, RECEIVER);
        assertFalse(hasData(refusing, TRANSMITTER) || hasData(refusing, ABOVE));
    }

    @Test void missingOrBrokenSavedDataReadsAsNone() {
        assertTrue(ProxyManager.parseSnbt("").isEmpty());
        assertTrue(ProxyManager.parseSnbt("{FrequencyFirst:{id:").isEmpty());
        // Hidden data that names a link state but has empty saved text must still give back a
        // link, with empty frequencies.
        level.setBlock(TRANSMITTER, COPYCAT_PANEL.defaultBlockState(), 3);
        level.getBlockEntity(TRANSMITTER).setData(ModAttachments.HIDDEN_BLOCK.get(),
                new HiddenBlockData(Optional.of(REDSTONE_LINK.defaultBlockState()), "", true));
        level.setBlock(TRANSMITTER, AIR.defaultBlockState(), 3);
        assertTrue(((RedstoneLinkBlockEntity) level.getBlockEntity(TRANSMITTER)).frequencyFirst.isEmpty());
    }
}
