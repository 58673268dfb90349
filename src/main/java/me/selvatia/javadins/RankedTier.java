/*
 * Tiers in ladder order, so each ordinal is the tier index: QUALIFYING is 0, then five divisions
 * per metal from V to I, then MASTER at 26 and GRANDMASTER at 27.
 */
package me.selvatia.javadins;

public enum RankedTier {

    QUALIFYING,
    BRONZE_V, BRONZE_IV, BRONZE_III, BRONZE_II, BRONZE_I,
    SILVER_V, SILVER_IV, SILVER_III, SILVER_II, SILVER_I,
    GOLD_V, GOLD_IV, GOLD_III, GOLD_II, GOLD_I,
    PLATINUM_V, PLATINUM_IV, PLATINUM_III, PLATINUM_II, PLATINUM_I,
    DIAMOND_V, DIAMOND_IV, DIAMOND_III, DIAMOND_II, DIAMOND_I,
    MASTER,
    GRANDMASTER;

    public static RankedTier fromIndex(int index) {
        // Any index outside 0 to 27, such as -1 or 28, gives null instead of an exception.
        if (index < 0 || index >= values().length) {
            return null;
        }
        return values()[index];
    }
}
