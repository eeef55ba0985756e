// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public interface Block {
    Material getType();

    void setType(Material type);

    Location getLocation();

    /** What breaking the block by hand drops. */
    Collection<ItemStack> getDrops();

    /** What breaking the block with this tool drops. */
    Collection<ItemStack> getDrops(ItemStack tool);

    /** The block's state: for a container, one that holds its inventory. */
    BlockState getState();
}
