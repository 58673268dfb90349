/*
 * Plain profile record; Lombok @Data generates the getters, setters for the non-final fields,
 * equals, hashCode, toString and a constructor that takes only the final javadins field.
 */
package me.selvatia.javadins;

import java.util.Date;

import lombok.Data;

@Data
public class Player {

    private final Javadins javadins;

    private int id;
    private String name;
    private int level;
    private int experience;

    private int gamesWon;
    private int gamesLost;
    private int gamesLeft;
    private int championsOwned;

    private RankedTier rankedTier;
    private String platform;
    private String region;

    private Date dateCreated;
    private Date lastLogin;
}
