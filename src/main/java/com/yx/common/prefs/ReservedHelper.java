/*
 * An empty class with no fields or methods.
 */
package com.yx.common.prefs;

public class ReservedHelper {
}
