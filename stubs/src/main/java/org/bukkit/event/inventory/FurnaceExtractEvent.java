// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockExpEvent;

/** A player takes smelted items out of a furnace; exp is the furnace XP they get. */
public class FurnaceExtractEvent extends BlockExpEvent {
    private final Player player;

    public FurnaceExtractEvent(Player player, Block block, Material itemType, int itemAmount, int exp) {
        super(block, exp);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
