/*
 * Parses one row of a match-details reply into a player's stats plus the match-wide fields every
 * row repeats, which Match.parse later reads from the first row.
 */
package me.selvatia.javadins;

import static me.selvatia.javadins.Util.getJsonSafe;

import lombok.Data;
import org.json.JSONObject;

@Data
public class MatchPlayer {

    private int id;
    private String name;
    private String champion;

    private int kills;
    private int deaths;
    private int assists;

    private int damage;
    private int taken;
    private int healing;
    private int shielding;

    private int credits;

    private boolean winner;

    private int matchDuration;
    private String matchMap;
    private GameMode matchGameMode;
    private int[] matchScore;

    public static MatchPlayer parse(JSONObject jsonObject){
        MatchPlayer matchPlayer = new MatchPlayer();
        // The id goes through Integer.parseInt, so a non-numeric playerId throws
        // NumberFormatException.
        matchPlayer.setId(Integer.parseInt(getJsonSafe(jsonObject, "playerId", "0")));
        matchPlayer.setName(getJsonSafe(jsonObject, "playerName", "Unknown"));
        matchPlayer.setChampion(getJsonSafe(jsonObject, "Reference_Name", "Unknown"));

        matchPlayer.setKills(getJsonSafe(jsonObject , "Kills_Player", 0));
        matchPlayer.setAssists(getJsonSafe(jsonObject, "Assists", 0));
        matchPlayer.setDeaths(getJsonSafe(jsonObject, "Deaths", 0));

        matchPlayer.setDamage(getJsonSafe(jsonObject, "Damage_Done_Physical", 0));
        matchPlayer.setTaken(getJsonSafe(jsonObject, "Damage_Taken", 0));
        matchPlayer.setHealing(getJsonSafe(jsonObject, "Healing", 0));
        matchPlayer.setShielding(getJsonSafe(jsonObject, "Damage_Mitigated", 0));

        matchPlayer.setCredits(getJsonSafe(jsonObject, "Gold_Earned", 0));

        // Drops only the first LIVE prefix, so "LIVE Foo" becomes "Foo".
        matchPlayer.setMatchMap(getJsonSafe(jsonObject, "Map_Game", "Unknown").replaceFirst("LIVE ", ""));
        // Uppercasing does not change the result because GameMode.match ignores case; an unknown
        // name leaves the mode null.
        matchPlayer.setMatchGameMode(GameMode.match(getJsonSafe(jsonObject, "name", "Siege").toUpperCase()));
        // True only for the exact string Winner; any other status value counts as a loss.
        matchPlayer.setWinner(getJsonSafe(jsonObject, "Win_Status", "Unknown").equals("Winner"));

        // Stored as team 1 then team 2, the order parseToString prints.
        matchPlayer.setMatchScore(new int[] {getJsonSafe(jsonObject, "Team1Score", 0), getJsonSafe(jsonObject, "Team2Score", 0)});
        matchPlayer.setMatchDuration(getJsonSafe(jsonObject, "Time_In_Match_Seconds", 0));
        return matchPlayer;
    }

}
