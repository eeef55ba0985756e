// Stand-in for the Bukkit server API (not the real server): only what the plug-in calls.
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;

/** The results list is what the stand puts back, so changes to its stacks take effect. */
public class BrewEvent extends BlockEvent {
    private final BrewerInventory contents;
    private final List<ItemStack> results;

    public BrewEvent(Block brewer, BrewerInventory contents, List<ItemStack> results, int fuelLevel) {
        super(brewer);
        this.contents = contents;
        this.results = results;
    }

    public BrewerInventory getContents() {
        return contents;
    }

    public List<ItemStack> getResults() {
        return results;
    }
}
