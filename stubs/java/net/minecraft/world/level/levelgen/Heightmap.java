// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.world.level.levelgen;

public class Heightmap {

    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
