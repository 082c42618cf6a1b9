// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.world.clock;

public enum ClockTimeMarkers {
    NOON(6000), MIDNIGHT(18000);

    final long ticks;

    ClockTimeMarkers(long ticks) {
        this.ticks = ticks;
    }
}
