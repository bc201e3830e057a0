/*
 * Mod entry point: the constructor registers the hidden-block attachment type on the mod bus, then
 * hooks ModEvents' static handlers onto the game event bus.
 */
package com.bridatra.linkedcopycats;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod("linked_copycats")
public class LinkedCopycatsMod {
    public static final String MOD_ID = "linked_copycats";
    public static final Logger LOGGER = LogUtils.getLogger();

    public LinkedCopycatsMod(IEventBus modEventBus, ModContainer container) {
        ModAttachments.register(modEventBus);
        NeoForge.EVENT_BUS.register(ModEvents.class);
    }
}
