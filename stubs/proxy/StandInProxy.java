/*
 * Stand-in for the BungeeCord proxy, which no reachable registry serves: it loads the plug-in jars of
 * a plugins folder through the API's real PluginManager, keeps players who are only names, and reads
 * console lines (+NAME logs in, -NAME logs out, end stops, any other line is a command).
 */
package proxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {
    private final File pluginsFolder;
    private final PrintStream out;
    private final Logger logger = Logger.getLogger("StandInProxy");
    private final PluginManager pluginManager;
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final CommandSender console = sender(CommandSender.class, "CONSOLE");

    public StandInProxy(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                out.println("[" + r.getLevel() + "] " + ChatColor.stripColor(new SimpleFormatter().formatMessage(r)));
                if (r.getThrown() != null) r.getThrown().printStackTrace(out);
            }
            @Override public void flush() { out.flush(); }
            @Override public void close() { }
        });
        pluginManager = new PluginManager(this);
    }

    /** Loads and enables the plug-ins as the proxy does at its start. */
    public void start() {
        ProxyServer.setInstance(this);
        pluginManager.detectPlugins(pluginsFolder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    /** Runs one console line. */
    public void console(String line) {
        if (line.startsWith("+")) {
            ProxiedPlayer player = sender(ProxiedPlayer.class, line.substring(1));
            players.put(player.getName(), player);
            pluginManager.callEvent(new PostLoginEvent(player, null, (result, error) -> { }));
        } else if (line.startsWith("-")) {
            leave(players.get(line.substring(1)));
        } else if (!pluginManager.dispatchCommand(console, line)) {
            out.println("Unknown command: " + line);
        }
    }

    private void leave(ProxiedPlayer player) {
        if (player != null && players.remove(player.getName()) != null) {
            pluginManager.callEvent(new PlayerDisconnectEvent(player));
        }
    }

    /** A console or player that is only a name; the console holds every permission. */
    private <T extends CommandSender> T sender(Class<T> type, String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            switch (method.getName()) {
                case "getName": case "getDisplayName": case "toString": return name;
                case "getUniqueId": return uuid;
                // Only the console holds permissions here, and a player holds none whatever
                // permissions the proxy's configuration would grant.
                case "hasPermission": return name.equals("CONSOLE");
                case "equals": return self == args[0];
                case "hashCode": return System.identityHashCode(self);
                case "sendMessage": out.println("to " + name + ": " + text(args[0])); return null;
                // Here disconnecting only prints the reason and removes the name from the player
                // map, which fires PlayerDisconnectEvent through leave; there is no network
                // connection to close as there is on the BungeeCord proxy.
                case "disconnect":
                    out.println(name + " disconnected: " + text(args[0]));
                    leave((ProxiedPlayer) self);
                    return null;
                default: throw new UnsupportedOperationException(method.getName());
            }
        }));
    }

    private static String text(Object message) {
        if (message instanceof BaseComponent[]) return ChatColor.stripColor(BaseComponent.toLegacyText((BaseComponent[]) message));
        if (message instanceof BaseComponent) return ChatColor.stripColor(((BaseComponent) message).toLegacyText());
        return ChatColor.stripColor(String.valueOf(message));
    }

    public static void main(String[] args) throws Exception {
        StandInProxy proxy = new StandInProxy(new File(args[0]), System.out);
        proxy.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.equals("end"); ) {
            if (!line.trim().isEmpty()) proxy.console(line.trim());
        }
    }

    @Override public Logger getLogger() { return logger; }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public Collection<ProxiedPlayer> getPlayers() { return new ArrayList<>(players.values()); }
    @Override public File getPluginsFolder() { return pluginsFolder; }
    @Override public CommandSender getConsole() { return console; }
    /**
     * Each broadcast in this stub prints a single line, where the BungeeCord proxy sends the
     * message to every connected player.
     */
    @Override public void broadcast(BaseComponent message) { out.println("broadcast: " + text(message)); }
    @Override public void broadcast(BaseComponent... message) { out.println("broadcast: " + text(message)); }
    @Override public void broadcast(String message) { out.println("broadcast: " + text(message)); }
    /**
     * Always a fixed empty list here, while BungeeCord reads the disabled commands from its
     * configuration.
     */
    @Override public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
    @Override public ProxyConfig getConfig() {
        return (ProxyConfig) Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(), new Class<?>[] {ProxyConfig.class}, (self, method, args) -> {
            // Only isLogCommands answers, and always with false; any other config call throws,
            // where BungeeCord's configuration answers all of them.
            if (method.getName().equals("isLogCommands")) return false;
            throw new UnsupportedOperationException(method.getName());
        });
    }

    // What the plug-in and the PluginManager never call.
    private static UnsupportedOperationException unsupported() { return new UnsupportedOperationException("not in the stand-in proxy"); }
    /**
     * Each of these throws in this stub, where the BungeeCord proxy returns a value or performs
     * the action.
     */
    @Override public String getName() { throw unsupported(); }
    @Override public String getVersion() { throw unsupported(); }
    @Override public String getTranslation(String name, Object... args) { throw unsupported(); }
    @Override public ProxiedPlayer getPlayer(String name) { throw unsupported(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { throw unsupported(); }
    @Override public Map<String, ServerInfo> getServers() { throw unsupported(); }
    @Override public ServerInfo getServerInfo(String name) { throw unsupported(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw unsupported(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw unsupported(); }
    @Override public ReconnectHandler getReconnectHandler() { throw unsupported(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw unsupported(); }
    @Override public void stop() { throw unsupported(); }
    @Override public void stop(String reason) { throw unsupported(); }
    @Override public void registerChannel(String channel) { throw unsupported(); }
    @Override public void unregisterChannel(String channel) { throw unsupported(); }
    @Override public Collection<String> getChannels() { throw unsupported(); }
    @Override public String getGameVersion() { throw unsupported(); }
    @Override public int getProtocolVersion() { throw unsupported(); }
    @Override public ServerInfo constructServerInfo(String name, java.net.InetSocketAddress address, String motd, boolean restricted) { throw unsupported(); }
    @Override public ServerInfo constructServerInfo(String name, java.net.SocketAddress address, String motd, boolean restricted) { throw unsupported(); }
    @Override public TaskScheduler getScheduler() { throw unsupported(); }
    @Override public int getOnlineCount() { throw unsupported(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw unsupported(); }
    @Override public Title createTitle() { throw unsupported(); }
    @Override public Unsafe unsafe() { throw unsupported(); }
}
