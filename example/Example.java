/*
 * Command-line demo that signs in with the developer id and auth key given as arguments, turns a
 * player name into ids, then prints the first id's profile, up to five matches from its history
 * and its Siege queue stats.
 */
import java.util.Arrays;

import me.selvatia.javadins.GameMode;
import me.selvatia.javadins.Javadins;
import me.selvatia.javadins.Match;

// Usage: java -cp "target/classes:target/lib/*" example/Example.java DEV_ID AUTH_KEY PLAYER_NAME
public class Example {

    public static void main(String[] args) throws Exception {
        Javadins javadins = new Javadins(args[0], args[1]);
        int[] playerIds = javadins.getPlayerIds(args[2]);
        System.out.println("Player ids: " + Arrays.toString(playerIds));
        System.out.println(javadins.getPlayer(playerIds[0]));
        for (Match match : javadins.getMatchHistory(playerIds[0], 5)) {
            System.out.println(match.parseToString());
        }
        System.out.println("Siege stats: " + javadins.getQueueStats(playerIds[0], GameMode.SIEGE));
    }
}
