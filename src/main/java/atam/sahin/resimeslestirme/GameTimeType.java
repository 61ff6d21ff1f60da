/*
 * Tells whether a game counts down to a limit or has none.
 */
package atam.sahin.resimeslestirme;

public enum GameTimeType {
	NO_TIME, TIME_LIMITED
}
