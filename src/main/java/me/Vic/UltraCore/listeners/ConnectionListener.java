/*
 * Enforces stored bans: after each login, a top-level section keyed by the player's UUID in the
 * shared plugin configuration means the player is disconnected with its saved reason. Disconnects
 * are only logged.
 */
package me.Vic.UltraCore.listeners;

import java.util.UUID;

import me.Vic.UltraCore.UltraCore;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ConnectionListener implements Listener {
    /**
     * Captured at construction, so onEnable must set the static instance before registering this
     * listener.
     */
    private UltraCore plugin = UltraCore.instance;

    @EventHandler
    public void onPostLogin(final PostLoginEvent e) {
        final UUID uuid = e.getPlayer().getUniqueId();
        // Bans are written as "<uuid>.Username" and "<uuid>.Reason", so the UUID key alone marks a
        // ban.
        if (plugin.configuration.contains(uuid.toString())) {
            final String reason = plugin.configuration.getString(uuid.toString() + ".Reason");
            e.getPlayer().disconnect(new TextComponent(ChatColor.DARK_AQUA + "Server> " + ChatColor.GRAY + "Banned From Network For : " + "\n " + reason));
        }
    }

    @EventHandler
    public void onPlayerDisconnect(final PlayerDisconnectEvent e) {
        plugin.getLogger().info(ChatColor.DARK_AQUA + "Server> " + e.getPlayer().getDisplayName() + " has left the game!");
    }
}
