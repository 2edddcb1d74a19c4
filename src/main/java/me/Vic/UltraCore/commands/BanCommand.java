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
 * Bans a player online on this proxy: it broadcasts, disconnects them and records them by UUID so
 * that ConnectionListener refuses later logins.
 */
public class BanCommand extends Command {
	/**
	 * Read once at construction, so UltraCore.onEnable must already have called setInstance and
	 * loadConfig.
	 */
	private UltraCore plugin = UltraCore.instance;
	private Configuration configuration = plugin.configuration;
	
	public BanCommand()
	{
		super("ban", "ultracore.ban");
	}

	 
    /**
     * Bans the first online player whose display name matches; a wrong name or missing reason gets
     * one message.
     */
    public void execute(CommandSender sender, String[] args) { //sender - the player who is executing the command, args[] - the words after the command.
    	
    	// With nobody online the sender gets no reply at all.
    	if (ProxyServer.getInstance().getPlayers().isEmpty()) { return; } // returns if no players are online.
    	
    	if (args.length > 1) //checks if there is more than one word after the command.
    	{
    		for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) // goes through every player.
    		{
    			if (args[0].equalsIgnoreCase(player.getDisplayName())) // checks if the first word is the player's display name.
    			{
    				// Blanks the name so that only the reason is left; the reason starts with a
    				// space, e.g. ["Bob","spam"] gives " spam ".
    				args[0] = ""; // resets the first word to an empty string.
    				StringBuilder str = new StringBuilder(); // creates a new instance of a mutable char[]
    				
    				for (String word : args) // goes through the whole list of words.
    				{
    					str.append(word).append(" "); // appends the words in the list to the StringBuilder object.
    				}
    				String reason = str.toString(); // toString the StringBuilder.
    				ProxyServer.getInstance().broadcast(new TextComponent(ChatColor.DARK_AQUA + "Punish> " + sender.getName() + " Has Banned " + ChatColor.GRAY + player.getName() + " [" + ChatColor.DARK_RED + reason + ChatColor.GRAY +"]" )); // sends message to global chat.
    				player.disconnect(new TextComponent(ChatColor.DARK_AQUA + "Server>" + ChatColor.GRAY + " Banned From Network For : " + "\n " + reason)); // Disconnects Player from the server with a reason.
    				// The keys nest under the UUID string, which is the top-level key that
    				// ConnectionListener checks with contains.
    				this.configuration.set(player.getUniqueId() + ".Username", player.getDisplayName()); // saves the username using the defined unique id for this.
    				this.configuration.set(player.getUniqueId() + ".Reason", reason); // saves the reason using the defined unique id for this.
    				// Saved right away so the ban survives a proxy restart.
    				this.plugin.saveConfig(); // save the config we just edited.
    				return; // the player is banned once.
    			}
    		}
    		sender.sendMessage(new TextComponent(ChatColor.DARK_AQUA + "Punish>" + ChatColor.GRAY + " Player not found!"));
    		
    	} else { sender.sendMessage(new TextComponent(ChatColor.DARK_AQUA + "Punish>" + ChatColor.GRAY + " /ban <player-name> <reason>")); }
 
    }
 
}
