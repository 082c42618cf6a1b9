// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.world.clock;

public class ServerClockManager {

    public void moveToTimeMarker(WorldClock clock, ClockTimeMarkers marker) {
        clock.ticks = marker.ticks;
    }
}
