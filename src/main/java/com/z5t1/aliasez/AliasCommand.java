/*
 * Runs one command line for a sender, either at once through run() or later when scheduled as a
 * task. A line whose first word is an alias is expanded through Alias for players; any other line
 * goes to the server as a plain command.
 */
package com.z5t1.aliasez;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class AliasCommand extends BukkitRunnable {
	private CommandSender sender;
	private String command;
	private Aliasez plugin;
	
	public AliasCommand(String command, CommandSender sender, Aliasez plugin) {
		this.command = command;
		this.sender = sender;
		this.plugin = plugin;
	}
	
	public void run() {
		
        String label = command.split(" ")[0];
		
		// The label keeps any leading slash, so only a bare alias name is expanded here; console
		// senders always fall through to dispatchCommand.
		if ( plugin.getConfig().contains(label) && sender instanceof Player ) {

			new Alias(command.split(" "), plugin, Bukkit.getPlayer(sender.getName())).run();
            
        } else {
        	
        	Bukkit.dispatchCommand(sender, command);
        	
        }
		
	}
}
