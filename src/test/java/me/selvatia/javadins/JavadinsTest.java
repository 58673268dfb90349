/*
 * Integration tests that start the GameApi stub once on a free loopback port and point Javadins at
 * it through the javadins.baseUrl property. All tests share one signed-in client. The stub answers
 * from canned JSON under stubs/game-api/data, so each test checks how Javadins parses players,
 * matches, history limits and queue stats against those files. One test also covers UTC signing, a
 * refused key and expired timestamps.
 */
package me.selvatia.javadins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import com.sun.net.httpserver.HttpServer;
import gameapi.GameApi;
import org.json.JSONArray;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JavadinsTest {

    private static final String DEV_ID = "1004";
    private static final String AUTH_KEY = "TESTAUTHKEY";

    private static HttpServer server;
    private static Javadins javadins;

    @BeforeAll
    static void startGameApi() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back from the server address on the
        // next line.
        server = GameApi.start(0, Path.of("stubs/game-api/data"), DEV_ID, AUTH_KEY);
        // This must be set before new Javadins, whose constructor already talks to the server: a
        // wrong key makes it throw.
        System.setProperty("javadins.baseUrl", "http://localhost:" + server.getAddress().getPort() + "/api");
        javadins = new Javadins(DEV_ID, AUTH_KEY);
    }

    @AfterAll
    static void stopGameApi() {
        server.stop(0);
    }

    @Test
    void sessionIsSignedInUtcAndRefusedWithAWrongKey() throws Exception {
        javadins.updateConnection();
        // Tokyo is UTC+9, so the timestamp only lands within 60 seconds of now, read as UTC, if
        // getTimestamp applies UTC itself. The zone change stays on the shared formatter for later
        // tests.
        Util.TIMESTAMP_FORMAT.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        String timestamp = javadins.getTimestamp();
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertTrue(Math.abs(System.currentTimeMillis() - utc.parse(timestamp).getTime()) < 60_000);
        assertThrows(SessionInvalidException.class, () -> new Javadins(DEV_ID, "WRONGKEY"));
        // The stub rereads this property on every request. After the 2.1-second sleep, any
        // timestamp made before the sleep is at least 2 seconds old and fails the 1-second limit,
        // so this call passes only if it is signed with a new timestamp.
        System.setProperty("gameapi.maxTimestampAge", "1");
        try {
            Thread.sleep(2100);
            assertArrayEquals(new int[] {1001}, javadins.getPlayerIds("Selvatia"));
        } finally {
            // Cleared in finally so the other tests get the stub's 900-second default back even if
            // the assertion fails.
            System.clearProperty("gameapi.maxTimestampAge");
        }
    }

    @Test
    void getPlayerIdsFindsThePlayerByName() throws Exception {
        assertArrayEquals(new int[] {1001}, javadins.getPlayerIds("Selvatia"));
    }

    @Test
    void getPlayerReadsTheProfileWithDefaults() throws Exception {
        Player player = javadins.getPlayer(1001);
        assertEquals("Selvatia", player.getName());
        assertEquals(412, player.getGamesWon());
        assertEquals(152340, player.getExperience());
        // GOLD_III is index 13 in RankedTier.
        assertEquals(RankedTier.GOLD_III, player.getRankedTier());
        assertEquals("Steam", player.getPlatform());
        // The expected Date is built in the JVM's default zone, so the parsed creation date must
        // use that same zone.
        assertEquals(new GregorianCalendar(2018, Calendar.MARCH, 5, 14, 22, 10).getTime(), player.getDateCreated());
    }

    @Test
    void rankedTierFromIndexKeepsToItsRange() {
        assertEquals(RankedTier.QUALIFYING, RankedTier.fromIndex(0));
        assertEquals(RankedTier.BRONZE_V, RankedTier.fromIndex(1));
        // There are 28 tiers, so 27 is the last valid index and 28 is the first invalid one.
        assertEquals(RankedTier.GRANDMASTER, RankedTier.fromIndex(27));
        assertNull(RankedTier.fromIndex(28));
        assertNull(RankedTier.fromIndex(-1));
    }

    @Test
    void getMatchReadsMapModeScoreAndPlayers() throws Exception {
        Match match = javadins.getMatch(5002);
        assertEquals("Sand Yard", match.getMap());
        assertEquals(GameMode.TEAM_DEATHMATCH_TRAINING, match.getGameMode());
        assertArrayEquals(new int[] {31, 40}, match.getScore());
        assertEquals(605, match.getDuration());
        // The second player is the one marked as winner; the first is a loser.
        MatchPlayer winner = match.getPlayers()[1];
        assertEquals(3003, winner.getId());
        assertEquals("Ranger", winner.getChampion());
        assertEquals(19, winner.getKills());
        assertTrue(winner.isWinner());
        assertFalse(match.getPlayers()[0].isWinner());
    }

    @Test
    void getMatchHistoryKeepsToTheLimit() throws Exception {
        // With limit 1 only the first of the stub's two matches comes back, while limit 5 still
        // gives 2: the limit caps the list but does not pad it.
        List<Match> matches = javadins.getMatchHistory(1001, 1);
        assertEquals(1, matches.size());
        assertEquals("Harbor Keep", matches.get(0).getMap());
        assertEquals(2, javadins.getMatchHistory(1001, 5).size());
    }

    @Test
    void getQueueStatsAsksWithTheModeId() throws Exception {
        // The stub picks its reply file by the arguments joined with _, so only the mode's numeric
        // id finds the Siege stats. Otherwise the reply is [] and getJSONObject(0) throws.
        JSONArray stats = javadins.getQueueStats(1001, GameMode.SIEGE);
        assertEquals(20, stats.getJSONObject(0).getInt("Wins"));
    }

    @Test
    void parseToStringListsWinnersThenLosers() throws Exception {
        String text = javadins.getMatch(5001).parseToString();
        // Expected layout: mode and map, duration in seconds, score, then a Winners block whose
        // players are indented four spaces with their champion in brackets.
        assertTrue(text.startsWith("Siege - Harbor Keep\nDuration: 1124 seconds\nScore: 4 - 2\nWinners:\n    Selvatia (Ranger):\n"));
        assertTrue(text.contains("K/D/A: 14/3/9\n"));
        // Losers must come after the winner's line, so winners are printed first.
        assertTrue(text.indexOf("Losers:\n    Rival (Warden):") > text.indexOf("Selvatia"));
    }
}
