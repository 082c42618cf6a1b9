// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft.world.level.storage;

public class WeatherData {

    private boolean raining;
    private boolean thundering;
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public void setClearWeatherTime(int ticks) {
        clearWeatherTime = ticks;
    }

    public void setRainTime(int ticks) {
        rainTime = ticks;
    }

    public void setThunderTime(int ticks) {
        thunderTime = ticks;
    }

    @Override
    public String toString() {
        return "raining=" + raining + " thundering=" + thundering + " clear=" + clearWeatherTime
                + " rain=" + rainTime + " thunder=" + thunderTime;
    }
}
