/*
 * Stand-in for the game server, not a real one: loads the plug-in by plugin.yml and runs console lines
 * and scheduled tasks one at a time on one main thread (a tick is 50 ms). Console lines:
 *   join NAME WORLD X Y Z [PERMISSION ...]   a player joins
 *   NAME: /COMMAND ARGS                      that player types a command
 *   stop                                     disables the plug-in and ends (so does the end of input,
 *                                            once the tasks already scheduled have run)
 *   anything else                            a command of the console
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	final CommandSender console = new CommandSender("CONSOLE", null);
	final List<Player> players = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final ScheduledThreadPoolExecutor mainThread = new ScheduledThreadPoolExecutor(1);
	private final JavaPlugin plugin;
	private final Set<String> commands;

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		new Server(new File(".")).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	/** Loads the plug-in, with its data folder in plugins/NAME/ under the given folder. */
	@SuppressWarnings("unchecked")
	public Server(File folder) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		String name = (String) description.get("name");
		commands = ((Map<String, Object>) description.get("commands")).keySet();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, name, new File(folder, "plugins/" + name));
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void schedule(Runnable task, long ticks) {
		mainThread.schedule(logged(Executors.callable(task)), ticks * 50, TimeUnit.MILLISECONDS);
	}

	public void run(BufferedReader in) throws Exception {
		mainThread.submit(logged(Executors.callable(plugin::onEnable))).get();
		String line;
		while ( (line = in.readLine()) != null && !line.trim().equals("stop") ) {
			String consoleLine = line.trim();
			mainThread.submit(logged(() -> console(consoleLine))).get();
		}
		mainThread.setExecuteExistingDelayedTasksAfterShutdownPolicy(line == null);
		mainThread.shutdown();
		mainThread.awaitTermination(1, TimeUnit.DAYS);
		plugin.onDisable();
	}

	private Runnable logged(Callable<?> task) {
		return () -> {
			try {
				task.call();
			} catch ( Exception e ) {
				e.printStackTrace(System.out);
			}
		};
	}

	private Object console(String line) throws ReflectiveOperationException {
		String[] words = line.split("\\s+");
		if ( words[0].equals("join") ) {
			Set<String> permissions = new HashSet<>(Arrays.asList(words).subList(6, words.length));
			Location location = new Location(Integer.parseInt(words[3]), Integer.parseInt(words[4]), Integer.parseInt(words[5]));
			players.add(new Player(words[1], permissions, new World(words[2]), location));
			System.out.println(words[1] + " joined " + words[2]);
		} else if ( words[0].endsWith(":") ) {
			Player player = Bukkit.getPlayer(words[0].substring(0, words[0].length() - 1));
			String message = line.substring(words[0].length()).trim();
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
			pluginManager.callEvent(event);
			if ( !event.isCancelled() ) {
				dispatch(player, message.replaceFirst("^/", ""));
			}
		} else if ( !line.isEmpty() ) {
			dispatch(console, line);
		}
		return null;
	}

	boolean dispatch(CommandSender sender, String line) {
		line = line.trim();
		String[] words = line.split(" ");
		if ( commands.contains(words[0].toLowerCase()) ) {
			return plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		System.out.println(sender.getName() + " issued server command: /" + line);
		return false;
	}

}
