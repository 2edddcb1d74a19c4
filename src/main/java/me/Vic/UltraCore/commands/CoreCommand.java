/*
 * Registers a "core" command that answers any sender with one fixed credit line, whatever the
 * arguments.
 */
package me.Vic.UltraCore.commands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;

public class CoreCommand extends Command {

    public CoreCommand() {
        // With only a name given, no permission is required to run it.
        super("core");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        sender.sendMessage(new TextComponent(ChatColor.DARK_AQUA + "Core>" + ChatColor.RED + " Ultra-Core by ExampleDev!"));
    }

}
