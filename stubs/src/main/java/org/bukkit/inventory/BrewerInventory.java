// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.inventory;

import org.bukkit.block.BrewingStand;

public interface BrewerInventory extends Inventory {
    @Override
    BrewingStand getHolder();
}
