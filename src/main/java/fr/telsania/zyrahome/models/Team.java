package fr.telsania.zyrahome.models;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A team: its name, its leader, its members in the order they joined (the leader included) and its
 * team home, which is never null but may be undefined.
 */
public class Team {

    private final String name;
    private UUID leader;
    private final List<UUID> members = new ArrayList<>();
    private final HomeData teamHome = new HomeData("team", false);

    public Team(String name, UUID leader) {
        this.name = name;
        this.leader = leader;
        members.add(leader);
    }

    public void addMember(UUID uuid) {
        if (!members.contains(uuid)) members.add(uuid);
    }

    public void removeMember(UUID uuid)  { members.remove(uuid); }
    public void setLeader(UUID leader)   { this.leader = leader; }
    public boolean hasTeamHome()         { return teamHome.isDefined(); }

    public String getName()              { return name; }
    public UUID getLeader()              { return leader; }
    public List<UUID> getMembers()       { return members; }
    public HomeData getTeamHome()        { return teamHome; }
}
