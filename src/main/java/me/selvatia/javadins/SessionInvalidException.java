/*
 * Checked exception the tests expect from new Javadins when its key is refused.
 */
package me.selvatia.javadins;

public class SessionInvalidException extends Exception {
}
