/*
 * Tests how TreeFeller XP from breaking oak logs builds up into levels. Each test sets the XP per
 * log in config, starts the plug-in with one player and fires block break events for her. It then
 * reads back her XP, level, messages and sounds.
 */
package com.yourname.skillforge999;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.yourname.skillforge999.SkillManager.Skill;
import com.yourname.standin.StandInPlayer;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.Test;

/** XP adds up and carries over, with one message and sound per level gained. */
class XpGainTest extends PluginTestBase {

    StandInPlayer chopper(int xpPerLog) throws Exception {
        config("TreeFeller.xp_per_action", xpPerLog);
        start();
        return server.join("Alice");
    }

    void chopLog(StandInPlayer player) {
        // One block is reused and reset to an oak log each time, so every chop breaks a log.
        Block log = server.getWorld().getBlockAt(1, 64, 1);
        log.setType(Material.OAK_LOG);
        server.callEvent(new BlockBreakEvent(log, player));
    }

    @Test
    void gainsAddUp() throws Exception {
        StandInPlayer alice = chopper(1);
        chopLog(alice);
        Thread.sleep(60);
        chopLog(alice);
        assertEquals(2, xp(alice, Skill.TREE_FELLER));
        assertEquals(0, plugin.getSkillManager().getSkillLevel(alice.getUniqueId(), Skill.TREE_FELLER));
    }

    @Test
    void leftoverXpCarriesOverWithOneMessageAndSound() throws Exception {
        StandInPlayer alice = chopper(40);
        plugin.getSkillManager().setSkillXp(alice.getUniqueId(), Skill.TREE_FELLER, 20);
        chopLog(alice);
        assertEquals(1, plugin.getSkillManager().getSkillLevel(alice.getUniqueId(), Skill.TREE_FELLER));
        // The 20 stored plus 40 from the log makes 60, and reaching level 1 leaves 35, so level 1
        // costs 25.
        assertEquals(35, xp(alice, Skill.TREE_FELLER));
        // The list holds only this line, so joining and setting XP send her nothing.
        assertEquals(List.of("You leveled up your Tree Feller skill to level 1!"), alice.messages.stream().map(PluginTestBase::strip).toList());
        assertEquals(List.of(Sound.ENTITY_PLAYER_LEVELUP), alice.sounds);
    }

    @Test
    void aGainPastTwoLevelsSendsTwoMessages() throws Exception {
        StandInPlayer alice = chopper(100);
        chopLog(alice);
        assertEquals(2, plugin.getSkillManager().getSkillLevel(alice.getUniqueId(), Skill.TREE_FELLER));
        // With level 1 at 25, the 100 XP pays 25 and then 50 for level 2, which leaves 25.
        assertEquals(25, xp(alice, Skill.TREE_FELLER));
        assertEquals(2, alice.messages.size());
        assertEquals("You leveled up your Tree Feller skill to level 2!", last(alice.messages));
    }
}
