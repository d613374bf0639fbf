/*
 * Holds all teams in memory, keyed by exact team name, together with a reverse index from player
 * to team name and a map of open invitations. loadData rebuilds the teams and the reverse index
 * from teams.yml. Every method that changes a team or its membership then rewrites the whole file
 * through saveData. The reverse index playerTeam has to change together with each team's member
 * list, which createTeam, acceptInvite, leaveTeam, kickMember and disbandTeam each do. Invitations
 * live only in memory and are never written to the file.
 */
package fr.telsania.zyrahome.managers;

import fr.telsania.zyrahome.ZyraHome;
import fr.telsania.zyrahome.models.HomeData;
import fr.telsania.zyrahome.models.Team;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class TeamManager {

    private final ZyraHome plugin;
    private final File dataFile;
    private FileConfiguration dataConfig;

    /**
     * Keys are case-sensitive, so Red and red are separate teams.
     */
    private final Map<String, Team> teams = new HashMap<>();
    // UUID d'un joueur → nom de son équipe
    private final Map<UUID, String> playerTeam = new HashMap<>();
    // UUID du joueur invité → nom de l'équipe
    private final Map<UUID, String> pendingInvites = new HashMap<>();

    public TeamManager(ZyraHome plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "teams.yml");
    }

    // ─── Load ─────────────────────────────────────────────────────────────────

    public void loadData() {
        if (!dataFile.exists()) {
            try { dataFile.getParentFile().mkdirs(); dataFile.createNewFile(); }
            catch (IOException e) { e.printStackTrace(); }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        teams.clear();
        // pendingInvites is not cleared here, so open invitations survive a reload.
        playerTeam.clear();

        if (!dataConfig.contains("teams")) return;

        for (String teamName : dataConfig.getConfigurationSection("teams").getKeys(false)) {
            String base = "teams." + teamName + ".";
            String leaderStr = dataConfig.getString(base + "leader");
            // A team without a leader entry is skipped entirely, and its members get no playerTeam
            // entry.
            if (leaderStr == null) continue;
            UUID leader = UUID.fromString(leaderStr);
            Team team = new Team(teamName, leader);

            List<String> memberStrs = dataConfig.getStringList(base + "members");
            // Only the members list feeds playerTeam; an invalid UUID string in it is dropped on
            // its own without losing the rest of the team.
            for (String ms : memberStrs) {
                try {
                    UUID mu = UUID.fromString(ms);
                    team.addMember(mu);
                    playerTeam.put(mu, teamName);
                } catch (Exception ignored) {}
            }

            // Teamhome
            if (dataConfig.contains(base + "home.world")) {
                // The team's own home object is filled in place, so nothing has to be stored back
                // into the team.
                HomeData hd = team.getTeamHome();
                hd.loadRaw(
                        dataConfig.getString(base + "home.world"),
                        dataConfig.getDouble(base + "home.x"),
                        dataConfig.getDouble(base + "home.y"),
                        dataConfig.getDouble(base + "home.z"),
                        (float) dataConfig.getDouble(base + "home.yaw"),
                        (float) dataConfig.getDouble(base + "home.pitch")
                );
            }

            teams.put(teamName, team);
        }
    }

    // ─── Save ─────────────────────────────────────────────────────────────────

    public void saveData() {
        // With no loaded document a fresh empty one is used, and saving it replaces the file's
        // contents with the teams alone.
        if (dataConfig == null) dataConfig = new YamlConfiguration();
        // Clearing the whole section before writing makes disbanded or emptied teams vanish from
        // the file instead of lingering.
        dataConfig.set("teams", null); // reset

        for (Team team : teams.values()) {
            String base = "teams." + team.getName() + ".";
            dataConfig.set(base + "leader", team.getLeader().toString());

            List<String> memberStrs = new ArrayList<>();
            for (UUID mu : team.getMembers()) memberStrs.add(mu.toString());
            dataConfig.set(base + "members", memberStrs);

            // Without a team home the home keys are left out, which loadData reads back as no
            // home.
            if (team.hasTeamHome()) {
                HomeData hd = team.getTeamHome();
                dataConfig.set(base + "home.world", hd.getWorldName());
                dataConfig.set(base + "home.x",     hd.getX());
                dataConfig.set(base + "home.y",     hd.getY());
                dataConfig.set(base + "home.z",     hd.getZ());
                dataConfig.set(base + "home.yaw",   hd.getYaw());
                dataConfig.set(base + "home.pitch", hd.getPitch());
            }
        }

        try { dataConfig.save(dataFile); }
        catch (IOException e) { e.printStackTrace(); }
    }

    // ─── Team access ──────────────────────────────────────────────────────────

    public Team getTeam(String name)        { return teams.get(name); }
    /**
     * Returns null both for players without a team and for a name that is no longer in teams.
     */
    public Team getPlayerTeam(UUID uuid)    { String n = playerTeam.get(uuid); return n != null ? teams.get(n) : null; }
    public boolean isInTeam(UUID uuid)      { return playerTeam.containsKey(uuid); }

    public Team createTeam(String name, UUID leader) {
        // A name already in use returns null and changes nothing; otherwise the leader is indexed
        // in playerTeam here.
        if (teams.containsKey(name)) return null;
        Team team = new Team(name, leader);
        teams.put(name, team);
        playerTeam.put(leader, name);
        saveData();
        return team;
    }

    public void disbandTeam(Team team) {
        // Every member's index entry is dropped along with the team, so no player keeps pointing
        // at a removed name; a pending invite to it is later refused by acceptInvite.
        for (UUID m : team.getMembers()) playerTeam.remove(m);
        teams.remove(team.getName());
        saveData();
    }

    public void leaveTeam(UUID uuid) {
        Team team = getPlayerTeam(uuid);
        if (team == null) return;
        team.removeMember(uuid);
        playerTeam.remove(uuid);

        // A team whose last member leaves is deleted; e.g. if the leader of a two-member team
        // leaves, the one remaining member, at index 0, becomes leader.
        if (team.getMembers().isEmpty()) {
            teams.remove(team.getName());
        } else if (team.getLeader().equals(uuid)) {
            // Transfère le lead au premier restant
            team.setLeader(team.getMembers().get(0));
        }
        saveData();
    }

    // ─── Invitations ──────────────────────────────────────────────────────────

    public void invitePlayer(UUID invited, String teamName) {
        // One invite per player: a newer invite replaces the older one, and the team name is only
        // resolved when it is accepted.
        pendingInvites.put(invited, teamName);
    }

    public String getPendingInvite(UUID uuid) { return pendingInvites.get(uuid); }

    public boolean acceptInvite(UUID uuid) {
        // The invite is consumed before the team is looked up, so an invite to a disbanded team is
        // discarded and returns false.
        String teamName = pendingInvites.remove(uuid);
        if (teamName == null) return false;
        Team team = teams.get(teamName);
        if (team == null) return false;
        team.addMember(uuid);
        playerTeam.put(uuid, teamName);
        saveData();
        return true;
    }

    public void kickMember(Team team, UUID target) {
        // Unlike leaveTeam, this neither reassigns the leader nor removes a team left empty.
        team.removeMember(target);
        playerTeam.remove(target);
        saveData();
    }
}
