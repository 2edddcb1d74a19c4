package me.Vic.UltraCore;

import java.io.File;
import java.io.IOException;

import me.Vic.UltraCore.commands.BanCommand;
import me.Vic.UltraCore.commands.CoreCommand;
import me.Vic.UltraCore.commands.KickCommand;

import me.Vic.UltraCore.listeners.ConnectionListener;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Main plugin class; holds the static instance that the commands and the listener read from their
 * field initializers.
 */
public class UltraCore extends Plugin {
    public Configuration configuration; // The banned player config

    public static UltraCore instance; // Instance of the plugin
    private static UltraCore getInstance() {
        return instance;
    }
    private static void setInstance(UltraCore instance) {
        UltraCore.instance = instance;
    }

    private File file; // Banned player config file

    @Override
    public void onEnable() {
        // Must run before any command or listener is constructed, because they read
        // UltraCore.instance and instance.configuration when they are created.
        setInstance(this);
        // Loaded before registration so BanCommand captures a non-null configuration; if loading
        // throws IOException, configuration stays null.
        loadConfig(); // Loads config
        final PluginManager pluginManager = ProxyServer.getInstance().getPluginManager(); // Gets the proxy's PluginManager
        // Registers a list of Commands
        pluginManager.registerCommand(this, new CoreCommand());
        pluginManager.registerCommand(this, new KickCommand());
        pluginManager.registerCommand(this, new BanCommand());
        // Registers a list of Events
        pluginManager.registerListener(this, new ConnectionListener());
        // log to console about the registered Events and etc.
        getLogger().info("Ultra-Core Loaded CoreCmd");
        getLogger().info("Ultra-Core Loaded KickCmd");
        getLogger().info("Ultra-Core Loaded BanCmd");
        getLogger().info("Ultra-Core Loaded Events");
        getLogger().info("---[MSG FROM DEV]---");
        getLogger().info("This plugin is currently $1 As it is not done.");
        getLogger().info("And will be $10 in 01/03/2020");
    }

    /**
     * Creates an empty banned_players.yml in the proxy's plugins folder on first run, then parses
     * it; an empty file loads as an empty configuration.
     */
    public void loadConfig() {
        // file is going to be in plugins -> banned_players.yml
        file = new File(ProxyServer.getInstance().getPluginsFolder(), "/banned_players.yml"); // creates a new instance of the file(The banned players config file)
        try
        {
            if (!file.exists()) // Checks if the file exists
            {
                file.createNewFile(); // Creates the new file
            }
            configuration = ConfigurationProvider.getProvider( YamlConfiguration.class ).load( file ); // Loads the file
        }
        catch ( IOException e )
        {
            e.printStackTrace(); // Prints all failed actions
        }
    }

    /**
     * Writes the whole configuration back to the same file that loadConfig set, so loadConfig must
     * have run first.
     */
    public void saveConfig() {
        try
        {
            ConfigurationProvider.getProvider( YamlConfiguration.class ).save( configuration, file ); // Saves the file
        } catch ( IOException e )
        {
            e.printStackTrace(); // Prints Failed Actions
        }
    }

}
