/*
 * Drives the home menu through the console server. Each test starts a fresh server on its own
 * temporary folder, with Alice, who lacks the VIP permission, and Vic, who has it. It then plays
 * clicks, moves and ticks, and checks the printed chat and menu lines and the homes.yml on disk.
 * Home buttons sit in slots 20 to 22 and 24 to 25, with their beds at 2 to 4 and 6 to 7. A left
 * click sets an undefined home or starts a teleport to a defined one, and a right click deletes
 * it.
 */
package fr.telsania.zyrahome;

import static fr.telsania.zyrahome.Console.assertHas;
import static fr.telsania.zyrahome.Console.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.telsania.zyrahome.utils.GUIRestorer;
import fr.telsania.zyrahome.utils.TeleportTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomesTest {

    @TempDir File folder;
    Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(folder);
        console.play("join Alice", "join Vic vip");
    }

    /**
     * Counts lines that contain part, not occurrences, so a line mentioning it twice counts once.
     */
    private static long count(String printed, String part) {
        return printed.lines().filter(line -> line.contains(part)).count();
    }

    @Test
    void leftClickSetsAnUndefinedHomeWhereThePlayerStands() {
        // Setting the home turns the bed in slot 2 green and makes the button in slot 20 a
        // teleport button.
        assertHas(console.play("Alice move 5 70 -3", "Alice /home", "Alice click 20 left"),
                "[Alice] [ZyraHome] Home Home 1 défini ici.",
                "  2 GREEN_BED Home 1", "  20 GREEN_DYE » Se téléporter (Home 1)");
        YamlConfiguration homes = console.yaml("homes.yml");
        String home1 = "players." + uuid("Alice") + ".home1.";
        assertEquals("world", homes.getString(home1 + "world"));
        assertEquals(List.of(5.0, 70.0, -3.0),
                List.of(homes.getDouble(home1 + "x"), homes.getDouble(home1 + "y"), homes.getDouble(home1 + "z")));
    }

    @Test
    void teleportWaitsTheDelayOfItsKindCountingDownEachSecond() {
        // Vic sets Home 1 and VIP Home 1 where he spawned, at 0 64 0, then walks off; the move
        // comes before any teleport starts, so it cancels nothing.
        console.play("Vic /home", "Vic click 20 left", "Vic click 24 left", "Vic move 9 64 9");

        // Home 1 waits 5 s even for Vic, who has the VIP permission, so the delay follows the
        // slot's kind, not the player. Five countdown lines, from 5 s down to 1 s, fit in 99
        // ticks, and the teleport lands on tick 100.
        String normal = console.play("Vic /home", "Vic click 20 left", "tick 99");
        assertEquals(5, count(normal, "Téléportation vers Home 1 dans"));
        assertHas(normal, "dans 5 s", "dans 1 s");
        assertFalse(normal.contains("teleported"));
        assertHas(console.play("tick 1"), "Vic teleported to world 0.0 64.0 0.0", "[Vic] [ZyraHome] Téléporté vers Home 1.");

        // VIP Home 1 waits 3 s: three countdown lines in 59 ticks, then the teleport on tick 60.
        String vip = console.play("Vic /home", "Vic click 24 left", "tick 59");
        assertEquals(3, count(vip, "Téléportation vers VIP Home 1 dans"));
        assertFalse(vip.contains("teleported"));
        assertHas(console.play("tick 1"), "Vic teleported");

        // The delay is read from the live config at each teleport, so setting it to 0 teleports at
        // once with no countdown line.
        ZyraHome.getInstance().getConfig().set("teleport-delay.normal", 0);
        String now = console.play("Vic /home", "Vic click 20 left");
        assertHas(now, "Vic teleported to world 0.0 64.0 0.0");
        assertFalse(now.contains("Téléportation vers"));
    }

    @Test
    void movingMoreThanATenthOfABlockCancelsWhenCancelOnMoveIsOn() {
        console.play("Alice /home", "Alice click 20 left");
        // From the spawn at 0 64 0, a shift of 0.1 on x and z still teleports, while the 0.2 rise
        // on y below cancels.
        assertHas(console.play("Alice /home", "Alice click 20 left", "Alice move 0.1 64 -0.1", "tick 100"), "Alice teleported");

        String moved = console.play("Alice /home", "Alice click 20 left", "Alice move 0 64.2 0", "tick 100");
        assertHas(moved, "[Alice] [ZyraHome] Téléportation annulée : tu as bougé.");
        assertFalse(moved.contains("teleported"));

        // With cancel-on-move off, even an eight-block walk leaves the teleport running.
        ZyraHome.getInstance().getConfig().set("cancel-on-move", false);
        assertHas(console.play("Alice /home", "Alice click 20 left", "Alice move 8 64 8", "tick 100"), "Alice teleported");
    }

    @Test
    void aPendingTeleportEndsWhenReplacedOrWhenThePlayerIsGone() {
        // Home 1 is at the spawn and Home 2 at 5 64 5.
        console.play("Alice /home", "Alice click 20 left", "Alice move 5 64 5", "Alice click 21 left");
        // A second teleport started before the first ends replaces it: 200 ticks bring exactly one
        // teleport, to Home 2.
        String replaced = console.play("Alice /home", "Alice click 20 left", "Alice /home", "Alice click 21 left", "tick 200");
        assertEquals(1, count(replaced, "teleported"));
        assertHas(replaced, "Alice teleported to world 5.0 64.0 5.0");

        Player alice = Bukkit.getPlayerExact("Alice");
        console.play("Alice /home", "Alice click 20 left");
        // A player who quits with a teleport pending gets neither countdown nor teleport.
        assertEquals("", console.play("Alice quit", "tick 200"));

        // A task built directly for a player who has left prints nothing and leaves the
        // scheduler's task list empty, so it stops itself instead of repeating every 20 ticks.
        new TeleportTask(ZyraHome.getInstance(), alice, alice.getLocation(), "Home 1", 3)
                .runTaskTimer(ZyraHome.getInstance(), 20L, 20L);
        assertEquals("", console.play("tick 200"));
        assertTrue(Bukkit.tasks.isEmpty());
    }

    @Test
    void rightClickDeletesADefinedHome() {
        console.play("Alice /home", "Alice click 20 left");
        assertHas(console.play("Alice click 20 right"),
                "[Alice] [ZyraHome] Home Home 1 supprimé.", "  2 WHITE_BED Home 1", "  20 LIME_DYE » Définir (Home 1)");
        // Deleting removes the whole home1 section from homes.yml, not just its values.
        assertFalse(console.yaml("homes.yml").contains("players." + uuid("Alice") + ".home1"));
    }

    @Test
    void vipSlotsAreRefusedWithoutThePermissionAndWorkWithIt() {
        // Without zyrahome.vip the VIP button is refused and no vip1 entry is written.
        assertHas(console.play("Alice /home", "Alice click 24 left"),
                "[Alice] [ZyraHome] Ce home nécessite la permission zyrahome.vip.");
        assertFalse(console.yaml("homes.yml").contains("players." + uuid("Alice") + ".vip1"));

        // VIP Home 2's button is slot 25 and its bed slot 7.
        assertHas(console.play("Vic /home", "Vic click 25 left"), "  7 GREEN_BED VIP Home 2", "  25 GREEN_DYE » Se téléporter (VIP Home 2)");
        assertTrue(console.yaml("homes.yml").contains("players." + uuid("Vic") + ".vip2.world"));
        assertHas(console.play("Vic click 25 right"), "Home VIP Home 2 supprimé.", "  7 WHITE_BED VIP Home 2");
        assertFalse(console.yaml("homes.yml").contains("players." + uuid("Vic") + ".vip2"));
    }

    @Test
    void aHomeInAWorldThatIsNotLoadedIsNotFoundAndTheMenuStaysOpen() throws Exception {
        // The home is stored in a world named nether, which the server has not loaded, so
        // HomeData.getLocation gives null; the restart makes the plugin read this file.
        Files.writeString(console.data("homes.yml").toPath(),
                "players:\n  " + uuid("Alice") + ":\n    home1:\n      world: nether\n      x: 1\n");
        console.restart();
        String printed = console.play("join Alice", "Alice /home", "Alice click 20 left", "Alice click 20 left");
        assertHas(printed, "  2 GREEN_BED Home 1");
        // The bed still shows the home as defined, yet each of the two clicks is answered not
        // found and cancelled; the second click shows the menu stayed open.
        assertEquals(2, count(printed, "[Alice] [ZyraHome] Ce home est introuvable."));
        assertEquals(2, count(printed, "cancelled"));
    }

    @Test
    void everyClickInTheMenuIsCancelledAndNoOtherInventoryIsTouched() {
        console.play("Alice /home");
        // A slot that is no button, slot 40 past the menu's 27 slots, and a shift click are all
        // cancelled, and none of them writes a home.
        assertEquals("cancelled\ncancelled\ncancelled\n",
                console.play("Alice click 5 left", "Alice click 40 left", "Alice click 20 shift_right"));
        assertFalse(console.yaml("homes.yml").contains("players"));

        Player alice = Bukkit.getPlayerExact("Alice");
        // An empty output means the click was not cancelled. Any other inventory is left alone,
        // even one with the menu's own title, so the menu is recognised by more than its title.
        alice.openInventory(Bukkit.createInventory(null, 27, Component.text("Coffre")));
        assertEquals("", console.play("Alice click 20 left"));
        alice.openInventory(Bukkit.createInventory(null, 27, Component.text("Mes Homes")));
        assertEquals("", console.play("Alice click 20 left"));
        alice.closeInventory();
        // Once the menu is closed, clicks print nothing.
        assertEquals("", console.play("Alice click 1 left"));
    }

    @Test
    void homesSurviveARestart() throws Exception {
        // Home 1 and Home 2 are both set at 5 64 5, and Home 2 is deleted again before the
        // restart.
        console.play("Alice move 5 64 5", "Alice /home", "Alice click 20 left", "Alice click 21 left", "Alice click 21 right");
        console.restart();
        String printed = console.play("join Alice", "Alice /home", "Alice click 20 left", "tick 100");
        assertHas(printed, "  2 GREEN_BED Home 1", "  3 WHITE_BED Home 2", "Alice teleported to world 5.0 64.0 5.0");
    }

    @Test
    void guiRestorerPutsBackTheInitialLayoutOfAnOpenMenuOnly() {
        GUIRestorer restorer = new GUIRestorer(ZyraHome.getInstance());
        Player alice = Bukkit.getPlayerExact("Alice");
        List<LogRecord> warnings = new ArrayList<>();
        // Collects every record the plugin logger publishes, whatever its level.
        ZyraHome.getInstance().getLogger().addHandler(new Handler() {
            public void publish(LogRecord record) { warnings.add(record); }
            public void flush() { }
            public void close() { }
        });

        // With no menu open, restoring only logs one record and puts nothing in the top inventory.
        restorer.restoreToInitialState(alice);
        assertEquals(1, warnings.size());
        assertNull(alice.getOpenInventory().getTopInventory().getItem(0));
        assertFalse(restorer.isInitialState(alice));

        console.play("Alice /home", "Alice click 20 left");
        assertFalse(restorer.isInitialState(alice));
        // Restoring resets the layout. Home 1 shows as undefined again although it was just set,
        // and slot 0 holds black wool rather than the gray wool the menu opens with.
        restorer.restoreToInitialState(alice);
        assertTrue(restorer.isInitialState(alice));
        Inventory menu = alice.getOpenInventory().getTopInventory();
        assertEquals(List.of(Material.BLACK_WOOL, Material.WHITE_BED, Material.GRAY_DYE, Material.LIME_DYE, Material.GRAY_DYE),
                List.of(menu.getItem(0).getType(), menu.getItem(2).getType(), menu.getItem(18).getType(),
                        menu.getItem(20).getType(), menu.getItem(24).getType()));
    }
}
