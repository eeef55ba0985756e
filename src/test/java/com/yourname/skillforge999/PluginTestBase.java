package com.yourname.skillforge999;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import com.yourname.skillforge999.SkillManager.Skill;
import com.yourname.standin.StandInPlayer;
import com.yourname.standin.StandInServer;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.io.TempDir;

/**
 * Enables the real SkillForge999 on the stand-in server, as the server does, with its data folder
 * in a temporary plugins folder. Perks are set in the data folder's config.yml before enable.
 */
abstract class PluginTestBase {
    /**
     * JUnit gives each test its own empty folder, so files written in one test never reach
     * another.
     */
    @TempDir
    Path plugins;
    StandInServer server;
    SkillForge999 plugin;

    File dataFile(String name) {
        return plugins.resolve("SkillForge999").resolve(name).toFile();
    }

    /** Writes config.yml with these "Skill.key", value pairs under skills. */
    void config(Object... keysAndValues) throws Exception {
        YamlConfiguration config = new YamlConfiguration();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Keys and values alternate, and the dot in a key nests it:
            // config("TreeFeller.xp_per_action", 40) gives skills: TreeFeller: xp_per_action: 40.
            config.set("skills." + keysAndValues[i], keysAndValues[i + 1]);
        }
        // save creates the SkillForge999 folder if it is missing, so this can run before the
        // plug-in ever has.
        config.save(dataFile("config.yml"));
    }

    void start() throws Exception {
        server = new StandInServer(plugins.toFile(), false);
        plugin = (SkillForge999) server.load(getClass().getClassLoader());
    }

    void restart() throws Exception {
        server.shutdown();
        start();
    }

    void level(StandInPlayer player, Skill skill, int level) {
        plugin.getSkillManager().setSkillLevel(player.getUniqueId(), skill, level);
    }

    int xp(StandInPlayer player, Skill skill) {
        return plugin.getSkillManager().getSkillXp(player.getUniqueId(), skill);
    }

    static String strip(String message) {
        return ChatColor.stripColor(message);
    }

    static String last(List<String> messages) {
        return messages.isEmpty() ? null : strip(messages.get(messages.size() - 1));
    }

    static void assertSaid(List<String> messages, String text) {
        assertTrue(messages.stream().anyMatch(m -> strip(m).contains(text)), () -> "no \"" + text + "\" in " + messages);
    }
}
