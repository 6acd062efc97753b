/*
 * Treats null and zero-length strings alike as empty; whitespace alone is not empty.
 */
package vn.lansaria.openpdf;

public class Utils {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
