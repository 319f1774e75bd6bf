// Stand-in for the Bukkit API: only the members that the plug-in calls, handing on to the stand-in Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Bukkit {

	static Server server;

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	public static Player getPlayer(String name) {
		for ( Player player : server.players ) {
			if ( player.getName().equalsIgnoreCase(name) ) {
				return player;
			}
		}
		return null;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players;
	}

	public static void broadcastMessage(String message) {
		for ( Player player : server.players ) {
			player.sendMessage(message);
		}
		server.console.sendMessage(message);
	}

	public static boolean dispatchCommand(CommandSender sender, String line) {
		return server.dispatch(sender, line);
	}

}
