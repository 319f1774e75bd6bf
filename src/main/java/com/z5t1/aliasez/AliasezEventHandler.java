/*
 * Watches each command a player types and, when its first word names a configured alias that does
 * not start with "_", hands the whole message split on spaces to Alias. Alias then runs the alias
 * lines and cancels the event, so the server never treats it as a normal command.
 */
package com.z5t1.aliasez;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

@SuppressWarnings("deprecation")
public class AliasezEventHandler implements Listener {
	
	private Aliasez plugin;
	
	public AliasezEventHandler(Aliasez plugin) {
		this.plugin = plugin;
	}

	@EventHandler( priority = EventPriority.HIGHEST )
    public void onPlayerCommand(PlayerCommandPreprocessEvent evt) {
        
		String command = evt.getMessage();
        String label = command.split(" ")[0];
        
        if ( label.startsWith("/") ) {
			
			label = label.replaceFirst("/", "");
			
		}
        
        // Hidden aliases cannot be run directly
        if ( label.startsWith("_") ) {
        	return;
        }
        
        // Unknown labels leave the event untouched, so the server handles the command normally.
        if ( !plugin.getConfig().contains(label) ) {
            
        	return;
        	
        }
        
        new Alias(command.split(" "), plugin, evt).run();
        
	}
	
}
