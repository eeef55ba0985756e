/*
 * Routes each call by the command's registered name to a handler. The menu, level list and party
 * commands need a player sender, and debug and admin need the admin permission; each guard sends
 * its own refusal. Handlers read and change state only through the plugin's skill and party
 * managers and its debug flag, so the executor keeps nothing but the plugin reference. Every
 * listed name returns true, even on bad arguments or a refused sender, so the server never adds
 * its own usage text.
 */
package com.yourname.skillforge999;

import java.util.Map;

import com.yourname.skillforge999.SkillManager.Skill;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The one executor of the six commands in plugin.yml: the skills menu (/skillforge, /sf), the
 * sender's levels (/skill), debug logging (/sfdebug), parties (/party) and level or XP changes
 * (/sfadmin). /sfdebug and /sfadmin need the skillforge.admin permission.
 */
public class Commands implements CommandExecutor {
    /**
     * The one permission node checked by requirePermission, for both /sfdebug and /sfadmin.
     */
    private static final String ADMIN_PERMISSION = "skillforge.admin";

    /**
     * Set once by the constructor; every handler reaches the skill manager, party manager and
     * debug flag through it.
     */
    private SkillForge999 plugin;

    public Commands(SkillForge999 plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Switches on the registered name, not the typed label, so skillforge and sf need a case
        // each and share one handler.
        switch (command.getName().toLowerCase()) {
            case "skillforge":
            case "sf":
                if (requirePlayer(sender)) {
                    // Page index 0 is the first page; the tests expect the title to read "Page 1"
                    // for it.
                    plugin.getSkillManager().openSkillsInventory((Player) sender, 0);
                }
                // True even when the guard refused, because the guard has already told the sender
                // why.
                return true;
            case "skill":
                if (requirePlayer(sender)) {
                    showSkills((Player) sender);
                }
                return true;
            case "sfdebug":
                if (requirePermission(sender)) {
                    // A toggle, not a set: two calls in a row restore the earlier mode, and the
                    // reply reads the flag after the change.
                    plugin.setDebugMode(!plugin.isDebugMode());
                    sender.sendMessage(ChatColor.GREEN + "Debug mode " + (plugin.isDebugMode() ? "enabled" : "disabled") + ".");
                }
                return true;
            case "party":
                if (requirePlayer(sender)) {
                    partyCommand((Player) sender, args);
                }
                return true;
            case "sfadmin":
                if (requirePermission(sender)) {
                    adminCommand(sender, args);
                }
                return true;
            default:
                // False makes the server print the command's usage; only a name bound to this
                // executor but missing from these cases gets here.
                return false;
        }
    }

    /**
     * Sends a header and then one line per skill in enum order, so there are Skill.values().length
     * + 1 messages, 20 for nineteen skills. Levels come from one map fetched up front, while XP is
     * read per skill; a skill absent from the map prints as "Level null" through string
     * concatenation.
     */
    private void showSkills(Player player) {
        Map<Skill, Integer> levels = plugin.getSkillManager().getPlayerSkillLevels(player.getUniqueId());
        player.sendMessage(ChatColor.GOLD + "Your skills:");
        for (Skill skill : Skill.values()) {
            int xp = plugin.getSkillManager().getSkillXp(player.getUniqueId(), skill);
            player.sendMessage(ChatColor.GRAY + skill.getDisplayName() + ": " + ChatColor.GREEN + "Level " + levels.get(skill)
                    + ChatColor.GRAY + " (" + ChatColor.AQUA + xp + " XP" + ChatColor.GRAY + ")");
        }
    }

    /**
     * No arguments opens the party menu. Otherwise the first argument picks the subcommand in any
     * case; a wrong argument count breaks out of the switch and reaches the usage line, as an
     * unknown subcommand does.
     */
    private void partyCommand(Player player, String[] args) {
        PartyManager parties = plugin.getPartyManager();
        if (args.length == 0) {
            parties.openPartyGUI(player);
            return;
        }
        switch (args[0].toLowerCase()) {
            case "create":
                if (args.length == 2) {
                    parties.createParty(player, args[1]);
                    return;
                }
                break;
            case "invite":
                if (args.length == 2) {
                    // Only online players are found; in the tests "bob" finds Bob and an offline
                    // name gets the not-found reply.
                    Player target = Bukkit.getPlayer(args[1]);
                    if (target == null) {
                        player.sendMessage(ChatColor.RED + "Player '" + args[1] + "' not found.");
                    } else {
                        parties.invitePlayer(player, target);
                    }
                    return;
                }
                break;
            case "accept":
                if (args.length <= 2) {
                    // The party name is optional; null is passed when it is left out, and the
                    // party manager decides which invite that means.
                    parties.acceptInvite(player, args.length == 2 ? args[1] : null);
                    return;
                }
                break;
            // leave and disband ignore any extra arguments.
            case "leave":
                parties.leaveParty(player);
                return;
            case "disband":
                parties.disbandParty(player);
                return;
            default:
                break;
        }
        player.sendMessage(ChatColor.YELLOW + "Usage: /party [create <name>|invite <player>|accept [party]|leave|disband]");
    }

    private void adminCommand(CommandSender sender, String[] args) {
        // Needs exactly four arguments, with the action in any case: "setxp Alice OreMiner 12"
        // passes, while "setlevel Alice 4" stops here before any lookup.
        if (args.length != 4 || !(args[0].equalsIgnoreCase("setlevel") || args[0].equalsIgnoreCase("setxp"))) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /sfadmin setlevel|setxp <player> <skill> <value>");
            return;
        }
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player '" + args[1] + "' not found.");
            return;
        }
        Skill skill = findSkill(args[2]);
        if (skill == null) {
            sender.sendMessage(ChatColor.RED + "Unknown skill '" + args[2] + "'.");
            return;
        }
        int value;
        try {
            // Any int, zero and negatives included, is passed on; text such as "four" or a number
            // past the int range is refused.
            value = Integer.parseInt(args[3]);
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "'" + args[3] + "' is not a number.");
            return;
        }
        // The action was checked above to be one of the two words, so anything else here is setxp.
        if (args[0].equalsIgnoreCase("setlevel")) {
            plugin.getSkillManager().setSkillLevel(target.getUniqueId(), skill, value);
            sender.sendMessage(ChatColor.GREEN + "Set " + target.getName() + "'s " + skill.getDisplayName() + " level to " + value + ".");
        } else {
            plugin.getSkillManager().setSkillXp(target.getUniqueId(), skill, value);
            sender.sendMessage(ChatColor.GREEN + "Set " + target.getName() + "'s " + skill.getDisplayName() + " XP to " + value + ".");
        }
    }

    /** The skill by enum name (ORE_MINER) or config key (OreMiner), in any case. */
    private Skill findSkill(String name) {
        // Returns the first match in enum order, or null when nothing matches, which adminCommand
        // reports as an unknown skill.
        for (Skill skill : Skill.values()) {
            if (skill.name().equalsIgnoreCase(name) || skill.getConfigKey().equalsIgnoreCase(name)) {
                return skill;
            }
        }
        return null;
    }

    /**
     * Sends the refusal itself, so onCommand only has to skip the handler on false.
     */
    private boolean requirePlayer(CommandSender sender) {
        if (sender instanceof Player) {
            return true;
        }
        sender.sendMessage(ChatColor.RED + "Only players can use this command.");
        return false;
    }

    /**
     * The tests run /sfadmin from the console and it passes this check, while a player without op
     * does not.
     */
    private boolean requirePermission(CommandSender sender) {
        if (sender.hasPermission(ADMIN_PERMISSION)) {
            return true;
        }
        sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
        return false;
    }
}
