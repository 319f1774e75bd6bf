// Stand-in for the Bukkit API's Location: a block's coordinates.
package org.bukkit;

public record Location(int getBlockX, int getBlockY, int getBlockZ) {
}
