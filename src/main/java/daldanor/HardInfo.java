/*
 * Program metadata, a version derived from one list of times, the autosave file name, and mutable
 * static flags that the launcher and UI set at run time.
 */
package daldanor;

public class HardInfo {

	public static final long[] TIMES = {
			1610350592,
			1632501760
	};
	public static final long TIME = TIMES[0];
	public static final long TIME_MODIFIED = TIMES[TIMES.length - 1];
	public static final int VERSION_MAJOR = 1;
	/**
	 * Each entry added to TIMES raises the minor version by one; with two entries it is 1 and
	 * VERSION_STR reads "1.1".
	 */
	public static final int VERSION_MINOR = TIMES.length - 1;
	public static final String VERSION_STR = VERSION_MAJOR + "." + VERSION_MINOR;
	public static final String NAME = "✴Text";
	public static final String DESCRIPTION = "Read and edit text.";
	public static final boolean DEBUG_MODE = false;
	public static final String AUTO = "auto.txt";

	public static boolean FULLSCREEN = false;
	public static boolean LINE_NB = true;
	public static boolean LINE_WRAP = true;
	public static boolean SHOW_SEARCH = false;
	public static boolean SHOW_REPLACE = false;
	public static boolean HIGHLIGHT_SEARCH = true;
	public static boolean HIGHLIGHT_REPLACE = true;

}
