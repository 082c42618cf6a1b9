// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.world.level.dimension;

import java.util.Optional;

import net.minecraft.world.clock.WorldClock;

public record DimensionType(Optional<WorldClock> defaultClock) {
}
