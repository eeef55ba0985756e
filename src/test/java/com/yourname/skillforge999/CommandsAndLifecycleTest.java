/*
 * Runs the plugin end to end on a test server: before each test it enables the plugin and joins
 * Alice and Bob, then sends commands through dispatchCommand. Each test checks the senders'
 * message logs, the open menus, the YAML files in the data folder or manager state. The helpers
 * here wrap dispatching, read the top inventory of the open view and strip colors from item lore,
 * so assertions compare plain text. start, restart, level, xp, dataFile, last and assertSaid are
 * inherited from PluginTestBase.
 */
package com.yourname.skillforge999;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.yourname.skillforge999.SkillManager.Skill;
import com.yourname.standin.StandInPlayer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Enable, saving, restart, the six commands and the two menus. */
class CommandsAndLifecycleTest extends PluginTestBase {
    /**
     * Reassigned in every setup, and again after a restart, because each join returns a new player
     * object.
     */
    StandInPlayer alice;
    StandInPlayer bob;

    @BeforeEach
    void enable() throws Exception {
        start();
        alice = server.join("Alice");
        bob = server.join("Bob");
    }

    /**
     * Ignores the boolean result; tests check the message logs instead.
     */
    void run(StandInPlayer player, String command) {
        server.dispatchCommand(player, command);
    }

    /**
     * The top inventory of the open view is the plugin's menu; the bottom one is the player's own
     * inventory.
     */
    Inventory menu(StandInPlayer player) {
        return player.getOpenInventory().getTopInventory();
    }

    /**
     * Throws if the slot is empty or its item has no lore, so call it only on filled item slots.
     */
    List<String> lore(Inventory menu, int slot) {
        return menu.getItem(slot).getItemMeta().getLore().stream().map(ChatColor::stripColor).toList();
    }

    /**
     * Checks one int and one double default in config.yml, that both data files exist right after
     * enable, and that all six names are bound. Dispatching from the console returns true even for
     * the player-only commands, because onCommand answers true for every known name.
     */
    @Test
    void enableWritesDefaultsAndDataFilesAndBindsTheSixCommands() throws Exception {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        assertEquals(1, config.getInt("skills.Merchant.xp_per_action", 0));
        assertEquals(0.005, config.getDouble("skills.Defense.damage_reduction_per_level", 0));
        assertTrue(dataFile("skills.yml").exists());
        assertTrue(dataFile("parties.yml").exists());
        for (String name : List.of("skillforge", "sf", "sfdebug", "party", "skill", "sfadmin")) {
            assertTrue(server.dispatchCommand(server.console, name), name);
        }
    }

    @Test
    void autosaveEveryMinuteAndSaveOnDisable() throws Exception {
        run(alice, "party create Raiders");
        // 1199 ticks leave parties.yml without the party; the 1200th tick, one minute at 20 ticks
        // a second, runs the autosave.
        for (int i = 0; i < 1199; i++) server.tick();
        assertFalse(Files.readString(dataFile("parties.yml").toPath()).contains("Raiders"));
        server.tick();
        assertTrue(Files.readString(dataFile("parties.yml").toPath()).contains("Raiders"));

        // A key set only in memory shows that shutdown writes skills.yml, since the file could not
        // have had it before.
        plugin.getSkillsConfig().set("marker", 7);
        server.shutdown();
        assertEquals(7, YamlConfiguration.loadConfiguration(dataFile("skills.yml")).getInt("marker", 0));
    }

    @Test
    void restartBringsBackPartiesAndInvites() throws Exception {
        run(alice, "party create Raiders");
        run(alice, "party invite Bob");
        // restart drops the running plugin, so a successful accept afterwards shows parties and
        // pending invites were read back from disk.
        restart();
        alice = server.join("Alice");
        bob = server.join("Bob");
        // The lowercase name must still find Raiders, so the test expects the named invite lookup
        // to ignore case.
        run(bob, "party accept raiders");
        assertSaid(bob.messages, "Bob has joined the party!");
        run(alice, "party");
        assertEquals(ChatColor.DARK_GRAY + "Party: Raiders", alice.getOpenInventory().getTitle());
    }

    @Test
    void skillsMenuShowsEachSkillWithLevelXpAndProgress() {
        // Level 3 with 5 of 100 XP must give one bar cell out of twenty, 5%, and a 3.0% double-ore
        // effect; slot 10 is where the test expects Ore Miner.
        level(alice, Skill.ORE_MINER, 3);
        plugin.getSkillManager().setSkillXp(alice.getUniqueId(), Skill.ORE_MINER, 5);
        run(alice, "sf");
        Inventory menu = menu(alice);
        assertEquals(ChatColor.DARK_GRAY + "SkillForge - Skills (Page 1)", alice.getOpenInventory().getTitle());
        assertEquals(List.of("Level: 3", "XP: 5/100", "[|                   ] 5%", "Effect: 3.0% chance for double ores"), lore(menu, 10));
        // Counts the slots whose item has lore and expects 19, one per skill; the stream assumes
        // every slot holds an item, since an empty slot would fail on getItemMeta.
        long skills = java.util.Arrays.stream(menu.getContents()).filter(i -> i.getItemMeta().getLore() != null).count();
        assertEquals(19, skills);

        alice.closeInventory();
        // The long command name must open the menu just as the alias does.
        run(alice, "skillforge");
        assertNotNull(alice.getOpenInventory());
    }

    @Test
    void skillListsTheSendersNineteenLevels() {
        level(alice, Skill.MERCHANT, 2);
        run(alice, "skill");
        // One header plus nineteen skill lines; Merchant's line comes last because the lines
        // follow enum order.
        assertEquals(20, alice.messages.size());
        assertEquals("Merchant: Level 2 (0 XP)", last(alice.messages));
    }

    @Test
    void sfdebugTogglesDebugModeForOperators() {
        // Op status gives the admin permission on this server; refusalsChangeNothing runs the same
        // command without it.
        alice.setOp(true);
        run(alice, "sfdebug");
        assertTrue(plugin.isDebugMode());
        run(alice, "sfdebug");
        assertFalse(plugin.isDebugMode());
        assertEquals("Debug mode disabled.", last(alice.messages));
    }

    @Test
    void partyCreate() {
        run(alice, "party create Raiders");
        assertEquals("You have created the party 'Raiders'!", last(alice.messages));
        assertEquals("Raiders", plugin.getPartyManager().getPlayerParty(alice.getUniqueId()).getName());
    }

    @Test
    void partyInviteFindsTheOnlinePlayer() {
        run(alice, "party create Raiders");
        run(alice, "party invite bob");
        assertSaid(bob.messages, "Alice has invited you to join their party 'Raiders'.");
        run(alice, "party invite Carol");
        assertEquals("Player 'Carol' not found.", last(alice.messages));
    }

    @Test
    void partyAcceptJoinsTheInvitersParty() {
        run(alice, "party create Raiders");
        run(alice, "party invite Bob");
        run(bob, "party accept");
        assertTrue(plugin.getPartyManager().getPlayerParty(alice.getUniqueId()).isMember(bob.getUniqueId()));
        assertEquals("[Party] Bob has joined the party!", last(alice.messages));

        // An invite to a party that is gone is dropped when tried, so another leader can invite.
        StandInPlayer carol = server.join("Carol");
        run(alice, "party invite Carol");
        run(alice, "party disband");
        // Carol accepts after the party is gone, which must clear her invite for Bob's invite
        // below to go through.
        run(carol, "party accept");
        run(bob, "party create Wolves");
        run(bob, "party invite Carol");
        // The success reply shows Carol no longer counts as invited.
        assertEquals("You have invited Carol to your party.", last(bob.messages));
    }

    @Test
    void partyLeave() {
        run(alice, "party create Raiders");
        run(alice, "party invite Bob");
        run(bob, "party accept");
        run(bob, "party leave");
        assertEquals("You have left the party.", last(bob.messages));
        assertNull(plugin.getPartyManager().getPlayerParty(bob.getUniqueId()));
        assertEquals("[Party] Bob has left the party.", last(alice.messages));
    }

    @Test
    void partyDisband() {
        run(alice, "party create Raiders");
        run(alice, "party invite Bob");
        run(bob, "party accept");
        run(alice, "party disband");
        assertEquals("[Party] The party has been disbanded by Alice.", last(bob.messages));
        assertNull(plugin.getPartyManager().getPlayerParty(alice.getUniqueId()));
        assertNull(plugin.getPartyManager().getPlayerParty(bob.getUniqueId()));
    }

    @Test
    void partyMenuShowsOnlineMembersWithLeaderFlagAndLevels() {
        level(bob, Skill.FARMER, 4);
        run(alice, "party create Raiders");
        run(alice, "party invite Bob");
        run(bob, "party accept");
        run(alice, "party");
        Inventory menu = menu(alice);
        assertEquals(ChatColor.DARK_GRAY + "Party: Raiders", alice.getOpenInventory().getTitle());
        // The leader's head sits in slot 0 and Bob's in slot 1.
        assertEquals(Material.PLAYER_HEAD, menu.getItem(1).getType());
        List<String> bobLore = lore(menu, 1);
        // Twenty lore lines, with the leader flag at index 0 and Farmer at index 3; a change to
        // the lore layout must move these indexes too.
        assertEquals(20, bobLore.size());
        assertEquals("Leader: No", bobLore.get(0));
        assertEquals("Farmer: 4", bobLore.get(3));
        assertEquals("Leader: Yes", lore(menu, 0).get(0));
    }

    @Test
    void sfadminSetsLevelAndXpBySkillNameOrKey() {
        // The console passes the permission check; the lowercase player name, the enum name, the
        // config key and the capital SETXP all resolve.
        server.dispatchCommand(server.console, "sfadmin setlevel alice ore_miner 4");
        server.dispatchCommand(server.console, "sfadmin SETXP Alice oreminer 12");
        assertEquals(4, plugin.getSkillManager().getSkillLevel(alice.getUniqueId(), Skill.ORE_MINER));
        assertEquals(12, xp(alice, Skill.ORE_MINER));
        assertEquals("Set Alice's Ore Miner XP to 12.", last(server.consoleMessages));
    }

    @Test
    void refusalsChangeNothing() {
        run(bob, "party accept");
        assertEquals("You have no pending party invites.", last(bob.messages));

        // Each refusal stops at its own check: Mining is neither an enum name nor a config key,
        // "four" gets past the player and skill checks and then fails to parse, and Carol is
        // offline.
        server.dispatchCommand(server.console, "sfadmin setlevel Alice Mining 4");
        assertEquals("Unknown skill 'Mining'.", last(server.consoleMessages));
        server.dispatchCommand(server.console, "sfadmin setlevel Alice OreMiner four");
        assertEquals("'four' is not a number.", last(server.consoleMessages));
        server.dispatchCommand(server.console, "sfadmin setlevel Carol OreMiner 4");
        assertEquals("Player 'Carol' not found.", last(server.consoleMessages));
        // None of the three refused commands changed the level.
        assertEquals(0, plugin.getSkillManager().getSkillLevel(alice.getUniqueId(), Skill.ORE_MINER));

        // Alice is not op here, so both admin commands are refused, debug stays off and her level
        // stays 0.
        run(alice, "sfdebug");
        run(alice, "sfadmin setlevel Alice OreMiner 4");
        assertFalse(plugin.isDebugMode());
        assertEquals(0, plugin.getSkillManager().getSkillLevel(alice.getUniqueId(), Skill.ORE_MINER));
        assertEquals("You don't have permission to use this command.", last(alice.messages));

        // join is not a subcommand, so it falls through to the usage line.
        run(alice, "party join Raiders");
        assertTrue(last(alice.messages).startsWith("Usage: /party"));
        // The console is not a player, so the menu command refuses it.
        server.dispatchCommand(server.console, "sf");
        assertEquals("Only players can use this command.", last(server.consoleMessages));
    }

    @Test
    void skillsMenuClicksAreCancelledAndTheBarrierCloses() {
        run(alice, "sf");
        // Slot 53, the last of the menu, holds filler glass. A click on a skill slot is cancelled
        // and leaves the menu open, while slot 49 is the barrier that closes it.
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, menu(alice).getItem(53).getType());
        assertTrue(server.click(alice, 10).isCancelled());
        assertNotNull(alice.getOpenInventory());
        InventoryClickEvent close = server.click(alice, 49);
        assertTrue(close.isCancelled());
        assertNull(alice.getOpenInventory());
    }

    @Test
    void partyMenuClicksAreCancelled() {
        run(alice, "party create Raiders");
        run(alice, "party");
        // The cancelled click must leave the leader's head in place.
        assertTrue(server.click(alice, 0).isCancelled());
        assertEquals(Material.PLAYER_HEAD, menu(alice).getItem(0).getType());
    }
}
