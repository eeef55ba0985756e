// Stand-in for the Minecraft server (not the real server): loads the plug-ins in ./plugins, ticks
// 20 times a second, and takes players' joins, commands and menu clicks as lines on standard input.
package com.yourname.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private static final Logger LOG = Logger.getLogger("Server");

    private final File pluginsFolder;
    private final boolean echo;
    private final StandInWorld world = new StandInWorld("world");
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastTaskId;

    /** Every message the console was sent, colour codes kept. */
    public final List<String> consoleMessages = new ArrayList<>();

    /** The console: it may use every command, and what it is sent is kept and printed. */
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleMessages.add(message);
            echo(ChatColor.stripColor(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** A server for the plug-ins in pluginsFolder; with echo, what players are sent is printed. */
    public StandInServer(File pluginsFolder, boolean echo) {
        this.pluginsFolder = pluginsFolder;
        this.echo = echo;
        Bukkit.setServer(this);
    }

    public StandInWorld getWorld() {
        return world;
    }

    /** Reads plugin.yml from the loader, creates its main class and enables it. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException, IOException {
        YamlConfiguration description = new YamlConfiguration();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("no plugin.yml");
            description.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        ConfigurationSection permissions = description.getConfigurationSection("permissions");
        if (permissions != null) {
            for (String permission : permissions.getKeys(false)) {
                permissionDefaults.put(permission, description.getString("permissions." + permission + ".default"));
            }
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, description, pluginsFolder);
        plugins.add(plugin);
        // onLoad is never called here, whereas Bukkit calls it on every plug-in before any is
        // enabled.
        plugin.onEnable();
        return plugin;
    }

    /** Disables every plug-in, as the server does when it stops. */
    public void shutdown() {
        // Handlers and tasks stay registered after onDisable, whereas Bukkit unregisters a
        // disabled plug-in's listeners and cancels its tasks.
        for (JavaPlugin plugin : plugins) plugin.onDisable();
        plugins.clear();
    }

    String permissionDefault(String permission) {
        return permissionDefaults.get(permission);
    }

    void echo(String line) {
        if (echo) System.out.println(line);
    }

    /** A player connects: PlayerJoinEvent. */
    public StandInPlayer join(String name) {
        StandInPlayer player = new StandInPlayer(this, name, new Location(world, 0, 64, 0));
        players.put(player.getUniqueId(), player);
        callEvent(new PlayerJoinEvent(player, name + " joined the game"));
        return player;
    }

    /** Runs "label args..." for the sender through the plug-in command of that name. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    /** The player clicks a slot of the menu open before them: InventoryClickEvent. */
    public InventoryClickEvent click(StandInPlayer player, int slot) {
        if (player.getOpenInventory() == null) throw new IllegalStateException(player.getName() + " has no menu open");
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), slot);
        callEvent(event);
        return event;
    }

    /** One tick: runs the tasks that are due. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.nextTick > currentTick) continue;
            if (task.period > 0) {
                task.nextTick += task.period;
            } else {
                tasks.remove(task);
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "Task " + task.id + " threw an exception", e);
            }
        }
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    @Override
    public Player getPlayer(String name) {
        for (StandInPlayer player : players.values()) {
            // Only a whole name matches here, ignoring case, whereas Bukkit's getPlayer(String)
            // also takes a name prefix.
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size is accepted here, whereas Bukkit throws unless the size is a multiple of 9 from
        // 9 to 54.
        return new StandInInventory(owner, size, title);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, whereas Bukkit also registers non-public
        // @EventHandler methods declared in the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order whatever their priority, and ignoreCancelled is not
        // honoured. Bukkit sorts handlers by EventPriority and skips those handlers once the event
        // is cancelled.
        for (Handler handler : new ArrayList<>(handlers)) {
            Method method = handler.method();
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                LOG.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + method, cause);
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, 0);
    }

    /** Due delay ticks from now (at least the next tick), then every period ticks when period > 0. */
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        // A period of 0 or less runs once here. In Bukkit a period of 0 repeats every tick, and
        // only a negative period runs once.
        Task task = new Task(++lastTaskId, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    private record Handler(Listener listener, Method method) {
    }

    private static final class Task implements BukkitTask {
        final int id;
        final Runnable runnable;
        long nextTick;
        final long period;

        Task(int id, Runnable runnable, long nextTick, long period) {
            this.id = id;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }
    }

    /**
     * Loads every jar in ./plugins, then reads lines until "stop" or the end of input:
     * "join NAME", "NAME /COMMAND ARGS", "NAME click SLOT", or "COMMAND ARGS" from the console.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        StandInServer server = new StandInServer(new File("plugins"), true);
        File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                LOG.warning("Console input failed: " + e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                server.tick();
                continue;
            }
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            if (line.trim().equals("stop")) break;
            server.handle(line.trim());
            // Events for one player 50 ms apart, as a player's actions come at most once a tick.
            Thread.sleep(50);
            server.tick();
        }
        server.shutdown();
    }

    private void handle(String line) {
        String[] words = line.split("\\s+", 3);
        StandInPlayer player = words.length > 1 ? (StandInPlayer) getPlayer(words[0]) : null;
        if (words[0].equals("join") && words.length == 2) {
            join(words[1]);
        } else if (player != null && words[1].startsWith("/")) {
            dispatchCommand(player, line.substring(line.indexOf('/') + 1));
        } else if (player != null && words[1].equals("click") && words.length == 3) {
            click(player, Integer.parseInt(words[2].trim()));
        } else {
            dispatchCommand(console, line);
        }
    }
}
