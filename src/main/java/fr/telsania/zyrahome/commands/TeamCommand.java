/*
 * Runs /team for players. It reads the sender's current team once, then checks the argument count,
 * team membership and leadership, in that order, before it hands the subcommand to TeamManager. It
 * reports each result to the sender and, for invite and kick, also to the target. Every outcome,
 * refusals included, ends as a chat message.
 */
package fr.telsania.zyrahome.commands;

import fr.telsania.zyrahome.ZyraHome;
import fr.telsania.zyrahome.managers.TeamManager;
import fr.telsania.zyrahome.models.Team;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /team create|invite|accept|leave|kick|disband: hands each subcommand on to TeamManager.
 */
public class TeamCommand implements CommandExecutor {

    private final ZyraHome plugin;

    public TeamCommand(ZyraHome plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String prefix = plugin.getPrefix();
        if (!(sender instanceof Player player)) {
            sender.sendMessage(prefix + "§cCette commande est réservée aux joueurs.");
            return true;
        }
        TeamManager teams = plugin.getTeamManager();
        UUID uuid = player.getUniqueId();
        // The team is looked up before any change, so leave and disband below can still name it
        // after TeamManager has removed the player or the team.
        Team team = teams.getPlayerTeam(uuid);
        // With no argument the subcommand is empty, which no case matches, so a bare /team falls
        // through to the usage line; lower-casing lets /team INVITE work too.
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        // Subcommands that act on the sender's team answer no-team when he has none.
        boolean needsTeam = sub.equals("invite") || sub.equals("leave") || sub.equals("kick") || sub.equals("disband");
        boolean needsArg = sub.equals("create") || sub.equals("invite") || sub.equals("kick");

        // The argument check comes first, so /team kick with no name gets the usage line even from
        // a player with no team.
        if (needsArg && args.length < 2) {
            player.sendMessage(prefix + "§eUsage : §7/team " + sub + " <" + (sub.equals("create") ? "nom" : "joueur") + ">");
        } else if (needsTeam && team == null) {
            player.sendMessage(prefix + plugin.msg("no-team"));
        } else if ((sub.equals("kick") || sub.equals("disband")) && !team.getLeader().equals(uuid)) {
            player.sendMessage(prefix + "§cSeul le chef d'équipe peut faire cela.");
        } else {
            switch (sub) {
                case "create" -> {
                    // The already-in-a-team check runs before createTeam, which returns null when
                    // the name is taken.
                    if (team != null) player.sendMessage(prefix + "§cTu es déjà dans une équipe.");
                    else if (teams.createTeam(args[1], uuid) == null) player.sendMessage(prefix + "§cCe nom d'équipe est déjà pris.");
                    else player.sendMessage(prefix + "§aÉquipe §e" + args[1] + " §acréée.");
                }
                case "invite" -> {
                    Player target = Bukkit.getPlayerExact(args[1]);
                    if (target == null) {
                        player.sendMessage(prefix + "§cJoueur introuvable.");
                        return true;
                    }
                    teams.invitePlayer(target.getUniqueId(), team.getName());
                    player.sendMessage(prefix + "§aInvitation envoyée à §e" + target.getName() + "§a.");
                    target.sendMessage(prefix + "§e" + player.getName() + " §at'invite dans l'équipe §e" + team.getName()
                            + "§a. Tape §e/team accept §apour la rejoindre.");
                }
                case "accept" -> {
                    // The invite's team name is read before acceptInvite so the success line can
                    // name it; acceptInvite returning false is reported as a team that no longer
                    // exists.
                    String invite = teams.getPendingInvite(uuid);
                    if (team != null) player.sendMessage(prefix + "§cTu es déjà dans une équipe.");
                    else if (invite == null) player.sendMessage(prefix + "§cAucune invitation en attente.");
                    else if (!teams.acceptInvite(uuid)) player.sendMessage(prefix + "§cCette équipe n'existe plus.");
                    else player.sendMessage(prefix + "§aTu as rejoint l'équipe §e" + invite + "§a.");
                }
                case "leave" -> {
                    teams.leaveTeam(uuid);
                    player.sendMessage(prefix + "§aTu as quitté l'équipe §e" + team.getName() + "§a.");
                }
                case "kick" -> {
                    Player target = Bukkit.getPlayerExact(args[1]);
                    // target == player compares the same Player object; since getPlayerExact finds
                    // only online players, an offline member cannot be kicked by name.
                    if (target == null || target == player || !team.getMembers().contains(target.getUniqueId())) {
                        player.sendMessage(prefix + "§cCe joueur n'est pas un autre membre de ton équipe.");
                        return true;
                    }
                    teams.kickMember(team, target.getUniqueId());
                    player.sendMessage(prefix + "§e" + target.getName() + " §aa été exclu de l'équipe.");
                    target.sendMessage(prefix + "§cTu as été exclu de l'équipe §e" + team.getName() + "§c.");
                }
                case "disband" -> {
                    teams.disbandTeam(team);
                    player.sendMessage(prefix + "§aÉquipe §e" + team.getName() + " §adissoute.");
                }
                default -> player.sendMessage(prefix + "§eUsage : §7/team <create|invite|accept|leave|kick|disband>");
            }
        }
        // Returning true, refusals included, keeps Bukkit from printing the command's usage from
        // plugin.yml.
        return true;
    }
}
