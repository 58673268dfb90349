/*
 * Pins GameMode.match: a display name with spaces finds its constant, id 470 here. An unknown name
 * gives null. The upper-case strings TEAM DEATHMATCH and COMPETITIVE resolve to TDM and RANKED.
 */
package me.selvatia.javadins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class GameModeTest {

	@Test
	void matchFindsAModeByItsNameWithSpaces() {
		GameMode gameMode = GameMode.match("Team DeathMatch Training");
		assertEquals(GameMode.TEAM_DEATHMATCH_TRAINING, gameMode);
		assertEquals(470, gameMode.getId());
		assertEquals("Team DeathMatch Training", gameMode.getName());
		assertNull(GameMode.match("Capture The Flag"));
		assertEquals(GameMode.TDM, GameMode.match("TEAM DEATHMATCH"));
		assertEquals(GameMode.RANKED, GameMode.match("COMPETITIVE"));
	}
}
