/*
 * Turns player actions on a Bukkit server into skill XP and applies level-scaled bonuses such as
 * extra drops, damage changes and cost cuts. Most handlers follow the same path: filter the event,
 * consult the per-player throttle in shouldSkipXpGain, award XP through processXpGain, then read
 * the skill level from SkillManager and roll a chance built from level times a per-level value
 * read from the plugin config. Two maps hold state across events: the throttle timestamps, and the
 * brewing-stand users recorded on interact and read back when a brew finishes. The class also
 * locks its own skill and party inventory screens and creates a zeroed skills record for a player
 * who has none.
 */
package com.yourname.skillforge999;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.yourname.skillforge999.SkillManager.Skill;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.block.Hopper;
import org.bukkit.block.ShulkerBox;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceExtractEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.TradeSelectEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registered as a Bukkit listener. Every handler runs on the server thread, and the bonus tasks it
 * schedules also run there, one tick later.
 */
public class Listeners implements Listener {

    /**
     * Supplies the config, the skills config, SkillManager, the logger and the scheduler owner. It
     * is set once in the constructor and read by every handler.
     */
    private SkillForge999 plugin;
    // Tracks the last XP gain time for a player to throttle messages/events
    private final Map<UUID, Long> lastXpGain = new ConcurrentHashMap<>();
    // Stores which player last interacted with a brewing stand
    private final Map<Location, UUID> brewingStandLastUser = new ConcurrentHashMap<>();

    // Auto-Smelt map for Smelting Expert
    private static final Map<String, Material> AUTO_SMELT_MAP = createAutoSmeltMap();
    
    // Ore materials that count for Ore Miner
    private static final Material[] ORES = {
        Material.COAL_ORE, Material.IRON_ORE, Material.GOLD_ORE, Material.DIAMOND_ORE,
        Material.REDSTONE_ORE, Material.LAPIS_ORE, Material.EMERALD_ORE, Material.NETHER_QUARTZ_ORE,
        Material.NETHER_GOLD_ORE, Material.COPPER_ORE, Material.DEEPSLATE_COAL_ORE,
        Material.DEEPSLATE_IRON_ORE, Material.DEEPSLATE_GOLD_ORE, Material.DEEPSLATE_DIAMOND_ORE,
        Material.DEEPSLATE_REDSTONE_ORE, Material.DEEPSLATE_LAPIS_ORE, Material.DEEPSLATE_EMERALD_ORE,
        Material.DEEPSLATE_COPPER_ORE, Material.ANCIENT_DEBRIS
    };

    public Listeners(SkillForge999 plugin) {
        this.plugin = plugin;
    }

    /**
     * For a UUID with no section yet, writes a zeroed record. It then sets walk speed from the
     * stored Acrobat level, which is the only place updatePlayerSpeed runs.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();
        String uuidString = playerUUID.toString();
        
        // Check if player data exists before initializing
        if (!plugin.getSkillsConfig().contains(uuidString)) {
            // Runs only when no key for this UUID exists, so a returning player's levels and XP
            // are never overwritten.
            initializePlayerData(uuidString);
            if (plugin.isDebugMode()) {
                plugin.getLogger().info("Initialized new player data for " + player.getName());
            }
        }
        
        // Apply speed boost if player has levels
        updatePlayerSpeed(player);
    }

    /**
     * Routes a broken block to the first skill whose material test matches, checking ore, then
     * log, then crop, then excavation material. A block that matches none of them earns nothing.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Another plugin that cancelled the break gets no XP or bonus drops from here.
        if (event.isCancelled()) return;
        
        Player player = event.getPlayer();
        Block block = event.getBlock();
        Material blockType = block.getType();

        // Skip if player uses Silk Touch
        if (player.getInventory().getItemInMainHand().containsEnchantment(Enchantment.SILK_TOUCH)) {
            return;
        }
            
        // This check comes after the Silk Touch test, so a Silk Touch break does not use up the
        // player's throttle window.
        if (shouldSkipXpGain(player.getUniqueId())) return;

        String uuidString = player.getUniqueId().toString();

        // Only one branch runs per break. A material matching several tests goes to the earliest
        // of them.
        if (isOre(blockType)) {
            handleOreMiner(player, event, uuidString, blockType);
        } else if (isLog(blockType)) {
            handleTreeFeller(player, event, uuidString);
        }
        else if (isCrop(blockType)) {
            handleFarmer(player, event, uuidString);
        }
        else if (isExcavationMaterial(blockType)) {
            handleExcavator(player, event, uuidString);
        }
    }

    // Smelting Expert XP and bonus
    @EventHandler
    public void onFurnaceExtract(FurnaceExtractEvent event) {
        Player player = event.getPlayer();
        // The vanilla XP the furnace would drop for this extraction acts as the multiplier. For
        // example, xp_per_action 3 and 2 dropped XP give 6 Smelting Expert XP.
        int amount = event.getExpToDrop();
        
        // Extractions that yield no vanilla XP award nothing, and they do not touch the throttle
        // because the amount test short-circuits first.
        if (amount <= 0 || shouldSkipXpGain(player.getUniqueId())) return;
        
        // Award XP for smelting
        processXpGain(player, Skill.SMELTING_EXPERT, getConfigXp(Skill.SMELTING_EXPERT) * amount);
    }

    // Fisherman XP and double catch
    @EventHandler
    public void onPlayerFish(PlayerFishEvent event) {
        // Only a successful catch counts. Casting, reeling in nothing, and hooking an entity all
        // return here.
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH) return;
        if (shouldSkipXpGain(event.getPlayer().getUniqueId())) return;
        
        Player player = event.getPlayer();
        
        // Award XP for fishing
        processXpGain(player, Skill.FISHERMAN, getConfigXp(Skill.FISHERMAN));
        
        // The level is read after processXpGain, so a catch that levels the skill up already rolls
        // with the new level.
        int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.FISHERMAN);
        // Chance in percent is level times the configured value. Level 10 with the default 1.0
        // gives 10 percent; from level 100 the roll always succeeds.
        if (level > 0 && (Math.random() * 100 < level * plugin.getConfig().getDouble("skills.Fisherman.double_catch_chance_per_level", 1.0))) {
            // Only a dropped item entity can be doubled. Any other caught entity still gets the XP
            // but no bonus.
            if (event.getCaught() instanceof Item) {
                Item item = (Item) event.getCaught();
                ItemStack drop = item.getItemStack();
                int originalAmount = drop.getAmount();
                int maxStack = drop.getMaxStackSize();
                int newAmount = originalAmount * 2;
                // A stack that fits is doubled in place, so the hooked entity carries it. For
                // example, 1 fish becomes 2.
                if (newAmount <= maxStack) {
                    drop.setAmount(newAmount);
                    item.setItemStack(drop);
                } else {
                    // If stack would exceed max, drop a new item
                    ItemStack extra = drop.clone();
                    // The extra copy has the original amount and lands where the hooked item is,
                    // so the player receives the same total as when doubling in place.
                    extra.setAmount(originalAmount);
                    player.getWorld().dropItemNaturally(item.getLocation(), extra);
                }
            }
        }
    }

    // Alchemist: Detect player interaction with brewing stands
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Records the last player who clicked each brewing stand, keyed by block location. Each
        // click overwrites the previous entry, and nothing here removes entries.
        if (event.getClickedBlock() != null && event.getClickedBlock().getType() == Material.BREWING_STAND) {
            brewingStandLastUser.put(event.getClickedBlock().getLocation(), event.getPlayer().getUniqueId());
        }
    }

    // Alchemist: XP and bonus potion on brew
    @EventHandler
    public void onPotionBrew(BrewEvent event) {
        // Use the brewing stand's current Location as a key
        Location loc = event.getContents().getHolder().getLocation();
        // The holder's location must equal the one stored on interact. A brew nobody has clicked,
        // or a stand whose last user is offline, awards nothing.
        if (loc == null) return;
        UUID playerUUID = brewingStandLastUser.get(loc);
        if (playerUUID == null) return;
        // getPlayer returns null for an offline UUID, and that ends the handler.
        Player player = plugin.getServer().getPlayer(playerUUID);
        if (player == null) return;
        // The throttle is keyed by the recorded player, not by anything at the stand, so that
        // player's other recent actions can suppress this brew.
        if (shouldSkipXpGain(player.getUniqueId())) return;
        
        // Award XP for potion brewing
        processXpGain(player, Skill.ALCHEMIST, getConfigXp(Skill.ALCHEMIST));
        
        int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.ALCHEMIST);
        // Rolls an integer from 0 to 99 against level times the per-level value. Level 5 at 1.0
        // passes on rolls 0 to 4, which is 5 percent.
        if (level > 0 && new Random().nextInt(100) < level * plugin.getConfig().getDouble("skills.Alchemist.double_potion_chance_per_level", 1.0)) {
            // Only the first non-null result slot is considered. The break below stops after it
            // whether it was doubled in place or dropped.
            for (ItemStack potion : event.getResults()) {
                if (potion != null) {
                    int originalAmount = potion.getAmount();
                    int maxStack = potion.getMaxStackSize();
                    int newAmount = originalAmount * 2;
                    // When doubling would pass the max stack size, for example with a stack size
                    // of 1, the extra copy is dropped at the player's feet instead of changing the
                    // result.
                    if (newAmount <= maxStack) {
                        potion.setAmount(newAmount);
                    } else {
                        ItemStack extra = potion.clone();
                        extra.setAmount(originalAmount);
                        player.getWorld().dropItemNaturally(player.getLocation(), extra);
                    }
                    // Only the first potion is doubled
                    break;
                }
            }
        }
    }

    /**
     * Makes the plugin's own menus read-only and handles navigation in the skills screen. Menus
     * are identified only by their colored title prefix.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Non-player clickers are ignored, so the menus are cancelled only for players.
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player player = (Player) event.getWhoClicked();
        // The view title is the only way a plugin menu is told apart from any other inventory.
        // Changing the title text where the menu is built means changing these prefixes too.
        String title = event.getView().getTitle();
        
        // Cancelling stops items being taken from or placed into the menu, whatever was clicked.
        if (title.startsWith(ChatColor.DARK_GRAY + "SkillForge - Skills")) {
            event.setCancelled(true);
            ItemStack clickedItem = event.getCurrentItem();
            // Empty slots and items without meta have no display name, so clicks on them only stay
            // cancelled.
            if (clickedItem == null || !clickedItem.hasItemMeta()) return;
            String displayName = ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName());
            
            // Handle pagination if present
            int currentPage = 0;
            // Without the word Page the screen counts as the first page, index 0.
            if (title.contains("Page")) {
                try {
                    // Every non-digit is stripped and the result made zero-based. A title ending
                    // in Page 3 gives index 2. If no digits remain the parse fails and the page
                    // stays 0.
                    currentPage = Integer.parseInt(title.replaceAll("[^0-9]", "")) - 1;
                } catch (NumberFormatException e) {
                    if (plugin.isDebugMode()) {
                        plugin.getLogger().warning("Failed to parse page number from inventory title: " + title + " - " + e.getMessage());
                    }
                }
            }
            
            // Buttons are matched on their display name with colors stripped and case ignored. The
            // page index passed on is one more or one less than the current one.
            if (displayName.equalsIgnoreCase("Next Page")) {
                plugin.getSkillManager().openSkillsInventory(player, currentPage + 1);
            } else if (displayName.equalsIgnoreCase("Previous Page")) {
                plugin.getSkillManager().openSkillsInventory(player, currentPage - 1);
            } else if (clickedItem.getType() == Material.BARRIER) {
                player.closeInventory();
            }
        } else if (title.startsWith(ChatColor.DARK_GRAY + "Party: ")) {
            // Party screens are view-only, so every click there is cancelled with no further
            // handling.
            event.setCancelled(true);
        }
    }

    /**
     * Handles three damager kinds in order: a player in melee, an arrow shot by a player, and a
     * tamed mob with a player owner. Only the first two award XP. Only the first branch whose type
     * test matches runs.
     */
    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Handle player melee damage
        if (event.getDamager() instanceof Player) {
            // Whatever is in the main hand counts as the weapon, including fists and non-weapons.
            Player player = (Player) event.getDamager();
            ItemStack weapon = player.getInventory().getItemInMainHand();

        // A throttled hit returns early, so the sword and hunter steps both lose their XP and
        // bonus for this hit.
        if (shouldSkipXpGain(player.getUniqueId())) return;
            
            // Check for sword skills
            if (weapon.getType().toString().endsWith("_SWORD")) {
                // Award XP for swordsman
                processXpGain(player, Skill.SWORDSMAN, getConfigXp(Skill.SWORDSMAN));
                
                // Adds a flat amount to the damage. Level 10 at the default 0.1 adds 1.0 damage.
                int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.SWORDSMAN);
                // The sword bonus is applied before the kill test below, so getFinalDamage there
                // already includes it.
                if (level > 0) {
                    event.setDamage(event.getDamage() + (level * plugin.getConfig().getDouble("skills.Swordsman.damage_bonus_per_level", 0.1)));
                }
            }
            
            // Award XP for hunting
            if (event.getEntity() instanceof Animals) {
                // Every hit on an Animals entity awards Hunter XP, whether or not the hit kills
                // it. The bonus drop below needs a killing hit.
                processXpGain(player, Skill.HUNTER, getConfigXp(Skill.HUNTER));
                
                // A hit counts as killing when the final damage after reductions is at least the
                // target's current health. Example: 6.0 final damage against 5.5 health qualifies.
                int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.HUNTER);
                // Extra drops come only with the hit that kills the animal.
                if (level > 0 && event.getFinalDamage() >= ((LivingEntity) event.getEntity()).getHealth()
                        && (Math.random() * 100 < level * plugin.getConfig().getDouble("skills.Hunter.double_drop_chance_per_level", 1.0))) {
                    // The cast matches the kill test above. Animals entities are living, so the
                    // cast holds.
                    LivingEntity entity = (LivingEntity) event.getEntity();
                    
                    // Get the entity's drops and add additional ones
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            // Runs one tick later, on the main thread, at wherever the entity is
                            // at that moment. Each stack from getEntityDrops is dropped once more,
                            // and a type with no entry in the table yields nothing.
                            Collection<ItemStack> drops = getEntityDrops(entity);
                            for (ItemStack drop : drops) {
                                ItemStack extraDrop = drop.clone();
                                extraDrop.setAmount(drop.getAmount());
                                entity.getWorld().dropItemNaturally(entity.getLocation(), extraDrop);
                            }
                        }
                    }.runTask(plugin);
                }
            }
        }
        // Handle projectile damage
        else if (event.getDamager() instanceof Arrow) {
            // Only Arrow damagers are handled. Other projectiles fall through to the tamed-mob
            // test and get no Archer handling.
            Arrow arrow = (Arrow) event.getDamager();
            
            // Arrows from dispensers or mobs have a non-player shooter and are skipped entirely.
            if (arrow.getShooter() instanceof Player) {
                Player player = (Player) arrow.getShooter();
                
        // A throttled arrow hit gets no Archer XP, no damage doubling and no retrieval.
        if (shouldSkipXpGain(player.getUniqueId())) return;
                
                // Award XP for archery
                processXpGain(player, Skill.ARCHER, getConfigXp(Skill.ARCHER));
                
                // The two chances below are rolled on their own, so one hit can both double damage
                // and return an arrow.
                int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.ARCHER);
                if (level > 0) {
                    // Double damage chance
                    if (new Random().nextInt(100) < level * plugin.getConfig().getDouble("skills.Archer.double_damage_chance_per_level", 1.0)) {
                        // Doubles the damage as it stands at this point, so bonuses other handlers
                        // applied earlier are doubled too.
                        event.setDamage(event.getDamage() * 2);
                    }
                    
                    // Chance to not consume arrow
                    if (new Random().nextInt(100) < level * plugin.getConfig().getDouble("skills.Archer.arrow_retrieval_chance_multiplier", 5.0)) {
                        // Give player back an arrow
                        player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(Material.ARROW));
                    }
                }
            }
        }
        
        // Apply Beastmaster bonuses for tamed entities attacking
        else if (event.getDamager() instanceof Tameable) {
            // Covers tamed mobs such as wolves hitting anything. The owner needs no throttle check
            // because no XP is given here.
            Tameable entity = (Tameable) event.getDamager();
            
            // Untamed mobs, and owners not present as a Player object, get no bonus.
            if (entity.isTamed() && entity.getOwner() instanceof Player) {
                Player owner = (Player) entity.getOwner();
                
                // Get Beastmaster skill level
                int level = plugin.getSkillManager().getSkillLevel(owner.getUniqueId(), Skill.BEASTMASTER);
                // Adds a flat amount per owner level. Level 20 at the default 0.1 adds 2.0 damage
                // to each pet hit.
                if (level > 0) {
                    // Apply damage bonus
                    double bonusDamage = level * plugin.getConfig().getDouble("skills.Beastmaster.bonus_damage_per_level", 0.1);
                    // Runs for every pet hit on any target, including other players.
                    event.setDamage(event.getDamage() + bonusDamage);
                }
            }
        }
    }

    /**
     * Handles every damage event against a player. Fall damage grants Acrobat XP and Acrobat
     * reduction, any other cause grants Defense XP, and the Defense reduction applies in every
     * case.
     */
    @EventHandler
    public void onPlayerDamage(EntityDamageEvent event) {
        // Non-player victims pass through without any handling.
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            
            // Handle different damage types
            if (event.getCause() == EntityDamageEvent.DamageCause.FALL) {
                // Award XP for acrobatics
        if (!shouldSkipXpGain(player.getUniqueId())) {
                    // XP is the raw fall damage times the configured factor, truncated. 3.5 damage
                    // at 1.0 gives 3 XP, and any result below 1 is dropped by the check below.
                    int xpGain = (int)(event.getDamage() * plugin.getConfig().getDouble("skills.Acrobat.xp_per_fall_damage", 1.0));
                    if (xpGain > 0) processXpGain(player, Skill.ACROBAT, xpGain);
                }
                
                // Reduce fall damage
                int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.ACROBAT);
                
                // The Acrobat reduction is applied even when the XP gain was throttled.
                if (level > 0) {
                    // Reduce fall damage by configured percentage per level
                    double reduction = level * plugin.getConfig().getDouble("skills.Acrobat.fall_damage_reduction_per_level", 0.01);
                    // The multiplier is 1 minus level times the per-level value. Level 20 at 0.01
                    // keeps 80 percent: 10 damage becomes 8.
                    event.setDamage(event.getDamage() * (1 - reduction));
                }
                
            } else {
                // Award general combat experience for Defense
        if (!shouldSkipXpGain(player.getUniqueId())) {
                    // Every non-fall cause counts, including fire, drowning and entity attacks,
                    // and each event is subject to the throttle.
                    processXpGain(player, Skill.DEFENSE, getConfigXp(Skill.DEFENSE));
                }
            }
                
            // Apply damage reduction
            int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.DEFENSE);
            // The Defense reduction multiplies the result of the Acrobat step. Falling 10 damage
            // at Acrobat 20 becomes 8, then Defense 20 at 0.005 keeps 90 percent, leaving 7.2.
            if (level > 0) {
                // Reduce all incoming damage, fall damage included
                double reduction = level * plugin.getConfig().getDouble("skills.Defense.damage_reduction_per_level", 0.005);
                // The reduction is applied after the XP was computed from the raw damage, so
                // lowering damage never lowers the XP already granted.
                event.setDamage(event.getDamage() * (1 - reduction));
            }
        }
    }

    @EventHandler
    public void onXpPickup(PlayerExpChangeEvent event) {
        Player player = event.getPlayer();
        int amount = event.getAmount();
        UUID playerUUID = player.getUniqueId();
        
        if (amount <= 0 || shouldSkipXpGain(playerUUID)) return;
    }

    // Looter: XP and bonus loot on opening containers
    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        // Only players opening a block container in the listed types count. Ender chests, player
        // inventories and plugin menus have holders outside this list and return early.
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();
        InventoryHolder holder = event.getInventory().getHolder();
        if (holder == null) return;
        // Only trigger for containers
        if (!(holder instanceof Chest || holder instanceof Barrel || holder instanceof Dispenser ||
              holder instanceof Dropper || holder instanceof Furnace || holder instanceof Hopper ||
              holder instanceof ShulkerBox)) return;
        if (shouldSkipXpGain(player.getUniqueId())) return;
        
        // Award XP for looting
        processXpGain(player, Skill.LOOTER, getConfigXp(Skill.LOOTER));
        
        // Bonus loot chance
        int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.LOOTER);
        // The chance is cast to an int before comparing. Level 3 at 1.5 gives 4.5, which becomes
        // 4, so the bonus fires on 4 of 100 rolls.
        if (level > 0 && new Random().nextInt(100) < (int) (level * plugin.getConfig().getDouble("skills.Looter.bonus_loot_chance_per_level", 1.0))) {
            // Delay by 1 tick to ensure inventory is open
            new BukkitRunnable() {
                // Runs on the next tick on the main thread, reading the container as it is at that
                // moment.
                @Override
                public void run() {
                    // The event's inventory is captured by the task, so it reads the same
                    // container even after a one-tick delay.
                    Inventory inv = event.getInventory();
                    // Drop a small copy of every item in the container
                    List<ItemStack> contents = new ArrayList<>();
                    // The container itself is left unchanged. One copy of each non-empty slot, 1
                    // or 2 items each, drops at the player's feet.
                    for (ItemStack item : inv.getContents()) {
                        if (item != null && item.getType() != Material.AIR) {
                            ItemStack copy = item.clone();
                            // nextInt(2) returns 0 or 1, so the amount is 1 or 2 whatever the
                            // source stack holds.
                            copy.setAmount(1 + new Random().nextInt(2)); // 1-2 items
                            contents.add(copy);
                        }
                    }
                    for (ItemStack bonus : contents) {
                        player.getWorld().dropItemNaturally(player.getLocation(), bonus);
                    }
                }
            }.runTask(plugin);
        }
    }

    // Recycler: XP and material return on crafting
    @EventHandler
    public void onCraftItem(CraftItemEvent event) {
        // Awards Recycler XP for each craft click that reaches this handler. Higher levels then
        // have a chance to give back single copies of the ingredients.
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        // The throttle applies per craft event, so crafts clicked within 50 ms of the last
        // accepted action earn no XP or refund.
        if (shouldSkipXpGain(player.getUniqueId())) return;
        
        // Award XP for recycling
        processXpGain(player, Skill.RECYCLER, getConfigXp(Skill.RECYCLER));
        
        // The refund below is added to the player's inventory and never removes anything from the
        // grid or the result.
        int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.RECYCLER);
        if (level > 0) {
            // Recycler logic: chance to return 1-2 random crafting materials
            int refundChance = (int)(level * plugin.getConfig().getDouble("skills.Recycler.refund_chance_per_level", 1.0));
            // One Random serves both the refund count and every slot roll in this call.
            Random random = new Random();
            // Caps how many items come back this craft: 1 or 2, chosen before any slot is rolled.
            int refundAmount = 1 + random.nextInt(2); // 1-2 items
            
            // Build a list of non-air slots
            List<Integer> slots = new ArrayList<>();
            // Slot 0 of a crafting inventory is the result; only the grid's materials are candidates.
            for (int i = 1; i < event.getInventory().getSize(); i++) {
                if (event.getInventory().getItem(i) != null && event.getInventory().getItem(i).getType() != Material.AIR) {
                    slots.add(i);
                }
            }
            
            // Shuffling picks a random order, so with a cap of 1 any filled slot can be the one
            // refunded, not always the first.
            Collections.shuffle(slots);
            
            // Counts successful refunds. Failed rolls do not count, so every slot gets its own
            // roll until the cap is reached.
            int returned = 0;
            for (int slot : slots) {
                if (returned >= refundAmount) break;
                // Each slot passes with refundChance percent. At 30 percent with 9 filled slots
                // the loop keeps rolling until 1 or 2 items are returned or the slots run out.
                if (random.nextInt(100) < refundChance) {
                    ItemStack item = event.getInventory().getItem(slot);
                    if (item != null) {
                        ItemStack returnItem = item.clone();
                        returnItem.setAmount(1);
                        // Each return is a single item of that slot's type, whatever amount the
                        // slot holds.
                        player.getInventory().addItem(returnItem);
                        returned++;
                    }
                }
            }
        }
    }

    // Beastmaster: XP and buffs on taming
    @EventHandler
    public void onEntityTame(EntityTameEvent event) {
        // Only taming by a player counts. The tamed mob gains permanent max health scaled by the
        // owner's Beastmaster level.
        if (!(event.getOwner() instanceof Player)) return;
        Player player = (Player) event.getOwner();
        if (shouldSkipXpGain(player.getUniqueId())) return;
        
        // Award XP for taming
        processXpGain(player, Skill.BEASTMASTER, getConfigXp(Skill.BEASTMASTER));
        
        // Buff: Bonus health on tame
        int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.BEASTMASTER);
        // The health bonus changes the base value, so it stays on the mob as long as the attribute
        // persists.
        if (level > 0) {
            LivingEntity entity = event.getEntity();
            // Entities without this attribute get no health bonus but still award XP.
            AttributeInstance maxHealth = entity.getAttribute(Attribute.MAX_HEALTH);
            if (maxHealth != null) {
                // The bonus is added to the current base. Base 20 and level 10 at 0.5 give a base
                // of 25.
                double base = maxHealth.getBaseValue();
                double bonus = level * plugin.getConfig().getDouble("skills.Beastmaster.bonus_health_per_level", 0.5); // +0.5 HP per level
                maxHealth.setBaseValue(base + bonus);
                // Heals to the new base value at once, so a freshly tamed mob starts at full
                // boosted health.
                entity.setHealth(maxHealth.getBaseValue());
            }
        }
    }

    // Beastmaster: XP and chance for twin spawn on breeding
    @EventHandler
    public void onEntityBreed(EntityBreedEvent event) {
        // Only player breeders count. Breeding awards the same Beastmaster XP as taming.
        if (!(event.getBreeder() instanceof Player)) return;
        Player player = (Player) event.getBreeder();
        if (shouldSkipXpGain(player.getUniqueId())) return;
        
        // Award XP for breeding
        processXpGain(player, Skill.BEASTMASTER, getConfigXp(Skill.BEASTMASTER));
        
        // Chance for twin spawn (simulate by spawning an extra entity of the same type at the offspring's location)
        int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.BEASTMASTER);
        // The twin chance is a percentage compared against a double roll from 0 to 100. Level 10
        // at 0.5 gives a 5 percent chance.
        if (level > 0) {
            // The chance stays a double, so fractional percentages such as 0.5 at level 1 keep
            // their value.
            double chance = level * plugin.getConfig().getDouble("skills.Beastmaster.twin_chance_per_level", 0.5); // 0.5% per level
            // A success spawns one more entity of the event's type at the offspring's location,
            // alongside the normal offspring.
            if (new Random().nextDouble() * 100 < chance) {
                // Spawn an extra entity at the offspring's location
                event.getEntity().getWorld().spawnEntity(event.getEntity().getLocation(), event.getEntityType());
            }
        }
    }

    // Enchanter: XP and cost reduction on enchanting
    @EventHandler
    public void onEnchantItem(EnchantItemEvent event) {
        // Runs only for uncancelled enchants. Higher levels cut the level cost and may raise
        // individual enchantments by one level.
        if (event.isCancelled()) return;
        Player player = event.getEnchanter();
        if (shouldSkipXpGain(player.getUniqueId())) return;
        
        // Award XP for enchanting
        processXpGain(player, Skill.ENCHANTER, getConfigXp(Skill.ENCHANTER));
        
        // Reduce XP cost for enchanting
        int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.ENCHANTER);
        // Both the cost cut and the improvement rolls need at least one Enchanter level.
        if (level > 0) {
            // Reduce cost (minimum 0 levels)
            double reduce = plugin.getConfig().getDouble("skills.Enchanter.cost_reduction_per_level", 0.01) * level; // 1% per level
            // The cost is scaled, then truncated. Level 25 at 0.01 keeps 75 percent, so cost 30
            // becomes 22.5, then 22.
            int newCost = (int)(event.getExpLevelCost() * (1.0 - reduce));
            // Clamps the cost at 0 for any level whose reduction passes 100 percent.
            event.setExpLevelCost(Math.max(0, newCost));
            
            // Enchantment improvement chance
            double improvementChance = plugin.getConfig().getDouble("skills.Enchanter.enchantment_improvement_chance_per_level", 0.5) * level; // 0.5% per level
            // One Random is used for every enchantment's roll in this event.
            Random random = new Random();
            
            // Create a new map for the enchantments to add
            Map<Enchantment, Integer> newEnchants = new HashMap<>();
            
            // Each enchantment being added is rolled separately. Level 20 at 0.5 gives each a 10
            // percent chance.
            for (Map.Entry<Enchantment, Integer> entry : event.getEnchantsToAdd().entrySet()) {
                if (random.nextDouble() * 100 < improvementChance) {
                    Enchantment enchant = entry.getKey();
                    int enchantLevel = entry.getValue();
                    
                    // Enchantments already at their maximum level are skipped even when the roll
                    // succeeds, and no message is sent for them.
                    if (enchantLevel < enchant.getMaxLevel()) {
                        newEnchants.put(enchant, enchantLevel + 1);
                        player.sendMessage(ChatColor.GREEN + "Your Enchanter skill improved " + 
                            enchant.getName() + " to level " + (enchantLevel + 1) + "!");
                    }
                }
            }
            
            // Apply improved enchantments
            for (Map.Entry<Enchantment, Integer> entry : newEnchants.entrySet()) {
                // Writes the raised levels back only after the loop, so the loop reads only the
                // original levels.
                event.getEnchantsToAdd().put(entry.getKey(), entry.getValue());
            }
            
            // Sent on every enchant with a level of at least 1, even when the cost or an
            // enchantment did not change.
            player.sendMessage(ChatColor.AQUA + "Enchanter skill active! Level: " + level + ". XP cost reduced!");
        }
    }

    // Rider: XP on mounting
    @EventHandler
    public void onVehicleEnter(VehicleEnterEvent event) {
        // Mounting grants Rider XP only when a player is the rider and the vehicle is an animal.
        if (event.isCancelled()) return;
        if (!(event.getEntered() instanceof Player)) return;
        Player player = (Player) event.getEntered();
        if (shouldSkipXpGain(player.getUniqueId())) return;
        
        // Only award for mounting animals
        if (event.getVehicle() instanceof Animals || event.getVehicle() instanceof org.bukkit.entity.Horse) {
            // Award XP for riding
            processXpGain(player, Skill.RIDER, getConfigXp(Skill.RIDER));
            
            // The level only picks the chat message. No riding bonus is applied here.
            int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.RIDER);
            if (level > 0) {
                player.sendMessage(ChatColor.AQUA + "Rider skill active! Level: " + level);
            }
        }
    }

    // Demolitionist: XP on explosions
    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
        // Only primed TNT whose recorded source is a player grants XP, and only once per
        // explosion, however many blocks it breaks.
        if (event.isCancelled()) return;
        // The null check runs before any instanceof test below.
        if (event.getEntity() == null) return;
        
        // Only care about explosions caused by players
        if (event.getEntity() instanceof org.bukkit.entity.TNTPrimed) {
            // Explosions from creepers, beds or other entities are ignored here.
            org.bukkit.entity.TNTPrimed tnt = (org.bukkit.entity.TNTPrimed) event.getEntity();
            // TNT lit by redstone or fire can have a null or non-player source and awards nothing.
            if (tnt.getSource() instanceof Player) {
                Player player = (Player) tnt.getSource();
                if (shouldSkipXpGain(player.getUniqueId())) return;
                
                // Award XP for demolition
                processXpGain(player, Skill.DEMOLITIONIST, getConfigXp(Skill.DEMOLITIONIST));
                
                int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.DEMOLITIONIST);
                if (level > 0) {
                    player.sendMessage(ChatColor.AQUA + "Demolitionist skill active! Level: " + level);
                }
            }
        }
    }

    // Merchant: XP on selecting a trade
    @EventHandler
    public void onTradeSelect(TradeSelectEvent event) {
        // XP is given for selecting a trade in the merchant screen, not for completing it.
        if (event.isCancelled()) return;
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        // The throttle limits XP from clicking quickly through trades to one award per 50 ms.
        if (shouldSkipXpGain(player.getUniqueId())) return;
        
        // Award XP for trading
        processXpGain(player, Skill.MERCHANT, getConfigXp(Skill.MERCHANT));
        
        // The level only decides whether a chat message is sent. Trade prices are not changed
        // here.
        int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.MERCHANT);
        if (level > 0) {
            player.sendMessage(ChatColor.AQUA + "Merchant skill active! Level: " + level);
        }
    }

    /**
     * Builds a zeroed level and XP pair for every Skill constant under the player's UUID section,
     * then saves at once.
     */
    private void initializePlayerData(String uuid) {
        // Create default section for player
        Map<String, Object> defaultData = new HashMap<>();
        
        // Add default skill entries
        for (Skill skill : Skill.values()) {
            // Keys use each skill's config key, which getConfigXp also uses for its xp_per_action
            // path.
            defaultData.put(skill.getConfigKey() + ".level", 0);
            defaultData.put(skill.getConfigKey() + ".xp", 0);
        }
        
        // Set the data and save
        plugin.getSkillsConfig().createSection(uuid, defaultData);
        // Saving right after creation keeps the new section on disk even if the server stops
        // before any other save.
        plugin.saveSkillsConfig();
    }

    /**
     * Shared by every XP-granting handler, so the throttle counts actions of any skill together,
     * per player.
     */
    private boolean shouldSkipXpGain(UUID playerUUID) {
        // Wall-clock milliseconds set the window, not server ticks.
        long now = System.currentTimeMillis();
        Long lastTime = lastXpGain.get(playerUUID);
        
        // Skip if player gained XP less than 50ms ago (1 tick)
        if (lastTime != null && now - lastTime < 50) {
            // A skipped call does not update the timestamp. Accepted at 1000 ms, a call at 1030 is
            // skipped, and one at 1060 is accepted.
            return true;
        }
        
        // Update last XP gain time
        lastXpGain.put(playerUUID, now);
        // Returning false also records this time, so every accepted call opens a new 50 ms window
        // for the player.
        return false;
    }

    /**
     * Always awards Ore Miner XP. It then either auto-smelts, replacing the drop, or rolls Ore
     * Miner double drops, never both on one break.
     */
    private void handleOreMiner(Player player, BlockBreakEvent event, String uuid, Material blockType) {
        // Award XP for mining
        processXpGain(player, Skill.ORE_MINER, getConfigXp(Skill.ORE_MINER));

        // Smelting Expert: Auto-smelt bonus
        int smeltingExpertLevel = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.SMELTING_EXPERT);
        // Only ores with an entry in AUTO_SMELT_MAP can auto-smelt. Others such as coal or diamond
        // go straight to the double-drop step.
        if (smeltingExpertLevel > 0 && AUTO_SMELT_MAP.containsKey(blockType.name())) {
            // The roll is an integer from 0 to 99. Level 20 at 1.0 gives a 20 percent chance of
            // smelting.
            if (new Random().nextInt(100) < smeltingExpertLevel * plugin.getConfig().getDouble("skills.SmeltingExpert.auto_smelt_chance_per_level", 1.0)) {
                // Cancels the block's normal drops so the single smelted item below replaces them
                // instead of adding to them.
                event.setDropItems(false);
                // The map is keyed by the material's name, so the lookup uses blockType.name() as
                // the key.
                Material smeltedOre = AUTO_SMELT_MAP.get(blockType.name());
                // Always a single smelted item, whatever the vanilla drop count or Fortune would
                // have given.
                if (smeltedOre != null) {
                    player.getWorld().dropItemNaturally(event.getBlock().getLocation(), new ItemStack(smeltedOre, 1));
                    // Award XP for smelting
                    processXpGain(player, Skill.SMELTING_EXPERT, getConfigXp(Skill.SMELTING_EXPERT));
                }
                // Returning here keeps the Ore Miner double-drop roll from running on an already
                // smelted break.
                return;
            }
        }

        // Ore Miner logic: double drops
        int oreMinerLevel = plugin.getSkillsConfig().getInt(uuid + ".OreMiner.level", 0);
        // This level comes straight from the skills config under an OreMiner path, not from
        // SkillManager as the other skills do.
        if (oreMinerLevel <= 0) return;

        // Calculate double drop chance
        double oreMinerDoubleDropChance = oreMinerLevel * plugin.getConfig().getDouble("skills.OreMiner.double_drop_chance_per_level", 1.0);
        
        // Get drops including enchantments and add double if chance succeeds
        Collection<ItemStack> drops = event.getBlock().getDrops(player.getInventory().getItemInMainHand());
        // Each drop is rolled on its own. A success drops one more copy of the stack in addition to
        // the block's normal drop.
        for (ItemStack drop : drops) {
            // The default 1.0 per level at level 15 gives each stack a 15 percent chance of one
            // extra copy.
            if (Math.random() * 100 < oreMinerDoubleDropChance) {
                ItemStack extraDrop = drop.clone();
                extraDrop.setAmount(drop.getAmount());
                player.getWorld().dropItemNaturally(event.getBlock().getLocation(), extraDrop);
            }
        }
    }

    /**
     * Awards Tree Feller XP for each log, stem, wood or mangrove root block, and adds a per-stack
     * chance of an extra copy of its drops.
     */
    private void handleTreeFeller(Player player, BlockBreakEvent event, String uuid) {
        // Award XP for chopping trees
        processXpGain(player, Skill.TREE_FELLER, getConfigXp(Skill.TREE_FELLER));
        
        // Drops are worked out from the held tool, matching what the block actually yields.
        int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.TREE_FELLER);
        // Level 0 still earns XP but rolls no extra drops.
        if (level > 0) {
            // Chance for double wood per level
            Collection<ItemStack> drops = event.getBlock().getDrops(player.getInventory().getItemInMainHand());
            // Each drop is rolled on its own. A success adds one more copy on top of the
            // block's normal drop.
            for (ItemStack drop : drops) {
                // A fresh Random is made for every stack. Level 8 at 1.0 passes rolls 0 to 7,
                // which is 8 percent.
                if (new Random().nextInt(100) < (level * plugin.getConfig().getDouble("skills.TreeFeller.double_drop_chance_per_level", 1.0))) {
                    ItemStack extraDrop = drop.clone();
                    extraDrop.setAmount(drop.getAmount());
                    player.getWorld().dropItemNaturally(event.getBlock().getLocation(), extraDrop);
                }
            }
        }
    }

    /**
     * Awards Farmer XP for each crop block in isCrop and may add copies of its drops. Crops are
     * not checked for maturity, so young crops count too.
     */
    private void handleFarmer(Player player, BlockBreakEvent event, String uuid) {
        // Award XP for farming
        processXpGain(player, Skill.FARMER, getConfigXp(Skill.FARMER));
        
        // Uses SkillManager for the level, unlike the Ore Miner branch, which reads the skills
        // config.
        int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.FARMER);
        if (level > 0) {
            // Chance for double crops per level
            Collection<ItemStack> drops = event.getBlock().getDrops();
            // Drops here come from getDrops() without the held tool, so the copies ignore tool
            // enchantments.
            for (ItemStack drop : drops) {
                // Each stack is rolled on its own and copied at its full amount on success, on top
                // of the block's normal drop.
                if (new Random().nextInt(100) < (level * plugin.getConfig().getDouble("skills.Farmer.double_drop_chance_per_level", 1.0))) {
                    ItemStack extraDrop = drop.clone();
                    extraDrop.setAmount(drop.getAmount());
                    player.getWorld().dropItemNaturally(event.getBlock().getLocation(), extraDrop);
                }
            }
        }
    }

    /**
     * Awards Excavator XP for soil-type blocks, then rolls once for a bonus item from a weighted
     * table.
     */
    private void handleExcavator(Player player, BlockBreakEvent event, String uuid) {
        // Award XP for excavating
        processXpGain(player, Skill.EXCAVATOR, getConfigXp(Skill.EXCAVATOR));
        
        // A single bonus roll per block, not per drop stack as in the other block handlers.
        int level = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), Skill.EXCAVATOR);
        if (level > 0) {
            // Bonus loot chance
            if (new Random().nextInt(100) < (level * plugin.getConfig().getDouble("skills.Excavator.bonus_loot_chance_per_level", 1.0))) {
                // Determine bonus loot based on random chance
                Random random = new Random();
                // A second roll from 0 to 100 picks the item from getExcavatorBonusLoot.
                double lootRoll = random.nextDouble() * 100;
                
                // getExcavatorBonusLoot never returns null, so the check below always passes.
                ItemStack bonusLoot = getExcavatorBonusLoot(lootRoll, random);
                if (bonusLoot != null) {
                    player.getWorld().dropItemNaturally(event.getBlock().getLocation(), bonusLoot);
                }
            }
        }
    }
    
    /**
     * Picks a bonus item by cumulative bands of the roll: up to 40 bone, up to 60 rotten flesh, up
     * to 70 leather, up to 85 iron nugget, up to 95 emerald, and diamond above that. A roll of
     * 72.3 gives an iron nugget.
     */
    private ItemStack getExcavatorBonusLoot(double roll, Random random) {
        // Return different bonus items based on the roll
        if (roll <= 40) {
            // nextInt(2) + 1 makes the bone and rotten flesh bands give 1 or 2 items. All other
            // bands give exactly 1.
            return new ItemStack(Material.BONE, random.nextInt(2) + 1); // Bone
        } else if (roll <= 60) {
            return new ItemStack(Material.ROTTEN_FLESH, random.nextInt(2) + 1); // Rotten flesh
        } else if (roll <= 70) {
            return new ItemStack(Material.LEATHER); // Leather (10%)
        } else if (roll <= 85) {
            return new ItemStack(Material.IRON_NUGGET); // Iron nugget (15% for rare loot)
        } else if (roll <= 95) {
            return new ItemStack(Material.EMERALD); // Emerald (10% for epic loot)
        } else {
            return new ItemStack(Material.DIAMOND); // Diamond (5% for legendary loot)
        }
    }

    @Deprecated
    public boolean addXp(String uuid, String skillName, int xpToAdd, Player player, boolean isAsync) {
        return false;
    }
    
    @Deprecated
    private void sendLevelUpMessage(Player player, String skillName) {
    }

    /**
     * Returns a fixed, hand-written list of item stacks for an entity type, one of each listed
     * item. It is used only to clone extra Hunter drops, not read from the entity's real drops.
     */
    private Collection<ItemStack> getEntityDrops(LivingEntity entity) {
        List<ItemStack> drops = new ArrayList<>();
        // The type alone chooses the list. Equipment, age, looting and variant do not affect it.
        EntityType type = entity.getType();
        // Types without a case leave the list empty, so killing them yields no bonus items.
        switch (type) {
            case BAT:
                drops.add(new ItemStack(Material.LEATHER, 1));
                break;
            case BEE:
                drops.add(new ItemStack(Material.HONEYCOMB, 1));
                break;
            case BLAZE:
                drops.add(new ItemStack(Material.BLAZE_ROD, 1));
                break;
            case CAT:
                drops.add(new ItemStack(Material.STRING, 1));
                break;
            case CAVE_SPIDER:
                drops.add(new ItemStack(Material.STRING, 1));
                drops.add(new ItemStack(Material.SPIDER_EYE, 1));
                break;
            case CHICKEN:
                drops.add(new ItemStack(Material.CHICKEN, 1));
                drops.add(new ItemStack(Material.FEATHER, 1));
                break;
            case COD:
                drops.add(new ItemStack(Material.COD, 1));
                break;
            case COW:
                drops.add(new ItemStack(Material.LEATHER, 1));
                drops.add(new ItemStack(Material.BEEF, 1));
                break;
            case CREEPER:
                drops.add(new ItemStack(Material.GUNPOWDER, 1));
                break;
            case DOLPHIN:
                drops.add(new ItemStack(Material.COD, 1));
                break;
            case DONKEY:
                drops.add(new ItemStack(Material.LEATHER, 1));
                break;
            case DROWNED:
                drops.add(new ItemStack(Material.ROTTEN_FLESH, 1));
                drops.add(new ItemStack(Material.TRIDENT, 1));
                break;
            case ELDER_GUARDIAN:
                drops.add(new ItemStack(Material.PRISMARINE_SHARD, 1));
                drops.add(new ItemStack(Material.WET_SPONGE, 1));
                break;
            case ENDERMAN:
                drops.add(new ItemStack(Material.ENDER_PEARL, 1));
                break;
            case ENDERMITE:
                drops.add(new ItemStack(Material.ENDER_PEARL, 1));
                break;
            case EVOKER:
                drops.add(new ItemStack(Material.TOTEM_OF_UNDYING, 1));
                break;
            case FOX:
                drops.add(new ItemStack(Material.SWEET_BERRIES, 1));
                break;
            case GHAST:
                drops.add(new ItemStack(Material.GHAST_TEAR, 1));
                drops.add(new ItemStack(Material.GUNPOWDER, 1));
                break;
            case GOAT:
                drops.add(new ItemStack(Material.GOAT_HORN, 1));
                break;
            case GUARDIAN:
                drops.add(new ItemStack(Material.PRISMARINE_SHARD, 1));
                break;
            case HOGLIN:
                drops.add(new ItemStack(Material.PORKCHOP, 1));
                break;
            case HORSE:
                drops.add(new ItemStack(Material.LEATHER, 1));
                break;
            case HUSK:
                drops.add(new ItemStack(Material.ROTTEN_FLESH, 1));
                break;
            case LLAMA:
                drops.add(new ItemStack(Material.LEATHER, 1));
                break;
            case MAGMA_CUBE:
                drops.add(new ItemStack(Material.MAGMA_CREAM, 1));
                break;
            case MULE:
                drops.add(new ItemStack(Material.LEATHER, 1));
                break;
            case MOOSHROOM:
                drops.add(new ItemStack(Material.BEEF, 1));
                drops.add(new ItemStack(Material.LEATHER, 1));
                break;
            case OCELOT:
                drops.add(new ItemStack(Material.COD, 1));
                break;
            case PANDA:
                drops.add(new ItemStack(Material.BAMBOO, 1));
                break;
            case PARROT:
                drops.add(new ItemStack(Material.FEATHER, 1));
                break;
            case PHANTOM:
                drops.add(new ItemStack(Material.PHANTOM_MEMBRANE, 1));
                break;
            case PIG:
                drops.add(new ItemStack(Material.PORKCHOP, 1));
                break;
            case PIGLIN:
                drops.add(new ItemStack(Material.GOLD_INGOT, 1));
                break;
            case PIGLIN_BRUTE:
                drops.add(new ItemStack(Material.GOLD_INGOT, 1));
                break;
            case PILLAGER:
                drops.add(new ItemStack(Material.ARROW, 1));
                break;
            case POLAR_BEAR:
                drops.add(new ItemStack(Material.COD, 1));
                break;
            case PUFFERFISH:
                drops.add(new ItemStack(Material.PUFFERFISH, 1));
                break;
            case RABBIT:
                drops.add(new ItemStack(Material.RABBIT_HIDE, 1));
                drops.add(new ItemStack(Material.RABBIT_FOOT, 1));
                drops.add(new ItemStack(Material.RABBIT, 1));
                break;
            case RAVAGER:
                drops.add(new ItemStack(Material.SADDLE, 1));
                break;
            case SALMON:
                drops.add(new ItemStack(Material.SALMON, 1));
                break;
            case SHEEP:
                drops.add(new ItemStack(Material.WHITE_WOOL, 1));
                drops.add(new ItemStack(Material.MUTTON, 1));
                break;
            case SHULKER:
                drops.add(new ItemStack(Material.SHULKER_SHELL, 1));
                break;
            case SILVERFISH:
                drops.add(new ItemStack(Material.GRAVEL, 1));
                break;
            case SKELETON:
                drops.add(new ItemStack(Material.BONE, 1));
                drops.add(new ItemStack(Material.ARROW, 1));
                break;
            case SKELETON_HORSE:
                drops.add(new ItemStack(Material.BONE, 1));
                break;
            case SLIME:
                drops.add(new ItemStack(Material.SLIME_BALL, 1));
                break;
            case SPIDER:
                drops.add(new ItemStack(Material.STRING, 1));
                drops.add(new ItemStack(Material.SPIDER_EYE, 1));
                break;
            case SQUID:
                drops.add(new ItemStack(Material.INK_SAC, 1));
                break;
            case STRAY:
                drops.add(new ItemStack(Material.BONE, 1));
                drops.add(new ItemStack(Material.ARROW, 1));
                drops.add(new ItemStack(Material.POTION, 1));
                break;
            case STRIDER:
                drops.add(new ItemStack(Material.STRING, 1));
                break;
            case TADPOLE:
                drops.add(new ItemStack(Material.SLIME_BALL, 1));
                break;
            case TRADER_LLAMA:
                drops.add(new ItemStack(Material.LEATHER, 1));
                break;
            case TROPICAL_FISH:
                drops.add(new ItemStack(Material.TROPICAL_FISH, 1));
                break;
            case TURTLE:
                drops.add(new ItemStack(Material.SEAGRASS, 1));
                break;
            case VEX:
                drops.add(new ItemStack(Material.IRON_SWORD, 1));
                break;
            case VILLAGER:
                drops.add(new ItemStack(Material.EMERALD, 1));
                break;
            case VINDICATOR:
                drops.add(new ItemStack(Material.EMERALD, 1));
                drops.add(new ItemStack(Material.IRON_AXE, 1));
                break;
            case WANDERING_TRADER:
                drops.add(new ItemStack(Material.LEAD, 1));
                break;
            case WARDEN:
                drops.add(new ItemStack(Material.SCULK_CATALYST, 1));
                break;
            case WITCH:
                drops.add(new ItemStack(Material.GLASS_BOTTLE, 1));
                drops.add(new ItemStack(Material.GLOWSTONE_DUST, 1));
                drops.add(new ItemStack(Material.GUNPOWDER, 1));
                drops.add(new ItemStack(Material.REDSTONE, 1));
                drops.add(new ItemStack(Material.SPIDER_EYE, 1));
                drops.add(new ItemStack(Material.SUGAR, 1));
                break;
            case WITHER_SKELETON:
                drops.add(new ItemStack(Material.BONE, 1));
                drops.add(new ItemStack(Material.WITHER_SKELETON_SKULL, 1));
                break;
            case WOLF:
                drops.add(new ItemStack(Material.BONE, 1));
                break;
            case ZOGLIN:
                drops.add(new ItemStack(Material.ROTTEN_FLESH, 1));
                break;
            case ZOMBIE:
                drops.add(new ItemStack(Material.ROTTEN_FLESH, 1));
                break;
            case ZOMBIE_HORSE:
                drops.add(new ItemStack(Material.ROTTEN_FLESH, 1));
                break;
            case ZOMBIFIED_PIGLIN:
                drops.add(new ItemStack(Material.GOLD_NUGGET, 1));
                drops.add(new ItemStack(Material.ROTTEN_FLESH, 1));
                break;

        }

        // A new list is built on each call, so callers may change the stacks without affecting
        // later calls.
        return drops;
    }

    /**
     * Maps an ore's material name to the item auto-smelting produces. Ores absent here never
     * auto-smelt.
     */
    private static Map<String, Material> createAutoSmeltMap() {
        Map<String, Material> map = new HashMap<>();
        // Keys must be the exact Material enum names, because handleOreMiner looks them up with
        // name().
        map.put("IRON_ORE", Material.IRON_INGOT);
        map.put("GOLD_ORE", Material.GOLD_INGOT);
        map.put("NETHER_GOLD_ORE", Material.GOLD_INGOT);
        map.put("ANCIENT_DEBRIS", Material.NETHERITE_SCRAP);
        // Copper and deepslate ores
        map.put("COPPER_ORE", Material.COPPER_INGOT);
        map.put("DEEPSLATE_IRON_ORE", Material.IRON_INGOT);
        map.put("DEEPSLATE_GOLD_ORE", Material.GOLD_INGOT);
        map.put("DEEPSLATE_COPPER_ORE", Material.COPPER_INGOT);
        return map;
    }

    /**
     * Reads skills.<configKey>.xp_per_action, defaulting to 1, so every action-based award is at
     * least 1 unless configured otherwise.
     */
    private int getConfigXp(Skill skill) {
        String key = skill.getConfigKey();
        // The same key pattern appears in the per-level bonus paths the handlers read, so a
        // skill's config key must match its section name in the config.
        return plugin.getConfig().getInt("skills." + key + ".xp_per_action", 1);
    }

    /**
     * Linear scan over ORES. Any ore not in that array gets no Ore Miner XP and can fall through
     * to the later block tests.
     */
    private boolean isOre(Material m) {
        // Check against the ORES array
        for (Material ore : ORES) {
            if (m == ore) return true;
        }
        return false;
    }

    /**
     * Matches by name suffix, so every material ending in _LOG, _STEM or _WOOD counts, stripped
     * variants included.
     */
    private boolean isLog(Material m) {
        // Logs, stems, wood blocks and mangrove roots
        return m.name().endsWith("_LOG") || m.name().endsWith("_STEM") || 
               m.name().endsWith("_WOOD") || m == Material.MANGROVE_ROOTS;
    }
    /**
     * Exact material list, with no check of crop age. Blocks like melon, pumpkin or cactus count
     * whenever broken.
     */
    private boolean isCrop(Material m) {
        // Any material not listed falls through to the excavation test in onBlockBreak.
        return m == Material.WHEAT || m == Material.CARROTS || m == Material.POTATOES || m == Material.BEETROOTS ||
               m == Material.MELON || m == Material.PUMPKIN || m == Material.SUGAR_CANE || m == Material.COCOA ||
               m == Material.NETHER_WART || m == Material.SWEET_BERRY_BUSH || m == Material.CACTUS || m == Material.KELP;
    }
    /**
     * Fixed set of soil-like blocks that trigger Excavator XP and bonus loot.
     */
    private boolean isExcavationMaterial(Material m) {
        // List of good blocks for excavation loot
        return m == Material.DIRT || m == Material.GRASS_BLOCK || m == Material.SAND || m == Material.GRAVEL ||
               m == Material.COARSE_DIRT || m == Material.PODZOL || m == Material.MYCELIUM || m == Material.RED_SAND ||
               m == Material.SOUL_SAND || m == Material.SOUL_SOIL || m == Material.CLAY;
    }

    /**
     * Update player speed based on Acrobat level
     */
    private void updatePlayerSpeed(Player player) {
        // Reads the Acrobat level straight from the skills config, not from SkillManager.
        String uuid = player.getUniqueId().toString();
        // A missing entry gives level 0, which resets walk speed to 0.2.
        int level = plugin.getSkillsConfig().getInt(uuid + ".Acrobat.level", 0);
        
        // 0.2 plus level times 0.001 by default, so level 100 gives 0.3. Math.min caps the result
        // at 1.0, the top of Bukkit's walk-speed range.
        if (level > 0) {
            // Calculate speed bonus based on level
            double speedBonus = level * plugin.getConfig().getDouble("skills.Acrobat.speed_bonus_per_level", 0.001);
            
            // Set custom walk speed
            player.setWalkSpeed((float)Math.min(0.2 + speedBonus, 1.0)); // Default walk speed is 0.2
        } else {
            // Reset to default if level is 0
            player.setWalkSpeed(0.2f);
        }
    }

    /**
     * Adds XP to one skill and promotes it as many times as the total allows. Level n needs 25 ×
     * (n + 1) XP to reach n + 1, and leftover XP carries over.
     */
    private void processXpGain(Player player, Skill skill, int xpToAdd) {
        // Get current XP and level from SkillManager
        int currentXp = plugin.getSkillManager().getSkillXp(player.getUniqueId(), skill);
        // Reads the current values from SkillManager, so it works on whatever SkillManager holds,
        // not on the skills config directly.
        int currentLevel = plugin.getSkillManager().getSkillLevel(player.getUniqueId(), skill);

        // Calculate XP required for next level
        int xpForNextLevel = 25 * (currentLevel + 1);
        
        // Add XP
        int newXp = currentXp + xpToAdd;
        // Starts from the current level so the loop below can raise it several steps in one call.
        int newLevel = currentLevel;

        // Check for level ups
        while (newXp >= xpForNextLevel) {
            // Example: level 2 with 70 XP gaining 10 gives 80, at least 75, so the level becomes 3
            // and 5 XP remains. The next threshold is 100.
            newLevel++;
            // Takes off the cost of the level just gained, so surplus XP counts toward the
            // following level.
            newXp -= xpForNextLevel;
            
            // Calculate XP needed for next level
            xpForNextLevel = 25 * (newLevel + 1);
            
            // Send level up message
            player.sendMessage(ChatColor.GREEN + "You leveled up your " + skill.getDisplayName() + " skill to level " + newLevel + "!");
            // The message and sound repeat once for each level gained within this call.
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
        }

        // Update SkillManager: the level first, since setSkillLevel resets the XP to 0
        plugin.getSkillManager().setSkillLevel(player.getUniqueId(), skill, newLevel);
        // Setting XP after the level keeps the leftover XP, which setSkillLevel would otherwise
        // reset.
        plugin.getSkillManager().setSkillXp(player.getUniqueId(), skill, newXp);
    }
}
