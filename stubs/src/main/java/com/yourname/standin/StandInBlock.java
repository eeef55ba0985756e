// Stand-in for a Minecraft block (not the real server): a type at a position, chests and brewing
// stands with their inventory.
package com.yourname.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.BrewingStand;
import org.bukkit.block.Chest;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInBlock implements Block {
    private final Location location;
    private Material type;
    private BlockState state;

    StandInBlock(Location location, Material type) {
        this.location = location;
        this.type = type;
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public void setType(Material type) {
        this.type = type;
        this.state = null;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    /** One item of the block's own material; nothing for air. */
    @Override
    public Collection<ItemStack> getDrops() {
        List<ItemStack> drops = new ArrayList<>();
        // Bukkit gives the block's real loot, which can be a different item.
        if (type != Material.AIR) drops.add(new ItemStack(type));
        return drops;
    }

    @Override
    public Collection<ItemStack> getDrops(ItemStack tool) {
        // The tool is ignored here, whereas in Bukkit the drops depend on it.
        return getDrops();
    }

    /** The same state, and so the same inventory, until the type changes. */
    @Override
    public BlockState getState() {
        // Bukkit makes a new snapshot on each getState call, while this stub keeps one per block.
        if (state == null) {
            state = type == Material.CHEST ? new ChestState(this)
                    : type == Material.BREWING_STAND ? new BrewingState(this) : new State(this);
        }
        return state;
    }

    static class State implements BlockState {
        private final Block block;

        State(Block block) {
            this.block = block;
        }

        @Override
        public Location getLocation() {
            return block.getLocation();
        }
    }

    static final class ChestState extends State implements Chest {
        private final Inventory inventory = new StandInInventory(this, 27, "Chest");

        ChestState(Block block) {
            super(block);
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    static final class BrewingState extends State implements BrewingStand {
        private final BrewerInventory inventory = new StandInInventory.Brewer(this);

        BrewingState(Block block) {
            super(block);
        }

        @Override
        public BrewerInventory getInventory() {
            return inventory;
        }
    }
}
