/*
 * Maps each supported queue to its numeric API id and display name, and resolves free text back to
 * a constant.
 */
package me.selvatia.javadins;

public enum GameMode {

	SIEGE(424, "Siege"),
	RANKED(428, "Competitive"),
	TDM(469, "Team DeathMatch"),
	ONSLAUGHT(452, "Onslaught"),
	TEAM_DEATHMATCH_TRAINING(470, "Team DeathMatch Training");

	private int id;
	private String name;

	GameMode(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Matches the constant name with spaces read as underscores, or the display name, ignoring
	 * case; unmatched text returns null.
	 */
	public static GameMode match(String text) {
		for (GameMode gameMode : GameMode.values()) {
			if(text.replace(" ", "_").equalsIgnoreCase(gameMode.toString()) || text.equalsIgnoreCase(gameMode.getName())){
				return gameMode;
			}
		}
		return null;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
