// Stand-in for the Bukkit API's World: a name.
package org.bukkit;

public record World(String getName) {
}
