/*
 * Exercises /team and the team home through the console server. Each test starts a fresh server
 * with Alice, Bob and Carl online, then plays commands and menu clicks. It checks the chat lines,
 * TeamManager's state and teams.yml. In the menu, slot 18 is the team home button and slot 0 its
 * bed; a left click sets or reaches the team home, and a right click deletes it.
 */
package fr.telsania.zyrahome;

import static fr.telsania.zyrahome.Console.assertHas;
import static fr.telsania.zyrahome.Console.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.telsania.zyrahome.managers.TeamManager;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamsTest {

    @TempDir File folder;
    Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(folder);
        console.play("join Alice", "join Bob", "join Carl");
    }

    private static TeamManager teams() {
        return ZyraHome.getInstance().getTeamManager();
    }

    /**
     * Alice founds Rouge and leads it; Bob joins it through an invite.
     */
    private void rougeWithBob() {
        console.play("Alice /team create Rouge", "Alice /team invite Bob", "Bob /team accept");
    }

    @Test
    void aTeamIsCreatedAndJoinedAndAnyMemberUsesItsHome() {
        assertHas(console.play("Alice /team create Rouge", "Alice /team invite Bob", "Bob /team accept"),
                "[Alice] [ZyraHome] Équipe Rouge créée.",
                "[Bob] [ZyraHome] Alice t'invite dans l'équipe Rouge. Tape /team accept pour la rejoindre.",
                "[Bob] [ZyraHome] Tu as rejoint l'équipe Rouge.");
        assertHas(console.play("Alice move 3 70 3", "Alice /home", "Alice click 18 left"),
                "[Alice] [ZyraHome] Home de team défini ici.", "  0 GREEN_BED Home de Team");
        // Any member reaches the team home, with the normal 5 s delay.
        assertHas(console.play("Bob /home", "Bob click 18 left", "tick 100"),
                "Téléportation vers Home de Team dans 5 s", "Bob teleported to world 3.0 70.0 3.0");
    }

    @Test
    void onlyTheLeaderSetsOrDeletesTheTeamHome() {
        // The wool stays gray for a player without a team, and the button refuses him.
        assertHas(console.play("Carl /home", "Carl click 18 left"),
                "  0 GRAY_WOOL Home de Team", "[Carl] [ZyraHome] Tu n'as pas d'équipe.");
        rougeWithBob();
        // A member who is not the leader can neither set nor delete the team home.
        assertHas(console.play("Bob /home", "Bob click 18 left"), "[Bob] [ZyraHome] Seul le chef d'équipe peut définir le home de team.");
        console.play("Alice /home", "Alice click 18 left");
        assertHas(console.play("Bob /home", "Bob click 18 right"), "Seul le chef d'équipe peut supprimer le home de team.");
        assertHas(console.play("Alice /home", "Alice click 18 right"),
                "[Alice] [ZyraHome] Home de team supprimé.", "  0 GRAY_WOOL Home de Team");
        // Deleting the team home removes its section from teams.yml.
        assertFalse(console.yaml("teams.yml").contains("teams.Rouge.home"));
    }

    @Test
    void teamCommandsRefuseWhatTheyCannotDo() {
        // A bare or unknown subcommand gets the general usage line. Kick without a name gets its
        // own usage line, since the argument check runs before the team check.
        assertHas(console.play("Carl /team invite Bob", "Carl /team", "Carl /team foo", "Carl /team kick"),
                "[Carl] [ZyraHome] Tu n'as pas d'équipe.",
                "[Carl] [ZyraHome] Usage : /team <create|invite|accept|leave|kick|disband>",
                "[Carl] [ZyraHome] Usage : /team kick <joueur>");
        rougeWithBob();
        // Team names are unique, a member cannot found a second team, and accept without a pending
        // invite is refused.
        assertHas(console.play("Carl /team create Rouge", "Alice /team create Bleu", "Carl /team accept"),
                "[Carl] [ZyraHome] Ce nom d'équipe est déjà pris.",
                "[Alice] [ZyraHome] Tu es déjà dans une équipe.",
                "[Carl] [ZyraHome] Aucune invitation en attente.");
        // Both kick and disband pass the argument and team checks, then stop at the leader check.
        assertEquals(2, console.play("Bob /team kick Alice", "Bob /team disband").lines()
                .filter(line -> line.equals("[Bob] [ZyraHome] Seul le chef d'équipe peut faire cela.")).count());

        console.play("Carl /team create Bleu", "Carl /team invite Bob");
        // Bob is invited to Bleu while in Rouge and cannot accept.
        assertHas(console.play("Bob /team accept"), "[Bob] [ZyraHome] Tu es déjà dans une équipe.");
        console.play("Alice /team invite Carl", "Alice /team disband");
        // Carl's invite to Rouge outlives the team. After Alice disbands it and Carl leaves Bleu,
        // accepting reports that the team no longer exists and leaves him teamless.
        assertHas(console.play("Carl /team leave", "Carl /team accept"), "[Carl] [ZyraHome] Cette équipe n'existe plus.");
        assertNull(teams().getPlayerTeam(uuid("Carl")));
    }

    @Test
    void leavingPassesTheLeadOnAndTheLastOneOutDeletesTheTeam() {
        rougeWithBob();
        console.play("Alice /team invite Carl", "Carl /team accept", "Alice /team leave");
        // The lead passes to the next member in join order, and the member list keeps that order.
        assertEquals(uuid("Bob"), teams().getTeam("Rouge").getLeader());
        assertEquals(List.of(uuid("Bob"), uuid("Carl")), teams().getTeam("Rouge").getMembers());
        console.play("Bob /team leave", "Carl /team leave");
        // Once the last member leaves, the team is gone both from memory and from teams.yml.
        assertNull(teams().getTeam("Rouge"));
        assertFalse(console.yaml("teams.yml").contains("teams.Rouge"));
    }

    @Test
    void kickLeaveAndDisbandSurviveARestart() throws Exception {
        rougeWithBob();
        // The team home is set before the kick and the leave, so the restart also checks that it
        // is kept.
        console.play("Alice /team invite Carl", "Carl /team accept", "Alice /home", "Alice click 18 left");
        assertHas(console.play("Alice /team kick Bob", "Carl /team leave"),
                "[Bob] [ZyraHome] Tu as été exclu de l'équipe Rouge.", "[Carl] [ZyraHome] Tu as quitté l'équipe Rouge.");
        console.restart();
        console.play("join Alice", "join Bob", "join Carl");
        // After the restart only Alice remains in Rouge, its home is still defined, and Bob has no
        // team.
        assertEquals(List.of(uuid("Alice")), teams().getTeam("Rouge").getMembers());
        assertHas(console.play("Alice /home"), "  0 GREEN_BED Home de Team");
        assertHas(console.play("Bob /home", "Bob click 18 left"), "  0 GRAY_WOOL Home de Team", "[Bob] [ZyraHome] Tu n'as pas d'équipe.");

        console.play("Alice /team disband");
        // Disbanding also persists across a restart.
        console.restart();
        console.play("join Alice");
        assertNull(teams().getPlayerTeam(uuid("Alice")));
        assertFalse(console.yaml("teams.yml").contains("teams.Rouge"));
    }
}
