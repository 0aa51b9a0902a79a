/*
 * Holds three public static name strings: a base name and its solid and transparent variants.
 */
package com.obvalix.dewdrop.background;

public class DewDropNames {
	public static String baseName = "dewdrop";
	public static String solidName = "dewdrop_solid";
	public static String transparentName = "dewdrop_transparent";
}
