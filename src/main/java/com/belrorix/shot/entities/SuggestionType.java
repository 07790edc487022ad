/*
 * Names the integer category codes stored in a suggestion's type field.
 */
package com.belrorix.shot.entities;

public class SuggestionType {
	public static final int NEWS = 1;
	public static final int SPORT = 2;
	public static final int FINANCE = 3;
	public static final int TECH = 4;
	public static final int GOSSIP = 5;
	public static final int OTHER = 6;
}
