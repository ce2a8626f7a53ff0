/*
 * Declares an empty final class with no members.
 */
package com.dorvaren.yonkinlib;

public final class Placeholder {
 

}
