/*
 * Holds the plugin's permission node strings as constants, plus one static registry of node names.
 * load passes the constants through register, which lowercases each name before storing it. getAll
 * hands out that same registry set. Nodes ending in ".*" sit beside the specific nodes of their
 * area, such as essx.home.* next to essx.home.tp. The group commands check the literal string
 * essx.rank.*.
 */
package de.pelletro.essx;

import java.util.HashSet;
import java.util.Set;

public class essxPermissions {

    /**
     * Static and shared by every caller. Being a HashSet, it keeps no order and holds each name
     * only once.
     */
    private static final Set<String> REGISTERED_PERMISSIONS = new HashSet<>();

    /**
     * Lowercases the name before adding it, so "ESSX.Home.TP" is stored as "essx.home.tp". Adding
     * a name that is already present leaves the set unchanged. A null permission throws
     * NullPointerException from toLowerCase.
     */
    public static void register(String permission) {
        REGISTERED_PERMISSIONS.add(permission.toLowerCase());
    }

    public static Set<String> getAll() {
        // Returns the registry set itself, so any change made through the result shows up in later
        // calls.
        return REGISTERED_PERMISSIONS;
    }

    public static final String ALL                  = "essx.*";

    public static final String HELP                   = "essx.help";
    public static final String VERSION                = "essx.version";

    public static final String SPAWN                  = "essx.spawn";
    public static final String SETSPAWN               = "essx.setspawn";
    public static final String SPAWN_ALL              = "essx.spawn.*";

    public static final String HOME                   = "essx.home.tp";
    public static final String SETHOME                = "essx.home.set";
    public static final String DELHOME                = "essx.home.delete";
    public static final String RENAMEHOME             = "essx.home.rename";
    public static final String HOME_ALL               = "essx.home.*";

    public static final String TPA                    = "essx.tpa.send";
    public static final String TPA_HERE               = "essx.tpa.here";
    public static final String TPA_ACCEPT             = "essx.tpa.accept";
    public static final String TPA_DENY               = "essx.tpa.deny";
    public static final String TPA_ALL                = "essx.tpa.*";

    public static final String TPR                    = "essx.tpr";

    public static final String DAY                    = "essx.time.day";
    public static final String NIGHT                  = "essx.time.night";
    public static final String TIME_ALL               = "essx.time.*";

    public static final String WEATHER_SUN            = "essx.weather.sun";
    public static final String WEATHER_RAIN           = "essx.weather.rain";
    public static final String WEATHER_STORM          = "essx.weather.storm";
    public static final String WEATHER_ALL            = "essx.weather.*";

    public static final String RANK_ADMIN         = "essx.rank.admin";
    public static final String RANK_ALL          = "essx.rank.*";

    /**
     * The set drops duplicates, so calling this more than once adds nothing new. The constants are
     * already lowercase, so register stores them unchanged.
     */
    public static void load() {
        register(ALL);

        register(SPAWN);
        register(SETSPAWN);
        register(SPAWN_ALL);

        register(HOME);
        register(SETHOME);
        register(DELHOME);
        register(RENAMEHOME);
        register(HOME_ALL);

        register(TPA);
        register(TPA_HERE);
        register(TPA_ACCEPT);
        register(TPA_DENY);
        register(TPA_ALL);

        register(TPR);

        register(DAY);
        register(NIGHT);
        register(TIME_ALL);

        register(WEATHER_SUN);
        register(WEATHER_RAIN);
        register(WEATHER_STORM);
        register(WEATHER_ALL);

        register(RANK_ADMIN);
        register(RANK_ALL);
    }
}
