// Stand-in of Fabric Loader (not served by Maven Central), written from the mod's calls.
package net.fabricmc.loader.api;

public class VersionParsingException extends Exception {

    public VersionParsingException(String message) {
        super(message);
    }
}
