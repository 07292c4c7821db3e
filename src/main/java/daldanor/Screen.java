package daldanor;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

/**
 * The default screen of the local graphics environment and its size in pixels.
 */
public class Screen {

	public static final GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	private static final DisplayMode mode = device.getDisplayMode();
	public static final int w = mode.getWidth();
	public static final int h = mode.getHeight();

}
