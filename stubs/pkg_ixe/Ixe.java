// Stand-in for the maker's pkg_ixe library, which no registry serves: only the members that
// ✴Text calls.
package pkg_ixe;

public class Ixe {

	public static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	// The number as text; a whole number has no decimal part, so 0.0 gives "0".
	public static String rax(double value) {
		return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
	}

}
