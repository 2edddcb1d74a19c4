package me.Vic.UltraCore.commands;

import me.Vic.UltraCore.UltraCore;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;

/**
 * Disconnects a matching online player and states the reason; unlike BanCommand, it stores
 * nothing.
 */
public class KickCommand extends Command {

    private UltraCore plugin = UltraCore.instance;
    /**
     * Captured from the plugin, but kicking never uses it.
     */
    private Configuration configuration = plugin.configuration;

    public KickCommand()
    {
        super( "kick", "ultracore.kick" );
    }

    @Override
    public void execute(CommandSender sender, String[] args) {

        if (ProxyServer.getInstance().getPlayers().isEmpty()) { return; } // returns if no players are online.

        if (args.length > 1) // checks if there is more than 1 argument
        {
            for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) // for each player
            {
                if (args[0].equalsIgnoreCase(player.getDisplayName())) // checks if the first argument is the player dname
                {
                    // Blanks the name so that only the reason is left, e.g. ["Bob","afk"] gives "
                    // afk ".
                    args[0] = ""; // The first player name will be reset as blank
                    StringBuilder str = new StringBuilder(); // declares a new StringBuilder
                    for (String word : args) // for each word
                    {
                        str.append(word).append(" "); // add the word and a space
                    }
                    String reason = str.toString();
                    ProxyServer.getInstance().broadcast(new TextComponent(ChatColor.DARK_AQUA + "Punish> " + sender.getName() + " Has Kicked " + ChatColor.GRAY + player.getName() + " [" + ChatColor.DARK_RED + reason + ChatColor.GRAY +"]" )); // sends message to global chat.
                    player.disconnect(new TextComponent(ChatColor.DARK_AQUA + "Server> " + ChatColor.GRAY + " You have been kicked! " + "\n Reason: " + "\n " + ChatColor.GREEN + reason)); // sends kicked message to player.
                    return; // the player is kicked once.
                }
            }
            sender.sendMessage(new TextComponent(ChatColor.DARK_AQUA + "Punish> " + ChatColor.GRAY + " Player not found!"));
        } else {
            sender.sendMessage(new TextComponent(ChatColor.DARK_AQUA + "Punish> " + ChatColor.YELLOW + "Usage /kick <player-name> <reason>"));
        }

    }

}
