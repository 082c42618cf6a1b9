// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Something in a level, at a position. */
public abstract class Entity {

    private final ServerLevel level;
    private double x;
    private double y;
    private double z;

    protected Entity(ServerLevel level, double x, double y, double z) {
        this.level = level;
        teleportTo(x, y, z);
    }

    public ServerLevel level() {
        return level;
    }

    public void teleportTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return new BlockPos(getBlockX(), (int) Math.floor(y), getBlockZ());
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public String position() {
        return x + " " + y + " " + z;
    }
}
