/*
 * Renders each player's skill progress as a paginated 54-slot chest menu and reads and writes that
 * progress in the plugin's skills config, where every value lives under the key
 * "<uuid>.<configKey>.level" or ".xp". openSkillsInventory clamps the page and places one item per
 * skill through addSkillItem, which reads level and XP, builds a progress bar with getProgressBar
 * and adds perk text scaled by per-level values from the main config. It then adds navigation and
 * close buttons, and fillWithPanes covers whatever is still empty before the menu opens. The
 * UUID-based getters and setters use the same key layout, and both setters save the skills config
 * straight away.
 */
package com.yourname.skillforge999;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SkillManager {

    /**
     * Supplies getSkillsConfig for player data, getConfig for perk tuning values and
     * saveSkillsConfig for persisting changes.
     */
    private SkillForge999 plugin;

    public SkillManager(SkillForge999 plugin) {
        this.plugin = plugin;
    }

    // Enum to represent each skill
    public enum Skill {
        /**
         * The first argument is the middle segment of every player-data key, so changing it makes
         * stored progress unreachable under the new key; the second is the text shown to players.
         */
        ORE_MINER("OreMiner", "Ore Miner"),
        TREE_FELLER("TreeFeller", "Tree Feller"),
        FARMER("Farmer", "Farmer"),
        SMELTING_EXPERT("SmeltingExpert", "Smelting Expert"),
        EXCAVATOR("Excavator", "Excavator"),
        FISHERMAN("Fisherman", "Fisherman"),
        SWORDSMAN("Swordsman", "Swordsman"),
        ARCHER("Archer", "Archer"),
        ALCHEMIST("Alchemist", "Alchemist"),
        DEFENSE("Defense", "Defense"),
        HUNTER("Hunter", "Hunter"),
        LOOTER("Looter", "Looter"),
        RECYCLER("Recycler", "Recycler"),
        ACROBAT("Acrobat", "Acrobat"),
        BEASTMASTER("Beastmaster", "Beastmaster"),
        ENCHANTER("Enchanter", "Enchanter"),
        RIDER("Rider", "Rider"),
        DEMOLITIONIST("Demolitionist", "Demolitionist"),
        MERCHANT("Merchant", "Merchant");


        /**
         * Joined as "<uuid>.<configKey>.level" and "<uuid>.<configKey>.xp" by every read and write
         * in this class.
         */
        private final String configKey;
        private final String displayName;

        Skill(String configKey, String displayName) {
            this.configKey = configKey;
            this.displayName = displayName;
        }

        public String getConfigKey() {
            return configKey;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    // Static class to hold skill information for GUI
    public static class SkillItem {
        /**
         * The name must exactly match one of the switch cases in addSkillItem, or the item appears
         * with no effect line; configKey selects the stored level and XP.
         */
        Material material;
        String name;
        String configKey;

        public SkillItem(Material material, String name, String configKey) {
            this.material = material;
            this.name = name;
            this.configKey = configKey;
        }
    }

    // List of all skills shown in the GUI
    private final List<SkillItem> allSkills = Arrays.asList(
            new SkillItem(Material.DIAMOND_PICKAXE, "Ore Miner", Skill.ORE_MINER.getConfigKey()),
            new SkillItem(Material.DIAMOND_AXE, "Tree Feller", Skill.TREE_FELLER.getConfigKey()),
            new SkillItem(Material.DIAMOND_HOE, "Farmer", Skill.FARMER.getConfigKey()),
            new SkillItem(Material.FURNACE, "Smelting Expert", Skill.SMELTING_EXPERT.getConfigKey()),
            new SkillItem(Material.DIAMOND_SHOVEL, "Excavator", Skill.EXCAVATOR.getConfigKey()),
            new SkillItem(Material.FISHING_ROD, "Fisherman", Skill.FISHERMAN.getConfigKey()),
            new SkillItem(Material.DIAMOND_SWORD, "Swordsman", Skill.SWORDSMAN.getConfigKey()),
            new SkillItem(Material.BOW, "Archer", Skill.ARCHER.getConfigKey()),
            new SkillItem(Material.BREWING_STAND, "Alchemist", Skill.ALCHEMIST.getConfigKey()),
            new SkillItem(Material.SHIELD, "Defense", Skill.DEFENSE.getConfigKey()),
            new SkillItem(Material.BEEF, "Hunter", Skill.HUNTER.getConfigKey()),
            new SkillItem(Material.CHEST, "Looter", Skill.LOOTER.getConfigKey()),
            new SkillItem(Material.FURNACE, "Recycler", Skill.RECYCLER.getConfigKey()),
            new SkillItem(Material.FEATHER, "Acrobat", Skill.ACROBAT.getConfigKey()),
            new SkillItem(Material.BONE, "Beastmaster", Skill.BEASTMASTER.getConfigKey()),
            new SkillItem(Material.ENCHANTING_TABLE, "Enchanter", Skill.ENCHANTER.getConfigKey()),
            new SkillItem(Material.SADDLE, "Rider", Skill.RIDER.getConfigKey()),
            new SkillItem(Material.TNT, "Demolitionist", Skill.DEMOLITIONIST.getConfigKey()),
            new SkillItem(Material.EMERALD, "Merchant", Skill.MERCHANT.getConfigKey())
    );

    /**
     * Any page number is accepted and clamped, so callers can pass page + 1 or page - 1 from a
     * click without checking bounds.
     */
    public void openSkillsInventory(Player player, int page) {
        int skillsPerPage = 21; // 3 rows of 7 skills
        int totalPages = (int) Math.ceil((double) allSkills.size() / skillsPerPage);
        // With 19 skills and 21 per page, totalPages is ceil(19 / 21) = 1, so every request clamps
        // to page 0; with an empty list totalPages is 0, min gives -1, and max lifts it back to 0.
        page = Math.max(0, Math.min(page, totalPages - 1));

        // 54 slots is six rows; the title shows the page counted from 1 and has no inventory
        // holder.
        Inventory gui = Bukkit.createInventory(null, 54, ChatColor.DARK_GRAY + "SkillForge - Skills (Page " + (page + 1) + ")");

        // The UUID string is the root section of the skills config, so each player's data sits
        // under their own key.
        String uuid = player.getUniqueId().toString();
        int start = page * skillsPerPage;
        // For page 0 this gives start 0 and end min(21, 19) = 19, so only the first 19 layout
        // slots are used.
        int end = Math.min(start + skillsPerPage, allSkills.size());

        // Define item slots for better layout
        int[] slots = {
                10, 11, 12, 13, 14, 15, 16,
                19, 20, 21, 22, 23, 24, 25,
                28, 29, 30, 31, 32, 33, 34
        };

        // slots[i - start] runs from 0 to at most 20, so skillsPerPage must not exceed the 21
        // entries of the slots array.
        for (int i = start; i < end; i++) {
            SkillItem skill = allSkills.get(i);
            addSkillItem(gui, slots[i - start], skill.material, skill.name, uuid, skill.configKey);
        }

        // Create navigation items
        if (page > 0) {
            // Slot 45 is the bottom-left corner; the arrow appears only after the first page.
            ItemStack prev = new ItemStack(Material.ARROW);
            ItemMeta prevMeta = prev.getItemMeta();
            // getItemMeta can return null, in which case the arrow is placed without a custom
            // name.
            if (prevMeta != null) {
                prevMeta.setDisplayName(ChatColor.YELLOW + "Previous Page");
                prev.setItemMeta(prevMeta);
            }
            gui.setItem(45, prev);
        }

        // With the current 19 skills there is a single page, so neither arrow is ever placed.
        if (page < totalPages - 1) {
            ItemStack next = new ItemStack(Material.ARROW);
            ItemMeta nextMeta = next.getItemMeta();
            if (nextMeta != null) {
                nextMeta.setDisplayName(ChatColor.YELLOW + "Next Page");
                next.setItemMeta(nextMeta);
            }
            gui.setItem(53, next);
        }

        // Close button
        ItemStack closeButton = new ItemStack(Material.BARRIER);
        ItemMeta closeMeta = closeButton.getItemMeta();
        if (closeMeta != null) {
            closeMeta.setDisplayName(ChatColor.RED + "Close Menu");
            closeButton.setItemMeta(closeMeta);
        }
        // Slot 49 is the middle of the bottom row, between the two arrow positions.
        gui.setItem(49, closeButton);

        // Fill empty slots with decorative panes
        fillWithPanes(gui);

        // The menu opens only after filling, so the player never sees a half-built layout.
        player.openInventory(gui);
    }

    /**
     * A missing level or XP counts as 0, so a player with no stored data sees every skill at level
     * 0 with an empty bar.
     */
    private void addSkillItem(Inventory gui, int slot, Material material, String name, String uuid, String configKey) {
        int level = plugin.getSkillsConfig().getInt(uuid + "." + configKey + ".level", 0);
        int xp = plugin.getSkillsConfig().getInt(uuid + "." + configKey + ".xp", 0);
        // XP needed grows linearly: level 0 needs 25 and level 3 needs 25 * 4 = 100; for any
        // non-negative level this is at least 25, so getProgressBar never divides by zero.
        int nextLevelXp = 25 * (level + 1);

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // If the meta is null the item is never set, and that slot later receives a filler pane
        // instead of the skill.
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + name);

            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Level: " + ChatColor.GREEN + level);
            lore.add(ChatColor.GRAY + "XP: " + ChatColor.AQUA + xp + "/" + nextLevelXp);

            // Add progress bar
            lore.add(getProgressBar(xp, nextLevelXp));

            // Add perk descriptions
            switch (name) {
                // Each effect is the level times a per-level value from the main config, with a
                // default if the key is absent; at level 4 with the 1.0 default this shows "4.0%
                // chance for double ores".
                case "Ore Miner":
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.OreMiner.double_drop_chance_per_level", 1.0) + "% chance for double ores");
                    break;
                case "Tree Feller":
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.TreeFeller.double_drop_chance_per_level", 1.0) + "% chance for double logs");
                    break;
                case "Farmer":
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.Farmer.double_drop_chance_per_level", 1.0) + "% chance for double crops");
                    break;
                case "Smelting Expert":
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.SmeltingExpert.auto_smelt_chance_per_level", 1.0) + "% chance to auto-smelt ores");
                    break;
                case "Excavator":
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.Excavator.bonus_loot_chance_per_level", 1.0) + "% chance for bonus loot");
                    break;
                case "Fisherman":
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.Fisherman.double_catch_chance_per_level", 1.0) + "% chance for double fish/loot");
                    break;
                case "Swordsman":
                    lore.add(ChatColor.GRAY + "Effect: +" + level * plugin.getConfig().getDouble("skills.Swordsman.damage_bonus_per_level", 0.1) + " sword damage");
                    break;
                case "Archer":
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.Archer.double_damage_chance_per_level", 1.0) + "% chance for double damage");
                    // At level 2 with the default multiplier of 5.0 this shows a 10.0% retrieval
                    // chance.
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.Archer.arrow_retrieval_chance_multiplier", 5.0) + "% arrow retrieval chance");
                    break;
                case "Alchemist":
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.Alchemist.double_potion_chance_per_level", 1.0) + "% chance for double potions");
                    break;
                case "Defense":
                    // This value is a fraction, so it is multiplied by 100 for display: level 10 *
                    // 0.005 * 100 shows 5.0%.
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.Defense.damage_reduction_per_level", 0.005) * 100 + "% damage reduction");
                    break;
                case "Hunter":
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.Hunter.double_drop_chance_per_level", 1.0) + "% chance for double mob drops");
                    break;
                case "Looter":
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.Looter.bonus_loot_chance_per_level", 1.0) + "% chance for bonus chest loot");
                    break;
                case "Recycler":
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.Recycler.refund_chance_per_level", 1.0) + "% chance to refund items when crafting");
                    break;
                case "Acrobat":
                    // Both Acrobat values are fractions scaled by 100; level 5 gives 5 * 0.01 *
                    // 100 = 5.0% fall damage reduction.
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.Acrobat.fall_damage_reduction_per_level", 0.01) * 100 + "% fall damage reduction");
                    lore.add(ChatColor.GRAY + "Effect: +" + level * plugin.getConfig().getDouble("skills.Acrobat.speed_bonus_per_level", 0.001) * 100 + "% movement speed");
                    break;
                case "Beastmaster":
                    lore.add(ChatColor.GRAY + "Effect: +" + level * plugin.getConfig().getDouble("skills.Beastmaster.bonus_health_per_level", 0.5) + " bonus health for tamed animals");
                    lore.add(ChatColor.GRAY + "Effect: +" + level * plugin.getConfig().getDouble("skills.Beastmaster.bonus_damage_per_level", 0.1) + " bonus damage for tamed animals");
                    lore.add(ChatColor.GRAY + "Effect: " + level * plugin.getConfig().getDouble("skills.Beastmaster.twin_chance_per_level", 0.5) + "% chance to breed twins");
                    break;
                case "Enchanter":
                    // These last four skills show fixed text that does not depend on the level.
                    lore.add(ChatColor.GRAY + "Effect: Improved enchantments and reduced enchanting cost.");
                    break;
                case "Rider":
                    lore.add(ChatColor.GRAY + "Effect: Faster mounts and reduced food consumption for ridden entities.");
                    break;
                case "Demolitionist":
                    lore.add(ChatColor.GRAY + "Effect: Increased blast radius and no self-damage from explosions.");
                    break;
                case "Merchant":
                    lore.add(ChatColor.GRAY + "Effect: Better trades with villagers and a chance for bargain prices.");
                    break;
            }

            // Bukkit's getItemMeta hands out a copy, so the edited meta has to be set back on the
            // item before the item goes into the menu.
            meta.setLore(lore);
            item.setItemMeta(meta);
            gui.setItem(slot, item);
        }
    }

    /**
     * Builds a 20-character bar: bars = (int)(current / max * 20), so 30 of 50 XP gives 12 filled
     * marks and "60%"; XP above max fills all 20 marks, but the percentage can go past 100.
     */
    private String getProgressBar(int current, int max) {
        int bars = (int) ((double) current / max * 20);
        StringBuilder progress = new StringBuilder(ChatColor.GRAY + "[");
        progress.append(ChatColor.GREEN);
        for (int i = 0; i < 20; i++) {
            progress.append(i < bars ? "|" : " ");
        }
        progress.append(ChatColor.GRAY).append("] ").append((int) ((double) current / max * 100)).append("%");
        return progress.toString();
    }

    /**
     * Only empty slots are filled, so this has to run after every real item is placed, or the
     * panes would take the skill and button slots.
     */
    private void fillWithPanes(Inventory gui) {
        ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        if (fillerMeta != null) {
            // A single space as the display name keeps the pane from showing its default item name
            // on hover.
            fillerMeta.setDisplayName(" ");
            filler.setItemMeta(fillerMeta);
        }

        for (int i = 0; i < gui.getSize(); i++) {
            if (gui.getItem(i) == null) {
                gui.setItem(i, filler);
            }
        }
    }

    /**
     * Returns the backing list itself; it comes from Arrays.asList, so elements can be replaced
     * but adding or removing throws.
     */
    public List<SkillItem> getAllSkills() {
        return allSkills;
    }

    // Helper method to get a player's skill level
    public int getSkillLevel(UUID playerUUID, Skill skill) {
        // Returns 0 when the player has no stored level for this skill.
        return plugin.getSkillsConfig().getInt(playerUUID.toString() + "." + skill.getConfigKey() + ".level", 0);
    }

    // Helper method to get a player's skill XP
    public int getSkillXp(UUID playerUUID, Skill skill) {
        return plugin.getSkillsConfig().getInt(playerUUID.toString() + "." + skill.getConfigKey() + ".xp", 0);
    }

    // Helper method to set a player's skill level
    public void setSkillLevel(UUID playerUUID, Skill skill, int level) {
        plugin.getSkillsConfig().set(playerUUID.toString() + "." + skill.getConfigKey() + ".level", level);
        // Setting a level always clears progress toward the next one, then writes the skills
        // config.
        plugin.getSkillsConfig().set(playerUUID.toString() + "." + skill.getConfigKey() + ".xp", 0); // Reset XP
        plugin.saveSkillsConfig();
    }

    // Helper method to set a player's skill XP
    public void setSkillXp(UUID playerUUID, Skill skill, int xp) {
        // Stores XP as given, with no level-up check against the 25 * (level + 1) threshold used
        // in the menu.
        plugin.getSkillsConfig().set(playerUUID.toString() + "." + skill.getConfigKey() + ".xp", xp);
        plugin.saveSkillsConfig();
    }

    // Helper method to get all player skill levels
    public Map<Skill, Integer> getPlayerSkillLevels(UUID playerUUID) {
        // Every enum constant gets an entry, with 0 for skills the player has never stored, and
        // each call builds a new map.
        Map<Skill, Integer> skillLevels = new HashMap<>();
        for (Skill skill : Skill.values()) {
            skillLevels.put(skill, getSkillLevel(playerUUID, skill));
        }
        return skillLevels;
    }
}
