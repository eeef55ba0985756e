/*
 * Fires at the plugin the events the server would fire for joins and skill actions, then checks
 * XP, drops, damage, messages and the saved data. Each test calls play first, which applies its
 * perk settings before enabling and gives Alice level 1 in the skills under test. Chances are set
 * to 100 per level so that at level 1 the test can expect the bonus every time. Several tests
 * sleep 60 ms between actions: the tests expect XP gains that follow too closely to be dropped, as
 * two quick ore breaks earn XP only once.
 */
package com.yourname.skillforge999;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.yourname.skillforge999.SkillManager.Skill;
import com.yourname.standin.StandInInventory;
import com.yourname.standin.StandInPlayer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BrewingStand;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Wolf;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceExtractEvent;
import org.bukkit.event.inventory.TradeSelectEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Joining and each skill, from the event the server fires to its result. */
class PlayTest extends PluginTestBase {
    /**
     * Null until play runs; every test calls play first.
     */
    StandInPlayer alice;

    /** Enables with these perk settings and has Alice join at level 1 in each skill given. */
    void play(Object[] perks, Skill... skills) throws Exception {
        // Perk settings come before start, so the plugin reads them as it enables.
        config(perks);
        start();
        alice = server.join("Alice");
        for (Skill skill : skills) level(alice, skill, 1);
    }

    static Object[] perks(Object... keysAndValues) {
        // The varargs list alternates key and value, with keys such as
        // "OreMiner.double_drop_chance_per_level".
        return keysAndValues;
    }

    Block block(Material type) {
        // Every call reuses this one position, so a new type replaces the previous block.
        Block block = server.getWorld().getBlockAt(3, 64, 3);
        block.setType(type);
        return block;
    }

    BlockBreakEvent breakBlock(Material type) {
        BlockBreakEvent event = new BlockBreakEvent(block(type), alice);
        server.callEvent(event);
        return event;
    }

    /** The item stacks dropped in the world. */
    List<ItemStack> drops() {
        // Only dropped item entities count; with no drops the list is empty.
        List<ItemStack> drops = new ArrayList<>();
        for (Entity entity : server.getWorld().getEntities()) {
            if (entity instanceof Item) drops.add(((Item) entity).getItemStack());
        }
        return drops;
    }

    <T extends Entity> T spawn(EntityType type) {
        // Unchecked cast to the caller's target type; a wrong type fails with ClassCastException
        // at the caller's assignment.
        @SuppressWarnings("unchecked")
        T entity = (T) server.getWorld().spawnEntity(alice.getLocation(), type);
        return entity;
    }

    void assertDropped(Material type, int amount) {
        // The supplier builds the drop listing only when the assertion fails.
        assertTrue(drops().stream().anyMatch(d -> d.getType() == type && d.getAmount() == amount), () -> "drops " + drops());
    }

    @Test
    void joinWritesNineteenSkillsAtZeroAndSetsWalkSpeedFromAcrobat() throws Exception {
        // With no perks or levels, a join alone must write 19 skill sections at level 0 and XP 0
        // to skills.yml and leave the walk speed at 0.2.
        play(perks());
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(dataFile("skills.yml"));
        String uuid = alice.getUniqueId().toString();
        assertEquals(19, saved.getConfigurationSection(uuid).getKeys(false).size());
        assertEquals(0, saved.getInt(uuid + ".Merchant.level", -1));
        assertEquals(0, saved.getInt(uuid + ".Merchant.xp", -1));
        assertEquals(0.2f, alice.getWalkSpeed());

        // Walk speed is set on join, so Acrobat 100 shows as 0.3 only after Alice joins again.
        level(alice, Skill.ACROBAT, 100);
        assertEquals(0.3f, server.join("Alice").getWalkSpeed(), 1e-6);
    }

    @Test
    void oreMinerXpAndDoubleDrop() throws Exception {
        play(perks("OreMiner.double_drop_chance_per_level", 100), Skill.ORE_MINER);
        // The test expects one iron ore item of amount 1 in the world for the double drop.
        breakBlock(Material.IRON_ORE);
        assertEquals(1, xp(alice, Skill.ORE_MINER));
        assertDropped(Material.IRON_ORE, 1);
    }

    @Test
    void smeltingExpertAutoSmeltsOresWithXpForBoth() throws Exception {
        play(perks("OreMiner.double_drop_chance_per_level", 100, "SmeltingExpert.auto_smelt_chance_per_level", 100),
                Skill.ORE_MINER, Skill.SMELTING_EXPERT);
        // With auto-smelt, the event's own drops are turned off and a single gold ingot is
        // dropped, even though double drop is also at 100; both skills gain one XP.
        BlockBreakEvent event = breakBlock(Material.GOLD_ORE);
        assertFalse(event.isDropItems());
        assertEquals(1, xp(alice, Skill.ORE_MINER));
        assertEquals(1, xp(alice, Skill.SMELTING_EXPERT));
        assertEquals(Material.GOLD_INGOT, drops().get(0).getType());
        assertEquals(1, drops().size());
    }

    @Test
    void treeFellerXpAndExtraLogs() throws Exception {
        play(perks("TreeFeller.double_drop_chance_per_level", 100), Skill.TREE_FELLER);
        breakBlock(Material.OAK_LOG);
        assertEquals(1, xp(alice, Skill.TREE_FELLER));
        assertDropped(Material.OAK_LOG, 1);
    }

    @Test
    void farmerXpAndExtraCrops() throws Exception {
        play(perks("Farmer.double_drop_chance_per_level", 100), Skill.FARMER);
        breakBlock(Material.WHEAT);
        assertEquals(1, xp(alice, Skill.FARMER));
        assertDropped(Material.WHEAT, 1);
    }

    @Test
    void excavatorXpAndBonusLoot() throws Exception {
        play(perks("Excavator.bonus_loot_chance_per_level", 100), Skill.EXCAVATOR);
        breakBlock(Material.GRAVEL);
        assertEquals(1, xp(alice, Skill.EXCAVATOR));
        // The bonus is one item picked from these six materials, so the test checks membership
        // rather than a type.
        Set<Material> loot = Set.of(Material.BONE, Material.ROTTEN_FLESH, Material.LEATHER, Material.IRON_NUGGET,
                Material.EMERALD, Material.DIAMOND);
        assertEquals(1, drops().size());
        assertTrue(loot.contains(drops().get(0).getType()));
    }

    @Test
    void smeltingExpertXpTimesFurnaceXp() throws Exception {
        play(perks("SmeltingExpert.xp_per_action", 2));
        // With 2 XP per action and a count of 3 here, the expected Smelting Expert XP is 6.
        server.callEvent(new FurnaceExtractEvent(alice, block(Material.FURNACE), Material.IRON_INGOT, 3, 3));
        assertEquals(6, xp(alice, Skill.SMELTING_EXPERT));
    }

    @Test
    void fishermanXpAndDoubleCatch() throws Exception {
        play(perks("Fisherman.double_catch_chance_per_level", 100), Skill.FISHERMAN);
        Item fish = server.getWorld().dropItemNaturally(alice.getLocation(), new ItemStack(Material.COD));
        server.callEvent(new PlayerFishEvent(alice, fish, PlayerFishEvent.State.CAUGHT_FISH));
        assertEquals(1, xp(alice, Skill.FISHERMAN));
        // The double catch must grow the caught stack from 1 to 2 rather than drop a second item.
        assertEquals(2, fish.getItemStack().getAmount());
    }

    @Test
    void alchemistCreditsTheLastUserOfTheStand() throws Exception {
        play(perks("Alchemist.double_potion_chance_per_level", 100), Skill.ALCHEMIST);
        Block stand = block(Material.BREWING_STAND);
        // Interacting with the stand records Alice as its user; the BrewEvent carries no player,
        // so XP and the extra potion go to that recorded user.
        server.callEvent(new PlayerInteractEvent(alice, stand));
        List<ItemStack> results = List.of(new ItemStack(Material.POTION), new ItemStack(Material.POTION));
        server.callEvent(new BrewEvent(stand, ((BrewingStand) stand.getState()).getInventory(), results, 10));
        assertEquals(1, xp(alice, Skill.ALCHEMIST));
        // Two results still yield only one extra potion.
        assertEquals(1, drops().size());
        assertDropped(Material.POTION, 1);
    }

    @Test
    void swordsmanXpAndDamageBonus() throws Exception {
        play(perks("Swordsman.damage_bonus_per_level", 2.0), Skill.SWORDSMAN);
        alice.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(alice, spawn(EntityType.ZOMBIE), DamageCause.ENTITY_ATTACK, 5);
        server.callEvent(hit);
        assertEquals(1, xp(alice, Skill.SWORDSMAN));
        // 5 base damage plus 2.0 per level at level 1 gives 7.
        assertEquals(7.0, hit.getDamage(), 1e-9);
    }

    @Test
    void hunterXpAndExtraDropsNextTickOnTheKillingHit() throws Exception {
        play(perks("Hunter.double_drop_chance_per_level", 100), Skill.HUNTER);
        // A 1-damage hit gives XP but no drops, even after a tick.
        server.callEvent(new EntityDamageByEntityEvent(alice, spawn(EntityType.COW), DamageCause.ENTITY_ATTACK, 1));
        assertEquals(1, xp(alice, Skill.HUNTER));
        server.tick();
        assertTrue(drops().isEmpty());
        // The sleep lets the second hit's XP count.
        Thread.sleep(60);
        // The 20-damage hit must drop nothing at once; the extra leather and beef appear only
        // after the next tick.
        server.callEvent(new EntityDamageByEntityEvent(alice, spawn(EntityType.COW), DamageCause.ENTITY_ATTACK, 20));
        assertTrue(drops().isEmpty());
        server.tick();
        assertDropped(Material.LEATHER, 1);
        assertDropped(Material.BEEF, 1);
    }

    @Test
    void archerXpDoubleDamageAndArrowBack() throws Exception {
        play(perks("Archer.double_damage_chance_per_level", 100, "Archer.arrow_retrieval_chance_multiplier", 100), Skill.ARCHER);
        Arrow arrow = spawn(EntityType.ARROW);
        arrow.setShooter(alice);
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(arrow, spawn(EntityType.SKELETON), DamageCause.PROJECTILE, 4);
        server.callEvent(hit);
        assertEquals(1, xp(alice, Skill.ARCHER));
        // XP goes to the arrow's shooter; double damage turns 4 into 8, and retrieval drops one
        // arrow.
        assertEquals(8.0, hit.getDamage(), 1e-9);
        assertDropped(Material.ARROW, 1);
    }

    @Test
    void beastmasterPetDamageTamingHealthAndTwins() throws Exception {
        play(perks("Beastmaster.bonus_damage_per_level", 3.0, "Beastmaster.bonus_health_per_level", 5.0,
                "Beastmaster.twin_chance_per_level", 100), Skill.BEASTMASTER);
        Wolf wolf = spawn(EntityType.WOLF);
        server.callEvent(new EntityTameEvent(wolf, alice));
        // The owner is set after the event; the bite below needs it to credit Alice, as the
        // ownerless wolf in the last test shows.
        wolf.setOwner(alice);
        assertEquals(1, xp(alice, Skill.BEASTMASTER));
        assertEquals(25.0, wolf.getHealth(), 1e-9);

        EntityDamageByEntityEvent bite = new EntityDamageByEntityEvent(wolf, spawn(EntityType.ZOMBIE), DamageCause.ENTITY_ATTACK, 4);
        server.callEvent(bite);
        // 4 damage plus 3.0 per level at level 1 gives 7.
        assertEquals(7.0, bite.getDamage(), 1e-9);

        // The sleep lets breeding earn the second XP.
        Thread.sleep(60);
        LivingEntity calf = spawn(EntityType.COW);
        server.callEvent(new EntityBreedEvent(calf, null, null, alice, new ItemStack(Material.WHEAT), 1));
        assertEquals(2, xp(alice, Skill.BEASTMASTER));
        // The twin chance adds one cow beside the calf, for two cows in the world.
        assertEquals(2, server.getWorld().getEntities().stream().filter(e -> e.getType() == EntityType.COW).count());
    }

    @Test
    void acrobatXpPerFallDamageAndReducedFall() throws Exception {
        play(perks());
        level(alice, Skill.ACROBAT, 10);
        EntityDamageEvent fall = new EntityDamageEvent(alice, DamageCause.FALL, 10);
        server.callEvent(fall);
        // Fall XP equals the damage taken, 10 here, and level 10 cuts 10 damage to 9, a 10% cut.
        assertEquals(10, xp(alice, Skill.ACROBAT));
        assertEquals(9.0, fall.getDamage(), 1e-9);
    }

    @Test
    void defenseXpAndReducedDamage() throws Exception {
        play(perks());
        level(alice, Skill.DEFENSE, 20);
        EntityDamageEvent burn = new EntityDamageEvent(alice, DamageCause.FIRE, 10);
        server.callEvent(burn);
        assertEquals(1, xp(alice, Skill.DEFENSE));
        // Level 20 times the default 0.005 per level gives 0.1, cutting 10 fire damage to 9, while
        // XP is 1 per hit.
        assertEquals(9.0, burn.getDamage(), 1e-9);
    }

    @Test
    void looterXpAndBonusLootNextTick() throws Exception {
        play(perks("Looter.bonus_loot_chance_per_level", 100), Skill.LOOTER);
        Chest chest = (Chest) block(Material.CHEST).getState();
        chest.getInventory().setItem(4, new ItemStack(Material.DIAMOND, 5));
        alice.openInventory(chest.getInventory());
        // Opening the chest gives XP at once; the bonus diamonds show up as a drop only after a
        // tick, at most 2 from the stack of 5.
        assertEquals(1, xp(alice, Skill.LOOTER));
        server.tick();
        assertEquals(Material.DIAMOND, drops().get(0).getType());
        assertTrue(drops().get(0).getAmount() <= 2);
    }

    @Test
    void recyclerXpAndRefund() throws Exception {
        play(perks("Recycler.refund_chance_per_level", 100), Skill.RECYCLER);
        StandInInventory.Crafting grid = new StandInInventory.Crafting();
        grid.setItem(0, new ItemStack(Material.DIAMOND_PICKAXE));
        for (int slot = 1; slot <= 3; slot++) grid.setItem(slot, new ItemStack(Material.DIAMOND));
        // Twelve crafts with a sleep before each, so all twelve earn XP; the refunds stack as
        // diamonds in slot 0, at least one per craft.
        for (int craft = 0; craft < 12; craft++) {
            Thread.sleep(60);
            server.callEvent(new CraftItemEvent(new StandInInventory.View(grid, alice), 0));
        }
        assertEquals(12, xp(alice, Skill.RECYCLER));
        assertEquals(Material.DIAMOND, alice.getInventory().getItem(0).getType());
        assertTrue(alice.getInventory().getItem(0).getAmount() >= 12);
        assertEquals(null, alice.getInventory().getItem(1), "only the materials come back");
    }

    @Test
    void enchanterXpCostReductionAndImprovement() throws Exception {
        play(perks("Enchanter.cost_reduction_per_level", 0.5, "Enchanter.enchantment_improvement_chance_per_level", 100),
                Skill.ENCHANTER);
        // A mutable map, because the handler raises levels in place and Map.of would throw on
        // change.
        Map<Enchantment, Integer> enchants = new HashMap<>(Map.of(Enchantment.SHARPNESS, 2, Enchantment.SILK_TOUCH, 1));
        EnchantItemEvent event = new EnchantItemEvent(alice, block(Material.ENCHANTING_TABLE), new ItemStack(Material.IRON_SWORD), 30, enchants);
        server.callEvent(event);
        assertEquals(1, xp(alice, Skill.ENCHANTER));
        // Cost reduction of 0.5 per level halves 30 to 15 at level 1; Sharpness goes from 2 to 3
        // while Silk Touch stays at 1.
        assertEquals(15, event.getExpLevelCost());
        assertEquals(Map.of(Enchantment.SHARPNESS, 3, Enchantment.SILK_TOUCH, 1), enchants);
        assertSaid(alice.messages, "Your Enchanter skill improved SHARPNESS to level 3!");
        assertEquals("Enchanter skill active! Level: 1. XP cost reduced!", last(alice.messages));
    }

    @Test
    void riderXpOnMountingAnAnimal() throws Exception {
        play(perks(), Skill.RIDER);
        Horse horse = spawn(EntityType.HORSE);
        server.callEvent(new VehicleEnterEvent(horse, alice));
        assertEquals(1, xp(alice, Skill.RIDER));
        assertEquals("Rider skill active! Level: 1", last(alice.messages));
    }

    @Test
    void demolitionistXpForPlayerLitTnt() throws Exception {
        play(perks(), Skill.DEMOLITIONIST);
        TNTPrimed tnt = spawn(EntityType.TNT);
        // setSource marks Alice as the one who lit the TNT, which is how the explosion is credited
        // to her.
        tnt.setSource(alice);
        server.callEvent(new EntityExplodeEvent(tnt, tnt.getLocation(), new ArrayList<>(), 4f));
        assertEquals(1, xp(alice, Skill.DEMOLITIONIST));
        assertEquals("Demolitionist skill active! Level: 1", last(alice.messages));
    }

    @Test
    void merchantXpOnChoosingATrade() throws Exception {
        play(perks(), Skill.MERCHANT);
        StandInInventory trades = new StandInInventory(null, 3, "Villager");
        // Selecting trade 0 in the view over this inventory credits Merchant to the view's player.
        server.callEvent(new TradeSelectEvent(new StandInInventory.View(trades, alice), 0));
        assertEquals(1, xp(alice, Skill.MERCHANT));
        assertEquals("Merchant skill active! Level: 1", last(alice.messages));
    }

    @Test
    void vanillaXpPickupOnlyStampsTheThrottle() throws Exception {
        play(perks());
        // Vanilla XP pickup gives no skill XP but counts as a recent gain, so the log broken right
        // after earns nothing.
        server.callEvent(new PlayerExpChangeEvent(alice, 30));
        breakBlock(Material.OAK_LOG);
        for (Skill skill : Skill.values()) assertEquals(0, xp(alice, skill), skill.name());
    }

    @Test
    void silkTouchCancelledAndThrottledBreaksGiveNothing() throws Exception {
        // A silk-touch break and a cancelled break must give neither XP nor drops.
        play(perks("OreMiner.double_drop_chance_per_level", 100), Skill.ORE_MINER);
        ItemStack silkPick = new ItemStack(Material.DIAMOND_PICKAXE);
        silkPick.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 1);
        alice.getInventory().setItemInMainHand(silkPick);
        breakBlock(Material.DIAMOND_ORE);
        alice.getInventory().setItemInMainHand(null);
        BlockBreakEvent cancelled = new BlockBreakEvent(block(Material.DIAMOND_ORE), alice);
        cancelled.setCancelled(true);
        server.callEvent(cancelled);
        assertEquals(0, xp(alice, Skill.ORE_MINER));
        assertTrue(drops().isEmpty());

        // Two breaks with no pause: only the first earns XP and a bonus drop.
        breakBlock(Material.DIAMOND_ORE);
        breakBlock(Material.DIAMOND_ORE);
        assertEquals(1, xp(alice, Skill.ORE_MINER));
        assertEquals(1, drops().size());
    }

    @Test
    void brewWithNoRecordedUserAndPetWithNoOwnerGetNothing() throws Exception {
        play(perks("Alchemist.double_potion_chance_per_level", 100, "Beastmaster.bonus_damage_per_level", 3.0),
                Skill.ALCHEMIST, Skill.BEASTMASTER);
        Block stand = block(Material.BREWING_STAND);
        List<ItemStack> results = List.of(new ItemStack(Material.POTION));
        // No interact event came first, so no user is recorded and the brew gives nothing.
        server.callEvent(new BrewEvent(stand, ((BrewingStand) stand.getState()).getInventory(), results, 10));
        assertEquals(0, xp(alice, Skill.ALCHEMIST));
        assertTrue(drops().isEmpty());

        // A wolf with no owner keeps its 4 damage.
        EntityDamageByEntityEvent bite = new EntityDamageByEntityEvent(spawn(EntityType.WOLF), spawn(EntityType.ZOMBIE), DamageCause.ENTITY_ATTACK, 4);
        server.callEvent(bite);
        assertEquals(4.0, bite.getDamage(), 1e-9);
    }
}
