/*
 * Runs the plug-in end to end by feeding scripted console lines to org.bukkit.Server and checking
 * the text it printed to System.out. play puts a write of ALIASES and two joins ahead of each
 * test's lines: Steve stands in world with broad permissions, and Alex stands in nether with only
 * aliasez.command.hi. Runnables mixed into the lines run between reads, so a test can edit
 * config.yml partway through a run. Each test gets a fresh temporary server folder.
 */
package com.z5t1.aliasez;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the plug-in through the stand-in server's console lines, as the README's start does.
class AliasezTest {

	/**
	 * Traced by aliasCommandRunsAliasWithSubstitutions, "/alias hi a b" from Steve turns the first
	 * line into "say §a%&: Steve a 2 a b", so &a, %%, &&, ::, %p, %1, %# and %@ become §a, %, &,
	 * :, the name, arg 1, the count and all args. '!' lines run as the console, and Alex:x..w give
	 * Alex's coordinates and world.
	 */
	static final String ALIASES = """
		hi:
		  default:
		  - '@say &a%%&&:: %p %1 %# %@'
		  - '!say Alex:x Alex:y Alex:z Alex:w'
		  nether:
		  - '@say nether'
		_hidden:
		  default:
		  - '!say hidden %1'
		calls:
		  default:
		  - '@_hidden x'
		  - '!hi'
		modules:
		  default:
		  - 'run 2 1 @say again'
		  - 'in 2 t !say later'
		  - 'if %1 = a @say eq'
		  - 'if %1 != a @say ne'
		  - 'if %2 > 1 @say gt'
		  - 'if %2 >= 2 @say ge'
		  - 'if %2 < 2 @say lt'
		  - 'if %2 <= 1 @say le'
		  - '@say done'
		""";

	@TempDir
	Path dir;

	/**
	 * Returns the write instead of doing it, so it happens only when run's reader reaches it,
	 * after every earlier line has been handled.
	 */
	Runnable config(String yaml) {
		return () -> {
			try {
				Files.createDirectories(dir.resolve("plugins/Aliasez"));
				Files.writeString(dir.resolve("plugins/Aliasez/config.yml"), yaml);
			} catch ( IOException e ) {
				// Runnable.run cannot throw a checked exception, so the IOException is wrapped.
				throw new UncheckedIOException(e);
			}
		};
	}

	// Feeds the console lines, running each Runnable met among them, and returns what the server printed.
	String run(Object... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// The Server class, senders and the plug-in logger all print through System.out, so
		// swapping it captures every line the tests check.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			new Server(dir.toFile()).run(new BufferedReader(Reader.nullReader()) {
				int next = 0;
				public String readLine() {
					// Runs any Runnables just before handing out the next string. In
					// reloadReadsEditedConfig, the edit runs when "aliasezreload" is requested,
					// which comes after the first "Steve: /hi" has been fully dispatched, because
					// each line finishes on the main thread before the next read.
					for ( ; next < lines.length && lines[next] instanceof Runnable edit ; next++ ) {
						edit.run();
					}
					// Null means end of input rather than "stop", so tasks that are already
					// scheduled still run before onDisable, which the modules test relies on.
					return next < lines.length ? (String) lines[next++] : null;
				}
			});
		} finally {
			// Restored in finally, so a failing server does not leave System.out captured for
			// later tests.
			System.setOut(console);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	String play(Object... lines) throws Exception {
		// Three extra slots: the config write and the two joins.
		Object[] all = new Object[lines.length + 3];
		all[0] = config(ALIASES);
		all[1] = "join Steve world 10 64 -5 aliasez.command.* aliasez.rawmessage aliasez.reload";
		all[2] = "join Alex nether 1 2 3 aliasez.command.hi";
		System.arraycopy(lines, 0, all, 3, lines.length);
		return run(all);
	}

	@Test
	void enableWritesDefaultConfigAndDisableLogs() throws Exception {
		// With no lines, only onEnable and onDisable run, so config.yml is the default copied from
		// the resources.
		String out = run();

		assertTrue(out.contains("[Aliasez] INFO: Foxglove's Aliasez Enabled."));
		assertTrue(out.endsWith("[Aliasez] INFO: Foxglove's Aliasez Disabled.\n"));
		assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8),
				Files.readString(dir.resolve("plugins/Aliasez/config.yml")));
	}

	@Test
	void reloadReadsEditedConfig() throws Exception {
		String out = play("Steve: /hi", config("hi: {default: ['@say edited']}"), "aliasezreload", "Steve: /hi", "Alex: /aliasezreload");

		assertTrue(out.contains("[to CONSOLE] §aAliasez Reloaded"));
		assertTrue(out.contains("Steve issued server command: /say edited"));
		assertTrue(out.contains("[to Alex] §4Sorry, you don't have permission to do that."));
	}

	@Test
	void rawmessageToOnePlayerAndToAll() throws Exception {
		// "alex" finds Alex because Bukkit.getPlayer ignores case. "*" reaches the players in join
		// order, Steve and then Alex. Alex lacks aliasez.rawmessage, so "denied" is never sent.
		String out = play("Steve: /rawmessage alex &aHi &&you", "Steve: /rawmessage * all", "Steve: /rawmessage",
				"Steve: /rawmessage Alex", "Alex: /rawmessage Steve denied");

		assertTrue(out.contains("[to Alex] §aHi &you"));
		assertTrue(out.contains("[to Steve] all\n[to Alex] all\n"));
		assertTrue(out.contains("WARNING: No recepient specified for /rawmessage."));
		assertTrue(out.contains("WARNING: No message specified for /rawmessage."));
		assertFalse(out.contains("denied"));
	}

	@Test
	void typedAliasRunsAndIsCancelled() throws Exception {
		String out = play("Steve: /calls", "Steve: /_hidden", "Steve: /nope");

		// The typed /calls is cancelled, so it is never echoed, while /_hidden and /nope pass
		// through as plain commands.
		assertTrue(out.contains("CONSOLE issued server command: /say hidden x\nCONSOLE issued server command: /hi\n"));
		assertFalse(out.contains("/calls"));
		assertTrue(out.contains("Steve issued server command: /_hidden\nSteve issued server command: /nope"));
	}

	@Test
	void aliasCommandRunsAliasWithSubstitutions() throws Exception {
		// "$1 \\" is the text $1 \, which checks that $ and backslash in arguments come out
		// unchanged.
		String out = play("Steve: /alias hi a b", "Steve: /alias hi $1 \\", "alias hi", "Steve: /alias", "Steve: /alias _hidden", "Steve: /alias nope");

		assertTrue(out.contains("Steve issued server command: /say §a%&: Steve a 2 a b\nCONSOLE issued server command: /say 1 2 3 nether"));
		assertTrue(out.contains("Steve issued server command: /say §a%&: Steve $1 2 $1 \\\n"));
		assertTrue(out.contains("[to CONSOLE] §cAliases can't be run from the console."));
		assertTrue(out.contains("[to Steve] §cYou didn't specify an alias."));
		assertTrue(out.contains("[to Steve] §cYou cannot run hidden aliases."));
		assertTrue(out.contains("[to Steve] §cnope doesn't exist!"));
	}

	@Test
	void permissionAndWorldList() throws Exception {
		// Alex is in nether, so hi uses its nether list. Alex also lacks aliasez.command.calls.
		String out = play("Alex: /hi", "Alex: /calls");

		assertTrue(out.contains("Alex issued server command: /say nether"));
		assertTrue(out.contains("[to Alex] §4Sorry, you don't have permission to do that."));
		assertFalse(out.contains("hidden"));
	}

	@Test
	void modules() throws Exception {
		String out = play("Steve: /modules a 2", "Steve: /modules a x");

		// Counting pieces of split works here because the output ends with the Disabled line, so
		// no match sits at the very end. Each /modules gives two "again" lines, four across both
		// calls. "done" appears twice, so failing conditions and the non-numeric x do not stop the
		// lines after them.
		assertEquals(4, out.split("/say again").length - 1);
		assertEquals(2, out.split("/say done").length - 1);
		assertTrue(out.contains("CONSOLE issued server command: /say later"));
		for ( String holds : new String[] { "eq", "gt", "ge" } ) {
			assertTrue(out.contains("/say " + holds + "\n"));
		}
		for ( String fails : new String[] { "ne", "lt", "le" } ) {
			assertFalse(out.contains("/say " + fails + "\n"));
		}
	}

}
