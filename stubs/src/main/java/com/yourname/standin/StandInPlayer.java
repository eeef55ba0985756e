// Stand-in for a connected Minecraft player (not the real server): keeps what the player is sent
// and shows it on the console.
package com.yourname.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInPlayer extends StandInEntity.Living implements Player {
    private final StandInServer server;
    private final String name;
    private final PlayerInventory inventory = new StandInInventory.PlayerSlots(this);
    /** Every message this player was sent, colour codes kept. */
    public final List<String> messages = new ArrayList<>();
    /** Every sound played to this player. */
    public final List<Sound> sounds = new ArrayList<>();
    private InventoryView openView;
    private float walkSpeed = 0.2f;
    private boolean op;

    /** The same name always gets the same id, as on a server in offline mode. */
    StandInPlayer(StandInServer server, String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), EntityType.PLAYER, location);
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.echo("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(getUniqueId()) == this;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only these three spellings count. Bukkit also reads others such as "notop" or "isop",
        // which here fall through to op.
        switch (String.valueOf(server.permissionDefault(permission))) {
            case "true":
                return true;
            case "false":
                return false;
            case "not op":
                return !op;
            default:
                // "op", and any permission no plugin.yml declares, as on a real server.
                return op;
        }
    }

    @Override
    public float getWalkSpeed() {
        return walkSpeed;
    }

    @Override
    public void setWalkSpeed(float value) {
        // Bukkit throws for values outside -1 to 1, while this stub takes any value.
        walkSpeed = value;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Opens the inventory after telling the plug-ins (InventoryOpenEvent), and shows it. */
    @Override
    public InventoryView openInventory(Inventory top) {
        openView = new StandInInventory.View((StandInInventory) top, this);
        // Cancelling the event does not stop the menu opening here, as it does in Bukkit.
        server.getPluginManager().callEvent(new InventoryOpenEvent(openView));
        server.echo("[" + name + "] menu: " + ChatColor.stripColor(openView.getTitle()));
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            ItemMeta meta = item == null ? null : item.getItemMeta();
            if (meta == null || ChatColor.stripColor(meta.getDisplayName()).isBlank()) continue;
            StringBuilder line = new StringBuilder("  " + slot + " " + meta.getDisplayName());
            if (meta.getLore() != null) {
                for (String lore : meta.getLore()) line.append(" | ").append(lore);
            }
            server.echo(ChatColor.stripColor(line.toString()));
        }
        return openView;
    }

    @Override
    public InventoryView getOpenInventory() {
        return openView;
    }

    @Override
    public void closeInventory() {
        if (openView != null) server.echo("[" + name + "] menu closed");
        // Bukkit fires InventoryCloseEvent on close, but this stub fires none.
        openView = null;
    }
}
