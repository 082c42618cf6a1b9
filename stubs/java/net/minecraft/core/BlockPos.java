// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.core;

/** A block position; Gson writes it as {"x": 1, "y": 64, "z": 2}. */
public class BlockPos {

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
