/*
 * Holds one match assembled from per-player detail rows and renders it as a plain-text report.
 * parse builds a MatchPlayer per row and copies the match-wide fields from the first row, since
 * every row repeats them; parseToString then groups players by their winner flag. Lombok @Data
 * supplies the getters and setters both methods use.
 */
package me.selvatia.javadins;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.json.JSONArray;

@Data
public class Match {

    private int duration;
    private String map;
    private GameMode gameMode;

    private int[] score; // team 1 score, team 2 score
    private MatchPlayer[] players;

    /**
     * An empty array leaves no first row, so matchPlayers[0] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Match parse(JSONArray jsonArray) {
        List<MatchPlayer> matchPlayerList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            matchPlayerList.add(MatchPlayer.parse(jsonArray.getJSONObject(i)));
        }
        MatchPlayer[] matchPlayers = matchPlayerList.toArray(new MatchPlayer[0]);
        Match match = new Match();
        // Duration, mode, map and score come from the first player only; rows that disagree are
        // not checked.
        match.setDuration(matchPlayers[0].getMatchDuration());
        match.setGameMode(matchPlayers[0].getMatchGameMode());
        match.setMap(matchPlayers[0].getMatchMap());
        match.setScore(matchPlayers[0].getMatchScore());
        match.setPlayers(matchPlayers);
        return match;
    }


    /**
     * Splits players into winners and losers keeping reply order, then writes a header with mode,
     * map, duration and score, followed by an indented block per player, e.g. "Siege - X",
     * "Duration: 600 seconds", "Score: 4 - 3".
     */
    public String parseToString(){
        List<MatchPlayer> winners = new ArrayList<>();
        List<MatchPlayer> losers = new ArrayList<>();

        for (MatchPlayer matchPlayer : getPlayers()) {
            if(matchPlayer.isWinner()){
                winners.add(matchPlayer);
            }else {
                losers.add(matchPlayer);
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        // A null game mode, which GameMode.match returns for unknown names, makes getName throw
        // NullPointerException here.
        stringBuilder.append(String.format("%s - %s", getGameMode().getName(), getMap())).append("\n");
        stringBuilder.append(String.format("Duration: %d seconds", getDuration())).append("\n");
        // Needs at least two score entries, which MatchPlayer.parse always provides.
        stringBuilder.append(String.format("Score: %d - %d", getScore()[0], getScore()[1])).append("\n");
        stringBuilder.append("Winners:").append("\n");
        for (MatchPlayer player : winners) {
            stringBuilder.append("    ").append(player.getName()).append(String.format(" (%s):", player.getChampion())).append("\n");
            stringBuilder.append("        Credits: ").append(player.getCredits()).append("\n");
            stringBuilder.append("        K/D/A: ").append(String.format("%d/%d/%d", player.getKills(), player.getDeaths(), player.getAssists())).append("\n");
            stringBuilder.append("        Damage: ").append(player.getDamage()).append("\n");
            stringBuilder.append("        Healing: ").append(player.getHealing()).append("\n");
            stringBuilder.append("        Shielding: ").append(player.getShielding()).append("\n");
        }
        stringBuilder.append("Losers:").append("\n");
        // Every player whose winner flag is false lands here, whatever status text the row had.
        for (MatchPlayer player : losers) {
            stringBuilder.append("    ").append(player.getName()).append(String.format(" (%s):", player.getChampion())).append("\n");
            stringBuilder.append("        Credits: ").append(player.getCredits()).append("\n");
            stringBuilder.append("        K/D/A: ").append(String.format("%d/%d/%d", player.getKills(), player.getDeaths(), player.getAssists())).append("\n");
            stringBuilder.append("        Damage: ").append(player.getDamage()).append("\n");
            stringBuilder.append("        Healing: ").append(player.getHealing()).append("\n");
            stringBuilder.append("        Shielding: ").append(player.getShielding()).append("\n");
        }
        return stringBuilder.toString();
    }
}
