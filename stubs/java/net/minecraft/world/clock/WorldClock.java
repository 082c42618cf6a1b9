// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.world.clock;

/** A level's time of day, in ticks. */
public class WorldClock {

    long ticks;

    public long getTicks() {
        return ticks;
    }
}
