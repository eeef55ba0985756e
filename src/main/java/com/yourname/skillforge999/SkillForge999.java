/*
 * Plugin entry point: on enable it prepares the data folder and skills.yml, builds the skill and
 * party managers, routes six commands to one executor, registers the listeners and starts a
 * once-a-minute save. Other code reaches the shared state through the static getPlugin accessor
 * and the manager getters. onDisable writes skills.yml and parties.yml a last time.
 */
package com.yourname.skillforge999;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class SkillForge999 extends JavaPlugin {
    
    private YamlConfiguration skillsConfig;
    private File skillsFile;
    /**
     * Not persisted, so it starts off on each enable; in the code here it only adds save logging
     * and stack traces.
     */
    private boolean debugMode = false;
    
    /**
     * Set at the start of onEnable; getPlugin returns null before that.
     */
    private static SkillForge999 plugin;
    private SkillManager skillManager;
    private PartyManager partyManager;
    private Commands commands;
    private Listeners listeners;
    
    public static SkillForge999 getPlugin() {
        return plugin;
    }
    
    @Override
    public void onEnable() {
        plugin = this;
        
        // Initialize config first
        saveDefaultConfig();
        reloadConfig();
        
        // Initialize data folder
        if (!getDataFolder().exists()) {
            getDataFolder().mkdir();
        }
        
        // Initialize skills config
        skillsFile = new File(getDataFolder(), "skills.yml");
        // If skills.yml cannot be created, onEnable returns here with the managers, commands,
        // listeners and autosave task unset, which is why onDisable checks for nulls.
        if (!skillsFile.exists()) {
            try {
                skillsFile.createNewFile();
            } catch (IOException e) {
                getLogger().severe("Could not create skills.yml!");
                return;
            }
        }
        // Skill data lives in this in-memory config until saveSkillsConfig writes it back.
        skillsConfig = YamlConfiguration.loadConfiguration(skillsFile);
        
        // Initialize managers
        skillManager = new SkillManager(this);
        partyManager = new PartyManager(this);
        
        // Register commands
        commands = new Commands(this);
        // All six command names share the single Commands executor.
        getCommand("skillforge").setExecutor(commands);
        getCommand("sf").setExecutor(commands);
        getCommand("sfdebug").setExecutor(commands);
        getCommand("party").setExecutor(commands);
        getCommand("skill").setExecutor(commands);
        getCommand("sfadmin").setExecutor(commands);
        
        // Register event listeners
        listeners = new Listeners(this);
        getServer().getPluginManager().registerEvents(listeners, this);
        
        // Schedule periodic saving
        startAutoSaveTask();
        
        getLogger().info("SkillForge999 enabled successfully!");
    }
    
    @Override
    public void onDisable() {
        // Save all configs
        // Either is null when onEnable stopped early, so there is nothing loaded to save.
        if (skillsConfig != null) saveSkillsConfig();
        if (partyManager != null) partyManager.saveParties();
        
        getLogger().info("SkillForge999 disabled successfully!");
    }
    
    // Config getters and setters
    public YamlConfiguration getSkillsConfig() {
        return skillsConfig;
    }
    
    /**
     * A failed save is logged and swallowed; the stack trace prints only in debug mode.
     */
    public void saveSkillsConfig() {
        try {
            skillsConfig.save(skillsFile);
            if (debugMode) {
                getLogger().info("Saved skills.yml successfully");
            }
        } catch (IOException e) {
            getLogger().severe("Could not save skills.yml!");
            if (debugMode) {
                e.printStackTrace();
            }
        }
    }
    
    public boolean isDebugMode() {
        return debugMode;
    }
    
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
    
    // Manager getters
    public SkillManager getSkillManager() {
        return skillManager;
    }
    
    public PartyManager getPartyManager() {
        return partyManager;
    }
    
    // Auto-save task
    private void startAutoSaveTask() {
        // runTaskTimer runs on the main server thread, first after 1200 ticks and then every 1200
        // ticks, which is 60 seconds at 20 ticks per second, saving skills before parties.
        new BukkitRunnable() {
            @Override
            public void run() {
                saveSkillsConfig();
                partyManager.saveParties();
            }
        }.runTaskTimer(this, 20 * 60, 20 * 60); // 1 minute intervals (20 ticks per second)
    }
}
