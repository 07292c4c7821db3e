package daldanor;

import pkg_ixe.IxeMeta;

public class CoreRun {

	public static void main(String[] args) {
		// With "meta", only the metadata line is printed and no window is opened.
		final boolean fullscreen = IxeMeta.tag(args, "fullscreen");
		final boolean meta = IxeMeta.tag(args, "meta");
		if (meta)
			System.out.println(IxeMeta.meta(
					"name", HardInfo.NAME,
					"description", HardInfo.DESCRIPTION,
					"time", "" + HardInfo.TIME,
					"time-modified", "" + HardInfo.TIME_MODIFIED,
					"version-major", "" + HardInfo.VERSION_MAJOR,
					"version-minor", "" + HardInfo.VERSION_MINOR
				));
		else {
			// Set before the Manager builds the window, since the window may read it while being
			// constructed.
			HardInfo.FULLSCREEN = fullscreen;
			new Manager();
		}
	}

}
