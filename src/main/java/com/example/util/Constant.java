package com.example.util;

/**
 * Values shared by the activities.
 */
public class Constant {
	/** Title of the image slider. */
	public static final String TITLE = "Wallpapers";
}
