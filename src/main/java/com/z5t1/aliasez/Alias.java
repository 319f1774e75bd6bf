package com.z5t1.aliasez;

import java.util.List;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Alias extends BukkitRunnable {

	private String[] command;
	private Aliasez plugin;
	private PlayerCommandPreprocessEvent evt;
	private Player player;
	
	public Alias(String[] command, Aliasez plugin, PlayerCommandPreprocessEvent evt) {
		this.command = command;
		this.plugin = plugin;
		this.evt = evt;
		this.player = evt.getPlayer();
	}
	
	public Alias(String[] command, Aliasez plugin, Player player) {
		this.command = command;
		this.plugin = plugin;
		this.player = player;
		this.evt = null;
	}
	
	@SuppressWarnings("deprecation")
	public void run() {
		
		String label = command[0];

		if ( label.startsWith("/") ) {
			label = label.replaceFirst("/", "");
		}
		
		if ( plugin.getConfig().contains(label) ) {
			
			if ( player.hasPermission("aliasez.command."+label) || player.hasPermission("aliasez.command.*") ) {
				
				String world;
				
				if ( plugin.getConfig().contains(label + "." + player.getWorld().getName()) ) {
					world = player.getWorld().getName();
				} else {
					world = "default";
				}
				
				List<String> commands = plugin.getConfig().getStringList(label + "." + world);
				for ( String string : commands ) {
					
					/*
					 * Colours
					 * 
					 * %% - Modulo Remediation
					 * & - Color
					 * && - Ampersand Remediation
					 * :: - Colon Remediation
					 * 
					 * 
					 * Variables
					 * 
					 * %p - player
					 * <name>:x - that online player's x
					 * <name>:y - that online player's y
					 * <name>:z - that online player's z
					 * <name>:w - that online player's world
					 * %# - amount of arguments
					 * %@ - all arguments
					 * %0, %1... %n - each argument by number
					 * 
					 * 
					 * Other
					 * 
					 * @ - command, as player
					 * ! - command, as console
					 * 
					 * 
					 * Modules
					 * 
					 * "run (A) (M) (C)" - run command C A times (M is not used)
					 * "in (D) (T) (C)" - run command C in D amount of T's (i.e. "in 3 m command")
					 * "if (A) (O) (B) (C)" - if A is O to B, run command C (i.e. "if %1 = %2 command") (supports <, >, <=, >=, !=, =)
					 */
					
					// Remediate against errors if the string is something like "Lord%%Voldemort"
					string = string.replaceAll("%%", "##MODULO##");
					string = string.replaceAll("&&", "##AMPERSAND##");
					string = string.replaceAll("::", "##COLON##");
					
					// Colours
					string = string.replaceAll("&", "§");
					
					// Variables
					string = string.replaceAll("%p", player.getName());
					
					if ( command.length > 1 ) {
						
						// This supports %@: every argument after the label, each followed by a space
						String all = "";
						for ( int i = 1 ; i < command.length ; i++ ) {
							all += command[i] + " ";
						}
						string = string.replaceAll("%@", Matcher.quoteReplacement(all));
						
					}
					
					for ( int i = command.length - 1 ; i >= 0 ; i-- ) {
						
						string = string.replaceAll("%" + i, Matcher.quoteReplacement(command[i]));
						
					}
					
					string = string.replaceAll("%#", String.valueOf(command.length - 1));
					
					// Coordinate Variables
					if ( string.contains(":x") || string.contains(":y") || string.contains(":z") || string.contains(":w") ) {
						for ( Player p : Bukkit.getOnlinePlayers() ) {
							string = string.replaceAll(p.getName() + ":x", String.valueOf(p.getLocation().getBlockX()));
							string = string.replaceAll(p.getName() + ":y", String.valueOf(p.getLocation().getBlockY()));
							string = string.replaceAll(p.getName() + ":z", String.valueOf(p.getLocation().getBlockZ()));
							string = string.replaceAll(p.getName() + ":w", p.getWorld().getName());
						}
					}
					
					// Remediate against errors after having tokenized the string
					string = string.replaceAll("##MODULO##", "%");
					string = string.replaceAll("##AMPERSAND##", "&");
					string = string.replaceAll("##COLON##",":");
					
					// Others
					
					if ( string.startsWith("@") ) {
						
						string = string.replaceFirst("@", "");
						
						new AliasCommand(string, player, plugin).run();
						
					} else if ( string.startsWith("!") ) {
						
						string = string.replaceFirst("!", "");						
						new AliasCommand(string, Bukkit.getConsoleSender(), plugin).run();
						
					} else if ( string.startsWith("run ") ) {
						
						// i.e. "run 10 1 @ this"
						String[] cmd = string.split(" ", 4); // Max of four for the case where it's "run 10 s @ this is a command"
						int times = Integer.valueOf(cmd[1]);
						
						for ( int i = 0 ; i < times ; i++ ) {
						
							if ( cmd[3].startsWith("@") ) {
								
								String string2 = cmd[3].replaceFirst("@", "");
								
								new AliasCommand(string2, player, plugin).run();
								
							} else if ( cmd[3].startsWith("!") ) {
								
								String string2 = cmd[3].replaceFirst("!", "");
								
								new AliasCommand(string2, Bukkit.getConsoleSender(), plugin).run();
								
							}
							
						}
						
					} else if ( string.startsWith("in ") ) {
						
						// in 10 m @ this is a tick i.e. 12000 ticks later, run "this is a tick"
						// in 10 s @ this is a tick i.e. 200 ticks later, run "this is a tick"
						// in 2 m @ this is a tick i.e. 2400 ticks later, run "this is a tick"
						String[] cmd = string.split(" ", 4); // Max of four for the case where it's "in 10 s @ asdf efg"

						long delay = Long.valueOf(cmd[1]);
						
						if ( cmd[2].startsWith("m") ) {
							delay *= 1200;
						} else if ( cmd[2].startsWith("s") ) {
							delay *= 20;
						}
						
						if ( cmd[3].startsWith("@") ) {
							
							String string2 = cmd[3].replaceFirst("@", "");
							
							new AliasCommand(string2, player, plugin).runTaskLater(plugin, delay);
							
						} else if ( cmd[3].startsWith("!") ) {
							
							String string2 = cmd[3].replaceFirst("!", "");
							
							new AliasCommand(string2, Bukkit.getConsoleSender(), plugin).runTaskLater(plugin, delay);
							
						}
						
					} else if ( string.startsWith("if ") ) {
						// i.e. "if %1 > 4 @ this is a test"
						// cmd[0] would be if, cmd[1] would be %1, cmd[2] would be >, cmd[3] would be 4,
						// and cmd[4] would be @ this is a test
						// i.e. "if %1 = 5 @ this is a test"
						// if %1 is "5" then it will run "this is a test"
						// i.e. "if %1 != %2 @ this is a test"
						// if %1 doesn't equal %2, it will run "this is a test"
						
						String[] cmd = string.split(" ", 5); // Max of five for the case where it's "if %1 = 5 @ asdf efg"
						
						boolean run = false; // We will run the command only if the condition holds.
						
						if ( cmd[2].equals("=") ) {
							
							if ( cmd[1].equals(cmd[3]) ) {
								
								run = true;
								
							}
							
						} else if ( cmd[2].equals("!=") ) {
							
							if ( !cmd[1].equals(cmd[3]) ) {
								
								run = true;
								
							}
							
						} else if ( cmd[2].equals(">") ) {
							
							double a = number(cmd[1]);
							double b = number(cmd[3]);
							
							if ( a > b ) {
								
								run = true;
								
							}
							
						} else if ( cmd[2].equals(">=") ) {
							
							double a = number(cmd[1]);
							double b = number(cmd[3]);
							
							if ( a >= b ) {

								run = true;

							}
							
						} else if ( cmd[2].equals("<") ) {
							
							double a = number(cmd[1]);
							double b = number(cmd[3]);
							
							if ( a < b ) {
								
								run = true;
								
							}
							
						} else if ( cmd[2].equals("<=") ) {
							
							double a = number(cmd[1]);
							double b = number(cmd[3]);
							
							if ( a <= b ) {
								
								run = true;
								
							}
							
						}
						
						if ( run ) {
							
							if ( cmd[4].startsWith("@") ) {
								
								String string2 = cmd[4].replaceFirst("@", "");
								
								new AliasCommand(string2, player, plugin).run();
								
							} else if ( cmd[4].startsWith("!") ) {
								
								String string2 = cmd[4].replaceFirst("!", "");
								
								new AliasCommand(string2, Bukkit.getConsoleSender(), plugin).run();
								
							}
							
						}
						
					}
					
				}
				
			} else {
				
				player.sendMessage("§4Sorry, you don't have permission to do that.");
				
			}
			
			if ( evt != null ) {
				
				evt.setCancelled(true);
				
			}
			
		}
		
	}
	
	// A word compared as a number is NaN, so no <, >, <= or >= holds for it.
	private static double number(String string) {
		
		try {
			return Double.valueOf(string);
		} catch ( NumberFormatException e ) {
			return Double.NaN;
		}
		
	}
	
}
