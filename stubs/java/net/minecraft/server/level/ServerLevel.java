// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

/** A flat level: the surface block at y 63 everywhere, air above. */
public class ServerLevel {

    private static final int SURFACE_Y = 63;

    private final MinecraftServer server;
    private final String name;
    private final DimensionType dimensionType;
    private final Block surface;
    /** Chunks by x and z; the spawn chunk is always loaded. */
    private final Set<List<Integer>> loadedChunks = new HashSet<>(Set.of(List.of(0, 0)));

    public ServerLevel(MinecraftServer server, String name, DimensionType dimensionType, Block surface) {
        this.server = server;
        this.name = name;
        this.dimensionType = dimensionType;
        this.surface = surface;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    /** The first free y above the surface; as in the game, the minimum y where the chunk isn't loaded. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return loadedChunks.contains(List.of(x >> 4, z >> 4)) ? SURFACE_Y + 1 : getMinY();
    }

    /** Chunks of a flat level need no generation; with load true, the chunk is loaded. */
    public void getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        if (load) loadedChunks.add(List.of(chunkX, chunkZ));
    }

    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(pos.getY() > SURFACE_Y ? Blocks.AIR : surface);
    }

    public int getMinY() {
        return -64;
    }

    @Override
    public String toString() {
        return name;
    }
}
