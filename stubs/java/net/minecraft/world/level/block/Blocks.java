// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block();
    public static final Block GRASS_BLOCK = new Block();
    public static final Block WATER = new Block();
    public static final Block LAVA = new Block();
}
