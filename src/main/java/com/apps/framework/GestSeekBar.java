/*
 * Declares an empty class with no fields or methods.
 */
package com.apps.framework;

public class GestSeekBar {
}
