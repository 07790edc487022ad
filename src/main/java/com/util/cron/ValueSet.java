/*
 * Package-private mutable pair of ints, a position and a value.
 */
package com.util.cron;

class ValueSet {
	public int pos;
	public int value;
}
