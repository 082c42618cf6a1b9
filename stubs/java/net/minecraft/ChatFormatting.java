// Stand-in of Minecraft (a whole game, not rebuilt here): a plain dedicated server that lets the mod run.
package net.minecraft;

/** The sixteen chat colours, each with its legacy code. */
public enum ChatFormatting {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    /** The legacy code, such as "§6" for GOLD. */
    @Override
    public String toString() {
        return "§" + code;
    }
}
