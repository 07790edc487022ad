/*
 * Declares an empty public class with no fields or methods.
 */
package com.belrorix.shot.core;

public class Broadcasts {

}
