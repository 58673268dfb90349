/*
 * Client for the Paladins web API: it opens a session, then sends signed GET requests and turns
 * the JSON replies into Match, Player or raw arrays. Each request URL is a path template whose
 * placeholder words are replaced by the dev id, an MD5 signature, the session id and a UTC
 * timestamp. The timestamp field is shared state: each request refreshes it before signing, so
 * signature and URL carry the same value. The constructor opens the session first, so public
 * methods can rely on sessionId.
 */
package me.selvatia.javadins;

import static me.selvatia.javadins.Util.getJsonSafe;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Javadins {

    private String devId;
    private String authKey;
    /**
     * Set only when a createsession reply is approved; call puts it into every request path.
     */
    private String sessionId;
    private String timestamp;

    private final String baseUrl = System.getProperty("javadins.baseUrl", "https://api.paladins.com/paladinsapi.svc");
    private final Logger logger = Logger.getLogger("Javadins");

    /**
     * Connects immediately; network, parse or approval failures propagate out of the constructor.
     */
    public Javadins(String devId, String authKey) throws IOException, SessionInvalidException, ParseException {
        this.devId = devId;
        this.authKey = authKey;
        updateConnection();
    }

    /**
     * Requests a new session; the timestamp must be set before buildSignature, which reads the
     * field. Only a ret_msg of Approved, in any case, stores the session and runs two follow-up
     * calls; otherwise it logs and throws SessionInvalidException.
     */
    public void updateConnection() throws IOException, SessionInvalidException, ParseException {
        System.out.println(getMD5Hash("1004createsessionYOUR_AUTH_KEY20120927183145"));
        this.timestamp = getTimestamp();
        String url = baseUrl + "/createsessionJson/devId/authKey/timestamp";
        String signature = buildSignature("createsession");
        // Placeholders are replaced textually, so neither the base URL nor the method name may
        // contain the placeholder words.
        url = url.replace("devId", devId);
        url = url.replace("authKey", signature);
        url = url.replace("timestamp", timestamp);
        System.out.println(url);
        System.out.println(timestamp);
        JSONObject validate = new JSONObject(Util.httpGet(url));
        System.out.println(validate.toString());

        if(validate.getString("ret_msg").equalsIgnoreCase("Approved")){
            this.sessionId = validate.getString("session_id");
            String dataUsed = call("getdataused");
            System.out.println(dataUsed);
            String testSession = call("testsession");
            System.out.println(testSession);
            return;
        }else {
            logger.severe("Session not approved!");
            throw new SessionInvalidException();
        }
    }

    private static String getMD5Hash(String input){
        return DigestUtils.md5Hex(input);
    }

    private String buildSignature(String method){
        // Hex MD5 of dev id, method name, auth key and timestamp joined in that order; the method
        // must be the one named in the path.
        return getMD5Hash(devId + method + authKey + timestamp);
    }

    private String call(String method) throws IOException {
        String sessionUrl = baseUrl + "/" + method + "Json/devId/authKey/sessionId/timestamp";
        this.timestamp = getTimestamp();
        String signature = buildSignature(method);
        sessionUrl = sessionUrl.replace("devId", devId);
        sessionUrl = sessionUrl.replace("authKey", signature);
        sessionUrl = sessionUrl.replace("sessionId", sessionId);
        sessionUrl = sessionUrl.replace("timestamp", timestamp);

        return Util.httpGet(sessionUrl);
    }

    /**
     * Same as call(String), then appends each argument as its own path segment.
     */
    private String call(String method, Object... arguments) throws IOException {
        String sessionUrl = baseUrl + "/" + method + "Json/devId/authKey/sessionId/timestamp";
        this.timestamp = getTimestamp();
        String signature = buildSignature(method);
        sessionUrl = sessionUrl.replace("devId", devId);
        sessionUrl = sessionUrl.replace("authKey", signature);
        sessionUrl = sessionUrl.replace("sessionId", sessionId);
        sessionUrl = sessionUrl.replace("timestamp", timestamp);
        for (Object obj : arguments) {
            // URLEncoder uses form encoding, which turns spaces into plus signs; they are
            // rewritten so the argument "a b" is sent as a%20b.
            sessionUrl += "/" + URLEncoder.encode(String.valueOf(obj), StandardCharsets.UTF_8).replace("+", "%20");
        }

        return Util.httpGet(sessionUrl);
    }

    public List<Match> getMatchHistory(int playerId, int limit) throws IOException {
        JSONArray jsonArray = new JSONArray(call("getmatchhistory", playerId));
        List<Match> matches = new ArrayList<>();
        // Only the first min(length, limit) entries are fetched, each with its own getmatchdetails
        // request: 50 history rows and a limit of 5 make six requests; a limit of 0 or less
        // returns an empty list.
        for (int i = 0; i < Math.min(jsonArray.length(), limit); i++) {
            matches.add(getMatch(jsonArray.getJSONObject(i).getInt("Match")));
        }
        return matches;
    }

    public int[] getPlayerIds(String query) throws IOException {
        JSONArray playerNameList = new JSONArray(call("getplayeridbyname", query));
        System.out.println(playerNameList);
        // One id per reply entry, in reply order; an empty reply gives an empty array.
        int[] out = new int[playerNameList.length()];
        for (int i = 0; i < playerNameList.length(); i++) {
            out[i] = playerNameList.getJSONObject(i).getInt("player_id");
        }
        return out;
    }

    public Match getMatch(int id) throws IOException {
        JSONArray jsonArray = new JSONArray(call("getmatchdetails", id));
        System.out.println(jsonArray);
        return Match.parse(jsonArray);
    }

    public Player getPlayer(int id) throws IOException, ParseException {
        // Only the first element of the reply is used; an empty array makes getJSONObject throw.
        JSONObject playerJson = new JSONArray(call("getplayer", id)).getJSONObject(0);
        System.out.println(playerJson.toString());
        Player player = new Player(this);
        player.setId(id);
        player.setGamesLeft(getJsonSafe(playerJson, "Leaves", 0));
        player.setGamesLost(getJsonSafe(playerJson, "Losses", 0));
        player.setGamesWon(getJsonSafe(playerJson, "Wins", 0));
        player.setLevel(getJsonSafe(playerJson, "Level", 0));
        player.setChampionsOwned(getJsonSafe(playerJson, "MasteryLevel", 0));
        player.setRankedTier(RankedTier.fromIndex(getJsonSafe(playerJson, "Tier_Conquest", 1)));
        player.setPlatform(getJsonSafe(playerJson, "Platform", "Steam"));
        player.setRegion(getJsonSafe(playerJson, "Region", "Europe"));
        player.setExperience(getJsonSafe(playerJson, "Total_Worshippers", 0));
        player.setName(getJsonSafe(playerJson, "Name", ""));

        // Twelve-hour clock with an AM/PM marker after the day/month/year date; text that does not
        // fit throws ParseException.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
        Date createdDate = dateFormat.parse(getJsonSafe(playerJson, "Created_Datetime", "00/00/0000 00:00:00 AM"));
        Date lastLoginDate = dateFormat.parse(getJsonSafe(playerJson, "Last_Login_Datetime", "00/00/0000 00:00:00 AM"));
        player.setDateCreated(createdDate);
        player.setLastLogin(lastLoginDate);
        return player;
    }

    public JSONArray getQueueStats(int playerId, GameMode gameMode) throws IOException {
        // The game mode travels as its numeric id, so SIEGE is sent as the segment 424 after the
        // player id.
        return new JSONArray(call("getqueuestats", playerId, gameMode.getId()));
    }

    public String getTimestamp() {
        Date date = new Date();
        SimpleDateFormat sdf = Util.TIMESTAMP_FORMAT;
        // Sets UTC on the shared format object, which changes it for every other user of that
        // field too.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        System.out.println("UTC Time is: " + sdf.format(date));
        return sdf.format(date);
    }
}
