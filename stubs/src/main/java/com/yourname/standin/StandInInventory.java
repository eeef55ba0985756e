// Stand-in for the Minecraft server's inventories and open views (not the real server).
package com.yourname.standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.block.BrewingStand;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? null : item.clone();
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < added.length; i++) {
            int left = added[i].getAmount();
            for (int slot = 0; slot < items.length && left > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(added[i])) {
                    int moved = Math.max(0, Math.min(left, items[slot].getMaxStackSize() - items[slot].getAmount()));
                    items[slot].setAmount(items[slot].getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < items.length && left > 0; slot++) {
                if (items[slot] == null) {
                    items[slot] = added[i].clone();
                    items[slot].setAmount(Math.min(left, added[i].getMaxStackSize()));
                    left -= items[slot].getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = added[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /** A player's 36 slots and the item in their main hand (air when empty). */
    public static final class PlayerSlots extends StandInInventory implements PlayerInventory {
        /**
         * The main hand is kept apart from the 36 slots here. In Bukkit it is the selected hotbar
         * slot, so changing one changes the other.
         */
        private ItemStack mainHand = new ItemStack(Material.AIR);

        PlayerSlots(HumanEntity owner) {
            // Bukkit's player inventory also counts 4 armour slots and the off hand, 41 slots in
            // all.
            super(owner, 36, "Inventory");
        }

        @Override
        public ItemStack getItemInMainHand() {
            return mainHand;
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            mainHand = item == null ? new ItemStack(Material.AIR) : item;
        }
    }

    /** A brewing stand's 3 potion slots, ingredient and fuel. */
    public static final class Brewer extends StandInInventory implements BrewerInventory {
        Brewer(BrewingStand stand) {
            super(stand, 5, "Brewing Stand");
        }

        @Override
        public BrewingStand getHolder() {
            return (BrewingStand) super.getHolder();
        }
    }

    /** A crafting table's result slot (0) and its 3x3 grid. */
    public static final class Crafting extends StandInInventory implements CraftingInventory {
        public Crafting() {
            super(null, 10, "Crafting");
        }
    }

    /** What a player has open: the top inventory and its title. */
    public static final class View implements InventoryView {
        private final StandInInventory top;
        private final HumanEntity player;

        public View(StandInInventory top, HumanEntity player) {
            this.top = top;
            this.player = player;
        }

        @Override
        public Inventory getTopInventory() {
            return top;
        }

        @Override
        public HumanEntity getPlayer() {
            return player;
        }

        @Override
        public String getTitle() {
            return top.getTitle();
        }
    }
}
