/*
 * Tests the packaged UltraCore jar end to end by copying it into a temporary plugins folder,
 * starting one StandInProxy for the whole class and feeding it console lines as an operator would.
 * Each test reads what the proxy and plug-in printed from one shared buffer, which run clears
 * before sending its lines. It also reads the proxy's player list, which everyoneLeaves empties
 * before each test. The ban file lives in the class-wide folder, so bans from earlier tests are
 * still on disk in later ones.
 */
package me.Vic.UltraCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import proxy.StandInProxy;

/** Runs the packaged jar on the stand-in proxy, one test a job, as its console would. */
public class UltraCoreIT {
    /**
     * As a ClassRule the folder is created once before start and deleted after the last test, not
     * between tests.
     */
    @ClassRule public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Everything the proxy, its logger and the plug-in print ends up here, because start passes
     * this buffer to the proxy as its only output.
     */
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private static StandInProxy proxy;
    private static File plugins;

    @BeforeClass
    public static void start() throws Exception {
        plugins = folder.newFolder("plugins");
        // The jar must already be built under target, with the path taken from the working
        // directory, so these tests only pass after packaging; if the copy fails, start throws and
        // every test fails.
        Files.copy(new File("target/UltraCore-1.0.jar").toPath(), new File(plugins, "UltraCore-1.0.jar").toPath());
        proxy = new StandInProxy(plugins, new PrintStream(output, true, "UTF-8"));
        proxy.start();
    }

    @Before
    public void everyoneLeaves() {
        // Sending -NAME logs each leftover player out and fires the disconnect event. getPlayers
        // hands back a fresh list, so removals during this loop do not disturb it.
        for (ProxiedPlayer player : proxy.getPlayers()) proxy.console("-" + player.getName());
    }

    /**
     * Clearing first means the returned text holds only the output of these lines, not output from
     * earlier calls or from proxy start-up.
     */
    private static String run(String... lines) throws Exception {
        output.reset();
        for (String line : lines) proxy.console(line);
        return output.toString("UTF-8");
    }

    private static List<String> online() {
        List<String> names = new ArrayList<>();
        for (ProxiedPlayer player : proxy.getPlayers()) names.add(player.getName());
        return names;
    }

    private static int count(String text, String part) {
        // With limit -1 the trailing empty pieces are kept, so pieces minus one is the number of
        // matches: "a x a" split on "a" gives "", " x ", "", which is 3 pieces and a count of 2.
        // Quoting keeps characters such as / and < literal.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void enablingRegistersTheCommandsAndCreatesTheBanFile() {
        List<String> commands = new ArrayList<>();
        for (Map.Entry<String, Command> command : proxy.getPluginManager().getCommands()) commands.add(command.getKey());
        assertTrue(commands.toString(), commands.contains("core") && commands.contains("kick") && commands.contains("ban"));
        assertTrue(new File(plugins, "banned_players.yml").exists());
    }

    @Test
    public void coreAnswersWithTheCredit() throws Exception {
        assertTrue(run("core").contains("to CONSOLE: Core> Ultra-Core by ExampleDev!"));
    }

    @Test
    public void kickDisconnectsOnlyTheNamedPlayer() throws Exception {
        String out = run("+Bob", "+Carol", "kick Bob afk");
        assertTrue(out, out.contains("broadcast: Punish> CONSOLE Has Kicked Bob [ afk ]"));
        assertTrue(out, out.contains("Bob disconnected: Server>  You have been kicked! \n Reason: \n  afk"));
        // No line addressed to CONSOLE means the sender got no private reply, so the broadcast is
        // the only acknowledgement.
        assertEquals(0, count(out, "to CONSOLE"));
        assertEquals(Arrays.asList("Carol"), online());
    }

    @Test
    public void banDisconnectsAndRecordsThePlayer() throws Exception {
        String out = run("+Alice", "+Carol", "ban Alice spam");
        assertTrue(out, out.contains("broadcast: Punish> CONSOLE Has Banned Alice [ spam ]"));
        assertTrue(out, out.contains("Alice disconnected: Server> Banned From Network For : \n  spam"));
        assertEquals(0, count(out, "to CONSOLE"));
        String uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8)).toString();
        Configuration banned = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(plugins, "banned_players.yml"));
        assertEquals("Alice", banned.getString(uuid + ".Username"));
        // The stored reason keeps a space on each side.
        assertEquals(" spam ", banned.getString(uuid + ".Reason"));
    }

    @Test
    public void bannedPlayerIsRefusedAtLogin() throws Exception {
        // The ban logs Eve out, but her entry stays in the ban file, so her second login below is
        // refused while Frank's is not.
        run("+Eve", "ban Eve cheat");
        String out = run("+Eve", "+Frank");
        assertTrue(out, out.contains("Eve disconnected: Server> Banned From Network For : \n  cheat"));
        assertEquals(Arrays.asList("Frank"), online());
    }

    @Test
    public void departureIsLogged() throws Exception {
        assertTrue(run("+Bob", "-Bob").contains("[UltraCore] Server> Bob has left the game!"));
    }

    @Test
    public void wrongUsageAndUnknownNamesGetOneReply() throws Exception {
        run("+Alice", "+Carol");
        // Asserting exactly one match catches a usage reply that is sent more than once.
        assertEquals(1, count(run("ban Alice"), "to CONSOLE: Punish> /ban <player-name> <reason>"));
        assertEquals(1, count(run("kick Alice"), "to CONSOLE: Punish> Usage /kick <player-name> <reason>"));
        assertEquals(1, count(run("ban Zed spam"), "to CONSOLE: Punish> Player not found!"));
        // Unlike the ban reply, this one has two spaces after the prefix.
        assertEquals(1, count(run("kick Zed spam"), "to CONSOLE: Punish>  Player not found!"));
        assertEquals(Arrays.asList("Alice", "Carol"), online());
    }
}
