// Stand-in for Minecraft's ChatFormatting; the stand-in prints text without its styles.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED, RED, GOLD, GREEN, BOLD, ITALIC
}
