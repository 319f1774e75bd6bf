// Stand-in for the Bukkit API's Command: a command of plugin.yml, by name.
package org.bukkit.command;

public record Command(String getName) {
}
