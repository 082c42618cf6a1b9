// Stand-in of Fabric Loader (not served by Maven Central), written from the mod's calls.
package net.fabricmc.loader.api;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version such as 1.10.0, 26.1 or 1.2.0-beta.1+build.5. Number parts compare as numbers, so
 * 1.10.0 is above 1.9.0; a pre-release is below its release; build metadata is ignored.
 */
public final class Version implements Comparable<Version> {

    private static final Pattern FORMAT = Pattern.compile("(\\d+(?:\\.\\d+)*)(?:-([0-9A-Za-z.-]+))?(?:\\+[0-9A-Za-z.-]+)?");

    private final String friendly;
    private final int[] parts;
    private final String preRelease;

    private Version(String friendly, int[] parts, String preRelease) {
        this.friendly = friendly;
        this.parts = parts;
        this.preRelease = preRelease;
    }

    public static Version parse(String version) throws VersionParsingException {
        Matcher matcher = FORMAT.matcher(version);
        if (!matcher.matches()) {
            throw new VersionParsingException("Invalid version '" + version + "'");
        }
        int[] parts = Arrays.stream(matcher.group(1).split("\\.")).mapToInt(Integer::parseInt).toArray();
        return new Version(version, parts, matcher.group(2));
    }

    public String getFriendlyString() {
        return friendly;
    }

    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int difference = Integer.compare(i < parts.length ? parts[i] : 0, i < other.parts.length ? other.parts[i] : 0);
            if (difference != 0) return difference;
        }
        if (preRelease == null || other.preRelease == null) {
            return preRelease == null ? (other.preRelease == null ? 0 : 1) : -1;
        }
        return preRelease.compareTo(other.preRelease);
    }
}
