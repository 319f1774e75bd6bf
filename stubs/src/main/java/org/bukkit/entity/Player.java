// Stand-in for the Bukkit API's Player: a sender standing at a place in a world.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	private final World world;
	private final Location location;

	public Player(String name, Set<String> permissions, World world, Location location) {
		super(name, permissions);
		this.world = world;
		this.location = location;
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return location;
	}

}
