/*
 * Tracks player parties in memory and persists them to parties.yml in the plugin data folder.
 * Three maps share the state: member UUID to Party, lowercased party name to Party, and invited
 * player UUID to inviter UUID. Each join or leave must update a Party's own member list and the
 * member map together. The constructor loads the file into the maps, and saveParties rewrites the
 * whole file from them. Joining takes two calls in order: invitePlayer records an invite from a
 * leader, then acceptInvite turns it into a party and adds the player.
 */
package com.yourname.skillforge999;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PartyManager {
    private SkillForge999 plugin;
    /**
     * One entry per player, so a player maps to at most one party; every "already in a party"
     * check reads this map.
     */
    private Map<UUID, Party> playerParties;
    /**
     * Keyed by the lowercased party name while each Party keeps the name as typed, so every lookup
     * must lowercase first.
     */
    private Map<String, Party> activeParties;
    /**
     * Holds at most one pending invite per player and stores the inviter, not the party, so the
     * party is only worked out when the invite is accepted.
     */
    private Map<UUID, UUID> partyInvites; // Key: Invited Player UUID, Value: Inviter Player UUID
    /**
     * Replaced wholesale on each save, so it mirrors the maps only as of the last load or save.
     */
    private YamlConfiguration partiesConfig;
    private File partiesFile;

    public PartyManager(SkillForge999 plugin) {
        this.plugin = plugin;
        this.playerParties = new HashMap<>();
        this.activeParties = new HashMap<>();
        this.partyInvites = new HashMap<>();
        this.partiesFile = new File(plugin.getDataFolder(), "parties.yml");
        
        // If creation fails, loading still goes ahead and finds no parties, so the manager starts
        // empty.
        if (!partiesFile.exists()) {
            try {
                partiesFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create parties.yml!");
                e.printStackTrace();
            }
        }
        // Because each save starts from an empty configuration, edits made to the file on disk
        // after this load are overwritten by the next save.
        this.partiesConfig = YamlConfiguration.loadConfiguration(partiesFile);
        loadParties();
    }

    public void saveParties() {
        // Starting empty means disbanded parties and used invites drop out of the file instead of
        // lingering from the previous save.
        partiesConfig = new YamlConfiguration(); // Reset to save a fresh list

        for (Map.Entry<String, Party> entry : activeParties.entrySet()) {
            String partyName = entry.getValue().getName();
            Party party = entry.getValue();
            // Entries go under the typed name, e.g. parties.Raiders.leader, while the map key is
            // raiders; loadParties lowercases it again on the way back in.
            partiesConfig.set("parties." + partyName + ".leader", party.getLeader().toString());
            // The list already includes the leader, because the Party constructor adds it.
            partiesConfig.set("parties." + partyName + ".members", party.getMembers().stream().map(UUID::toString).collect(Collectors.toList()));
        }

        // Pending invites are saved too so they persist across restarts
        for (Map.Entry<UUID, UUID> entry : partyInvites.entrySet()) {
            partiesConfig.set("invites." + entry.getKey().toString(), entry.getValue().toString());
        }

        // A failed save is logged and swallowed, so in-memory state is untouched and the next call
        // tries again.
        try {
            partiesConfig.save(partiesFile);
            if (plugin.isDebugMode()) {
                plugin.getLogger().info("Saved parties.yml successfully");
            }
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save parties.yml!");
            if (plugin.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }

    public void loadParties() {
        if (!partiesFile.exists()) return;

        if (partiesConfig.contains("parties")) {
            for (String partyName : partiesConfig.getConfigurationSection("parties").getKeys(false)) {
                // A missing or malformed leader string makes UUID.fromString throw, and nothing
                // after that point is loaded.
                UUID leaderUUID = UUID.fromString(partiesConfig.getString("parties." + partyName + ".leader"));
                Party party = new Party(partyName, leaderUUID);
                
                // Each listed UUID is mapped in playerParties, so the leader gets an entry only
                // when the saved list names them, which lists written by saveParties do.
                List<String> memberUUIDs = partiesConfig.getStringList("parties." + partyName + ".members");
                for (String uuidStr : memberUUIDs) {
                    UUID memberUUID = UUID.fromString(uuidStr);
                    // Avoid adding leader twice if they are also listed in members
                    if (!party.getMembers().contains(memberUUID)) {
                        party.addMember(memberUUID);
                    }
                    // A UUID listed under two parties ends up mapped to whichever party is read
                    // last.
                    playerParties.put(memberUUID, party);
                }
                // Lowercased so createParty and acceptInvite lookups match whatever case the file
                // holds.
                activeParties.put(partyName.toLowerCase(), party);
            }
        }
        if (partiesConfig.contains("invites")) {
            for (String invitedUUIDStr : partiesConfig.getConfigurationSection("invites").getKeys(false)) {
                // Keys are invited players and values their inviters, the same layout as
                // partyInvites.
                UUID invitedUUID = UUID.fromString(invitedUUIDStr);
                UUID inviterUUID = UUID.fromString(partiesConfig.getString("invites." + invitedUUIDStr));
                partyInvites.put(invitedUUID, inviterUUID);
            }
        }

        if (plugin.isDebugMode()) {
            plugin.getLogger().info("Loaded parties.yml successfully");
        }
    }

    /**
     * Non-static inner class, so each Party holds a reference to its PartyManager. The member list
     * begins with the leader at construction, and getMembers hands out that live list, so callers
     * that change it change the party directly.
     */
    public class Party {
        private String name;
        private UUID leader;
        private List<UUID> members;

        public Party(String name, UUID leader) {
            this.name = name;
            this.leader = leader;
            this.members = new ArrayList<>();
            this.members.add(leader);
        }

        public String getName() {
            return name;
        }

        public UUID getLeader() {
            return leader;
        }

        public List<UUID> getMembers() {
            return members;
        }

        /**
         * Returns false on a duplicate and leaves the list unchanged; insertion order is kept,
         * which is the order heads appear in the party GUI.
         */
        public boolean addMember(UUID playerUUID) {
            if (!members.contains(playerUUID)) {
                members.add(playerUUID);
                return true;
            }
            return false;
        }

        public boolean removeMember(UUID playerUUID) {
            // List.remove(Object) drops the first match and returns false when the UUID is absent.
            return members.remove(playerUUID);
        }

        public boolean isMember(UUID playerUUID) {
            return members.contains(playerUUID);
        }

        public void sendMessage(String message) {
            // Bukkit.getPlayer returns null for players not online, so offline members are
            // skipped.
            for (UUID memberUUID : members) {
                Player member = Bukkit.getPlayer(memberUUID);
                if (member != null && member.isOnline()) {
                    member.sendMessage(ChatColor.AQUA + "[Party] " + message);
                }
            }
        }
    }

    /**
     * The name is checked before membership, so a player already in a party who picks a taken name
     * hears about the name. On success the leader is registered in both maps as leader and sole
     * member.
     */
    public boolean createParty(Player leader, String partyName) {
        // Names are compared lowercased, so "Raiders" and "raiders" collide. The Party keeps the
        // typed case.
        if (activeParties.containsKey(partyName.toLowerCase())) {
            leader.sendMessage(ChatColor.RED + "A party with that name already exists!");
            return false;
        }

        if (playerParties.containsKey(leader.getUniqueId())) {
            leader.sendMessage(ChatColor.RED + "You are already in a party!");
            return false;
        }

        Party newParty = new Party(partyName, leader.getUniqueId());
        activeParties.put(partyName.toLowerCase(), newParty);
        playerParties.put(leader.getUniqueId(), newParty);
        leader.sendMessage(ChatColor.GREEN + "You have created the party '" + partyName + "'!");
        return true;
    }

    /**
     * Checks run in order: inviter is in a party, inviter leads it, target is in no party, target
     * has no pending invite; each failure is reported only to the inviter. A second leader cannot
     * overwrite a pending invite until it is accepted or cleared.
     */
    public boolean invitePlayer(Player inviter, Player target) {
        if (!playerParties.containsKey(inviter.getUniqueId())) {
            inviter.sendMessage(ChatColor.RED + "You are not in a party!");
            return false;
        }

        Party party = playerParties.get(inviter.getUniqueId());
        if (!party.getLeader().equals(inviter.getUniqueId())) {
            inviter.sendMessage(ChatColor.RED + "Only the party leader can invite players!");
            return false;
        }

        if (playerParties.containsKey(target.getUniqueId())) {
            inviter.sendMessage(ChatColor.RED + target.getName() + " is already in a party!");
            return false;
        }

        if (partyInvites.containsKey(target.getUniqueId())) {
            inviter.sendMessage(ChatColor.RED + target.getName() + " already has a pending party invite!");
            return false;
        }

        // Only the inviter is stored; the party is looked up again at accept time.
        partyInvites.put(target.getUniqueId(), inviter.getUniqueId());
        inviter.sendMessage(ChatColor.GREEN + "You have invited " + target.getName() + " to your party.");
        target.sendMessage(ChatColor.GREEN + inviter.getName() + " has invited you to join their party '" + party.getName() + "'. Type " + ChatColor.YELLOW + "/party accept" + ChatColor.GREEN + " to join.");
        return true;
    }

    /**
     * With a name, the named party must be led by the inviter: Alice leads Raiders and invites
     * Bob, /party accept raiders finds key raiders, its leader equals Alice, and Bob joins.
     * Without a name, if Alice has since disbanded she is in no party, partyToJoin stays null and
     * the invite is dropped.
     */
    public boolean acceptInvite(Player player, String partyName) {
        UUID inviterUUID = partyInvites.get(player.getUniqueId());
        if (inviterUUID == null) {
            player.sendMessage(ChatColor.RED + "You have no pending party invites.");
            return false;
        }

        // If partyName is provided, verify the inviter leads that party
        // Otherwise, use the inviter's current party if they are online and in one
        Party partyToJoin = null;
        if (partyName != null && !partyName.isEmpty()) {
            partyToJoin = activeParties.get(partyName.toLowerCase());
            if (partyToJoin == null || !partyToJoin.getLeader().equals(inviterUUID)) {
                player.sendMessage(ChatColor.RED + "You were not invited to a party named '" + partyName + "'.");
                return false;
            }
        } else {
            // An offline inviter gives null here, so accepting without a name needs the inviter
            // online; the party used is whichever one they are in now, which need not be one they
            // lead.
            Player inviter = Bukkit.getPlayer(inviterUUID);
            if (inviter != null && playerParties.containsKey(inviter.getUniqueId())) {
                partyToJoin = playerParties.get(inviter.getUniqueId());
            }
        }

        if (partyToJoin == null) {
            player.sendMessage(ChatColor.RED + "The party you were invited to no longer exists or the inviter is offline.");
            partyInvites.remove(player.getUniqueId()); // Clear the dead invite so a new one can be sent
            return false;
        }

        // Reached only once a party was found; the invite is consumed here too, so the player
        // needs a fresh invite later.
        if (playerParties.containsKey(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You are already in a party!");
            partyInvites.remove(player.getUniqueId()); // Clear invite
            return false;
        }

        // The invite is removed only after the member list and member map both hold the new
        // member.
        partyToJoin.addMember(player.getUniqueId());
        playerParties.put(player.getUniqueId(), partyToJoin);
        partyInvites.remove(player.getUniqueId()); // Clear invite after accepting

        // Sent after adding, so the new member gets the join message as well.
        partyToJoin.sendMessage(ChatColor.GREEN + player.getName() + " has joined the party!");
        return true;
    }

    /**
     * Builds a fresh 27-slot view (three rows of nine) on each call. Online members take slots
     * from 0 in member-list order, offline members get no slot, and every slot still empty
     * afterwards gets a filler pane.
     */
    public void openPartyGUI(Player player) {
        if (!playerParties.containsKey(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You are not in a party!");
            return;
        }

        Party party = playerParties.get(player.getUniqueId());
        Inventory gui = Bukkit.createInventory(null, 27, ChatColor.DARK_GRAY + "Party: " + party.getName());

        int slot = 0;
        for (UUID memberUUID : party.getMembers()) {
            Player member = Bukkit.getPlayer(memberUUID);
            if (member != null && member.isOnline()) {
                ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);
                ItemMeta meta = playerHead.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(ChatColor.YELLOW + member.getName());
                    List<String> lore = new ArrayList<>();
                    lore.add(ChatColor.GRAY + "Leader: " + (member.getUniqueId().equals(party.getLeader()) ? ChatColor.GREEN + "Yes" : ChatColor.RED + "No"));
                    // One lore line per skill in SkillManager.Skill.values() order, with levels
                    // read from the plugin's SkillManager by member UUID.
                    for (SkillManager.Skill skill : SkillManager.Skill.values()) {
                        int level = plugin.getSkillManager().getSkillLevel(member.getUniqueId(), skill);
                        lore.add(ChatColor.DARK_AQUA + skill.getDisplayName() + ": " + ChatColor.WHITE + level);
                    }
                    meta.setLore(lore);
                    playerHead.setItemMeta(meta);
                }
                gui.setItem(slot, playerHead);
                // Advances only for online members, so heads stay contiguous with no gaps for
                // offline ones.
                slot++;
            }
        }

        // Add a filler pane to fill empty slots
        ItemStack pane = new ItemStack(Material.LIGHT_BLUE_STAINED_GLASS_PANE);
        ItemMeta paneMeta = pane.getItemMeta();
        if (paneMeta != null) {
            // A single space hides the pane's default item name in the tooltip.
            paneMeta.setDisplayName(" ");
            pane.setItemMeta(paneMeta);
        }
        // Runs after the heads are placed, so only slots still null get the pane.
        for (int i = 0; i < gui.getSize(); i++) {
            if (gui.getItem(i) == null) {
                gui.setItem(i, pane);
            }
        }

        player.openInventory(gui);
    }

    /**
     * Returns null when the player is in no party.
     */
    public Party getPlayerParty(UUID playerUUID) {
        return playerParties.get(playerUUID);
    }

    public boolean leaveParty(Player player) {
        if (!playerParties.containsKey(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You are not in a party!");
            return false;
        }

        Party party = playerParties.get(player.getUniqueId());
        if (party.getLeader().equals(player.getUniqueId())) {
            // Leadership is never handed on; the leader passes disbandParty's leader check, so the
            // whole party goes.
            disbandParty(player); // If leader leaves, disband party
            return true;
        }

        // The leaver is removed before the party message, so they get only their own confirmation.
        party.removeMember(player.getUniqueId());
        playerParties.remove(player.getUniqueId());
        party.sendMessage(ChatColor.YELLOW + player.getName() + " has left the party.");
        player.sendMessage(ChatColor.GREEN + "You have left the party.");
        return true;
    }

    /**
     * Only the leader may disband. Every member's map entry and the name entry are removed, but
     * the Party's own member list is left as it is, and invites sent by the leader stay pending
     * until an accept attempt fails on them.
     */
    public boolean disbandParty(Player player) {
        if (!playerParties.containsKey(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You are not in a party!");
            return false;
        }

        Party party = playerParties.get(player.getUniqueId());
        if (!party.getLeader().equals(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "Only the party leader can disband the party!");
            return false;
        }

        party.sendMessage(ChatColor.RED + "The party has been disbanded by " + player.getName() + ".");
        for (UUID memberUUID : party.getMembers()) {
            playerParties.remove(memberUUID);
        }
        // Removal uses the lowercased name to match the key from createParty and loadParties.
        activeParties.remove(party.getName().toLowerCase());
        player.sendMessage(ChatColor.GREEN + "You have disbanded the party.");
        return true;
    }
}
