// Stand-in for the Bukkit API's JavaPlugin: its name, data folder, logger and config.yml, given by the stand-in Server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

	private Server server;
	private File dataFolder;
	private FileConfiguration config;
	private final Logger logger = Logger.getAnonymousLogger();

	public void init(Server server, String name, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		try {
			if ( !file.exists() ) {
				dataFolder.mkdirs();
				Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
			}
		} catch ( IOException e ) {
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration getConfig() {
		if ( config == null ) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try {
			// A missing or unreadable file throws here. Bukkit's reloadConfig logs the problem,
			// goes on with an empty config and adds the jar's config.yml as defaults.
			config = new FileConfiguration(new File(dataFolder, "config.yml"));
		} catch ( IOException e ) {
			throw new UncheckedIOException(e);
		}
	}

}
