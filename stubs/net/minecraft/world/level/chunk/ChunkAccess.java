// Stand-in for Minecraft's ChunkAccess.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {}
