// Stand-in for Create's RedstoneLinkNetworkHandler.
package com.simibubi.create.content.redstone.link;

import java.util.*;

import net.createmod.catnip.data.Couple;
import net.minecraft.world.item.*;
import net.minecraft.world.level.LevelAccessor;

public class RedstoneLinkNetworkHandler {
    private final Map<LevelAccessor, Map<Couple<Frequency>, Set<IRedstoneLinkable>>> networks = new IdentityHashMap<>();

    public record Frequency(Item item) {
        public static Frequency of(ItemStack stack) {
            return new Frequency(stack.isEmpty() ? null : stack.getItem());
        }
    }

    private Set<IRedstoneLinkable> networkOf(LevelAccessor level, IRedstoneLinkable actor) {
        return networks.computeIfAbsent(level, l -> new HashMap<>())
                .computeIfAbsent(actor.getNetworkKey(), key -> new LinkedHashSet<>());
    }

    public void addToNetwork(LevelAccessor level, IRedstoneLinkable actor) {
        networkOf(level, actor).add(actor);
        updateNetworkOf(level, actor);
    }

    public void removeFromNetwork(LevelAccessor level, IRedstoneLinkable actor) {
        networkOf(level, actor).remove(actor);
        updateNetworkOf(level, actor);
    }

    /**
     * Members anywhere in the level share power here, while Create also requires each pair to be
     * within link range.
     */
    public void updateNetworkOf(LevelAccessor level, IRedstoneLinkable actor) {
        Set<IRedstoneLinkable> network = networkOf(level, actor);
        network.removeIf(member -> !member.isAlive());
        int power = 0;
        for (IRedstoneLinkable member : network)
            if (!member.isListening()) power = Math.max(power, member.getTransmittedStrength());
        for (IRedstoneLinkable member : network)
            if (member.isListening()) member.setReceivedStrength(power);
    }
}
