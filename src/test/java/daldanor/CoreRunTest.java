package daldanor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import ralneno.FileTab;
import ralneno.Window;

/**
 * Starts the program through CoreRun.main as its users do; the window's Manager keeps ticking, so
 * nothing here asks it to close.
 */
@Timeout(60)
class CoreRunTest {

	private final File auto = new File(HardInfo.AUTO);

	@AfterEach
	void stop() {
		auto.delete();
	}

	private static Window started(String... args) {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		CoreRun.main(args);
		for (Frame f : Frame.getFrames())
			if (!before.contains(f) && f instanceof Window)
				return (Window) f;
		return null;
	}

	private static void wait_for(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void meta_prints_one_line_and_opens_no_window() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int frames = Frame.getFrames().length;
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			CoreRun.main(new String[] {"meta"});
		} finally {
			System.setOut(out);
		}
		assertEquals("{\"name\":\"✴Text\",\"description\":\"Read and edit text.\",\"time\":\"1610350592\","
				+ "\"time-modified\":\"1632501760\",\"version-major\":\"1\",\"version-minor\":\"1\"}" + System.lineSeparator(),
				buffer.toString(StandardCharsets.UTF_8));
		assertEquals(frames, Frame.getFrames().length);
	}

	@Test
	void start_opens_a_centred_half_screen_window_with_auto_restored() throws Exception {
		Files.writeString(auto.toPath(), "restored");
		Window window = started();
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("✴Text", window.getTitle());
			assertTrue(window.isShowing());
			assertEquals(Screen.w / 2, window.getWidth());
			assertEquals(Screen.h / 2, window.getHeight());
			assertEquals((Screen.w - window.getWidth()) / 2, window.getX());
			assertEquals((Screen.h - window.getHeight()) / 2, window.getY());
			JMenuBar bar = window.getJMenuBar();
			assertEquals(List.of("File", "Window", "Edit", "Navigate"),
					List.of(bar.getMenu(0).getText(), bar.getMenu(1).getText(), bar.getMenu(2).getText(), bar.getMenu(3).getText()));
			assertEquals("Version 1.1", ((JLabel) bar.getComponent(bar.getComponentCount() - 1)).getText());
			assertEquals(1, window.tabbed_pane.getTabCount());
			FileTab tab = window.tabbed_pane.get_file_tab(0);
			assertEquals("auto.txt", tab.get_name());
			assertEquals("restored", tab.get_text());
			window.dispose();
		});
	}

	@Test
	void fullscreen_from_start_then_toggled_off_and_on() throws Exception {
		Window window = started("fullscreen");
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) window.getJMenuBar().getMenu(1).getItem(0);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Fullscreen", item.getText());
			assertTrue(item.getState());
			assertEquals(window.getGraphicsConfiguration().getBounds(), window.getBounds());
			assertEquals("Untitled", window.tabbed_pane.get_file_tab(0).get_name());
			assertEquals(1, window.tabbed_pane.getTabCount());
			item.doClick(0);
		});
		wait_for(() -> Screen.device.getFullScreenWindow() == null && window.getWidth() == Screen.w / 2);
		SwingUtilities.invokeAndWait(() -> item.doClick(0));
		wait_for(() -> Screen.device.getFullScreenWindow() == window && window.getWidth() == Screen.w);
		SwingUtilities.invokeAndWait(() -> item.doClick(0));
		wait_for(() -> Screen.device.getFullScreenWindow() == null);
		SwingUtilities.invokeAndWait(() -> window.dispose());
	}

}
