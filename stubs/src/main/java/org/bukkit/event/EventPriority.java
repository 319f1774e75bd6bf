// Stand-in for the Bukkit API's EventPriority: handlers run from the lowest to the highest.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
