/*
 * Holds one player's name and its control type, human by default.
 */
package coom.patcha.royal.marocccoo;

public class Player {
	public enum PlayerType{
		human,ai,none
	}
	String name = "";
	PlayerType type = PlayerType.human;

	Player() {}

}
