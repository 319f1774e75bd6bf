/*
 * Plugin entry point: enabling it writes the default config if needed and registers the listener
 * that turns typed alias commands into Alias runs. Top-level config keys are alias names, read by
 * Alias, AliasCommand and the listener. onCommand serves three labels: aliasezreload rereads that
 * config, rawmessage sends colour-coded text to one player or everyone, and alias lets a player
 * run a non-hidden alias by name.
 */
package com.z5t1.aliasez;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Aliasez extends JavaPlugin {
	 
	@Override
    public void onEnable() {
		
		// saveDefaultConfig only writes the bundled config when no file exists yet, so edited
		// aliases survive a restart.
		saveDefaultConfig();
        
		AliasezEventHandler handler = new AliasezEventHandler(this);
		getServer().getPluginManager().registerEvents(handler, this);
		getLogger().info("Foxglove's Aliasez Enabled.");
		
    }
       
	@Override
	public void onDisable() {
		getLogger().info("Foxglove's Aliasez Disabled.");
	}
	
    /**
     * Returning true marks the command as handled; false lets Bukkit show the command's usage
     * text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

    	if ( label.equalsIgnoreCase("aliasezreload") ) {
    		
    		if ( sender.hasPermission("aliasez.reload") ) {
    			
    			reloadConfig();
    			sender.sendMessage("§aAliasez Reloaded");
				
    		} else {
    			
    			sender.sendMessage("§4Sorry, you don't have permission to do that.");
    			
    		}
    		
    		return true; // We tried to run a command
    		
    	} else if ( label.equalsIgnoreCase("rawmessage") ) {
    		
    		// A sender without the permission gets no message at all.
    		if ( !sender.hasPermission("aliasez.rawmessage") ) {
    			return true; // Tried to run a command
    		}
    		
    		if ( args.length == 0 ) {
    			// Both usage warnings go to the server log, not to the sender.
    			getLogger().warning("No recepient specified for /rawmessage.");
    			return true; // Tried to run a command
    		}
    		
    		if ( args.length == 1 ) {
    			getLogger().warning("No message specified for /rawmessage.");
    			return true; // Tried to run a command
    		}
    		
    		// Rejoins everything after the recipient with single spaces, e.g. args ["Steve",
    		// "&aHi", "there"] give "&aHi there".
    		String message = "";
    		for ( int i = 1 ; i < args.length ; i++ ) {
    			
    			message += args[i];
    			if ( i < args.length - 1 ) {
    				message += " ";
    			}
    			
    		}
    		
    		// "&&" is parked in a placeholder so it survives the colour swap and comes out as a
    		// literal "&", e.g. "A&&B &cX" becomes "A&B §cX".
    		message = message.replaceAll("&&", "##AMPERSAND##");
    		message = message.replaceAll("&", "§");
    		message = message.replaceAll("##AMPERSAND##", "&");
    		
    		if ( args[0].equalsIgnoreCase("*") ) {
    			Bukkit.broadcastMessage(message);
    		} else {
    			// A name that matches no online player drops the message silently.
    			Player player = Bukkit.getPlayer(args[0]);
    			if ( player != null ) {
    				player.sendMessage(message);
    			}
        	}
    		
    		return true; // We tried to run a Command
    		
    	} else if ( label.equalsIgnoreCase("alias") ) {
    		
    		String command = "";
    		
    		if ( !( sender instanceof Player ) ) {
    			
    			sender.sendMessage("§cAliases can't be run from the console.");
    			return true;
    			
    		}
    		
    		if ( args.length == 0 ) {
    			
    			sender.sendMessage("§cYou didn't specify an alias.");
    			return true;
    			
    		}
    		
    		for  ( int i = 0 ; i < args.length ; i++  ) {
    			
    			command += args[i];
    			
    			if ( i != args.length - 1 )
    				command += " ";
    			
    		}
    		
    		// The first word is args[0]; removing one leading slash makes "/home" and "home" look
    		// up the same key.
    		String alias_label = command.split(" ")[0];

    		if ( alias_label.startsWith("/") ) {
				
				alias_label = alias_label.replaceFirst("/", "");
				
			}
    		
    		// Underscore names are hidden: the listener ignores them too, so they run only from
    		// another alias's "@" or "!" lines via AliasCommand.
    		if ( alias_label.startsWith("_") ) {
    			
    			sender.sendMessage("§cYou cannot run hidden aliases.");
    			return true;
    			
    		}
			
			if ( !getConfig().contains(alias_label) ) {
    			
				sender.sendMessage("§c" + alias_label + " doesn't exist!");
				return true;
    			
    		}
			
            // No event is passed, so Alias cancels nothing; it still checks the alias permission
            // itself.
            new Alias(command.split(" "), this, Bukkit.getPlayer(sender.getName())).run();
            return true;
    		
    	}
    	
    	return false; // Couldn't run anything

    }
	
}
