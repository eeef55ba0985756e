// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.enchantments;

/**
 * Only two constants exist here, each just a name and maximum level.
 */
public abstract class Enchantment {
    public static final Enchantment SILK_TOUCH = new Simple("SILK_TOUCH", 1);
    public static final Enchantment SHARPNESS = new Simple("SHARPNESS", 5);

    public abstract String getName();

    public abstract int getMaxLevel();

    private static final class Simple extends Enchantment {
        private final String name;
        private final int maxLevel;

        Simple(String name, int maxLevel) {
            this.name = name;
            this.maxLevel = maxLevel;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getMaxLevel() {
            return maxLevel;
        }
    }
}
