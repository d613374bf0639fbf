/*
 * Checks the plugin right after it is enabled on a fresh folder: the three data files are written,
 * /home builds the expected menu with and without the VIP permission, and both commands refuse a
 * sender that is not a player.
 */
package fr.telsania.zyrahome;

import static fr.telsania.zyrahome.Console.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir File folder;

    @Test
    void enablesWithItsDataFiles() throws Exception {
        Console console = new Console(folder);
        for (String name : List.of("config.yml", "homes.yml", "teams.yml")) {
            assertTrue(console.data(name).isFile(), name);
        }
    }

    @Test
    void homeOpensTheMenuWithVipSlotsLockedWithoutThePermission() throws Exception {
        Console console = new Console(folder);
        // Each printed line gives a filled slot, its material and its name; empty slots are not
        // listed. Without zyrahome.vip the VIP beds are red and their buttons gray.
        assertEquals("""
                Alice opened Mes Homes
                  0 GRAY_WOOL Home de Team
                  2 WHITE_BED Home 1
                  3 WHITE_BED Home 2
                  4 WHITE_BED Home 3
                  6 RED_BED VIP Home 1 (VIP)
                  7 RED_BED VIP Home 2 (VIP)
                  18 GRAY_DYE Home de Team
                  20 LIME_DYE » Définir (Home 1)
                  21 LIME_DYE » Définir (Home 2)
                  22 LIME_DYE » Définir (Home 3)
                  24 GRAY_DYE VIP Home 1 (VIP)
                  25 GRAY_DYE VIP Home 2 (VIP)
                """, console.play("join Alice", "Alice /home"));
        assertHas(console.play("join Vic vip", "Vic /home"),
                "  6 WHITE_BED VIP Home 1", "  7 WHITE_BED VIP Home 2",
                "  24 LIME_DYE » Définir (VIP Home 1)", "  25 LIME_DYE » Définir (VIP Home 2)");
    }

    @Test
    void commandsRefuseASenderThatIsNotAPlayer() throws Exception {
        new Console(folder);
        List<String> told = new ArrayList<>();
        // A sender that is not a Player, recording each message it is told.
        CommandSender consoleSender = new CommandSender() {
            public void sendMessage(String message) { told.add(message); }
            public String getName() { return "CONSOLE"; }
        };
        for (String name : List.of("home", "team")) {
            PluginCommand command = ZyraHome.getInstance().getCommand(name);
            // Each executor is called directly with no arguments, so the player check is the first
            // thing it meets.
            command.getExecutor().onCommand(consoleSender, command, name, new String[0]);
        }
        // Both refusals carry the configured prefix with its &-codes already turned into §-codes.
        String refusal = "§8[§bZyraHome§8] §cCette commande est réservée aux joueurs.";
        assertEquals(List.of(refusal, refusal), told);
    }
}
