/*
 * Nine text placements, each pairing left, right or center with top, middle or bottom.
 */
package vn.lansaria.openpdf;

public enum TextAlignment {
	LEFT_TOP, LEFT_MIDDLE, LEFT_BOTTOM, RIGHT_TOP, RIGHT_MIDDLE, RIGHT_BOTTOM,CENTER_TOP, CENTER_MIDDLE, CENTER_BOTTOM,
}
