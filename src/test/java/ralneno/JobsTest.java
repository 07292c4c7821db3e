package ralneno;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.DefaultHighlighter.DefaultHighlightPainter;
import javax.swing.text.Highlighter.Highlight;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import daldanor.HardInfo;

/**
 * One test a job, through the Window as Manager builds it; every step runs on the event thread,
 * and update() stands for the Manager's tick.
 */
@Timeout(60)
class JobsTest {

	interface Job {
		void run() throws Exception;
	}

	@TempDir
	File tmp;
	private Window window;
	private final File auto = new File(HardInfo.AUTO);
	private final List<String> errors = new ArrayList<>();
	private final List<Timer> timers = new ArrayList<>();

	@BeforeEach
	void start() throws Exception {
		auto.delete();
		edt(() -> window = new Window(HardInfo.NAME));
	}

	@AfterEach
	void stop() throws Exception {
		edt(() -> {
			timers.forEach(Timer::stop);
			window.dispose();
		});
		auto.delete();
	}

	static void edt(Job job) throws Exception {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					job.run();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}

	private void click(String menu, String item) {
		for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
			JMenu m = window.getJMenuBar().getMenu(i);
			JMenuItem found = m != null && m.getText().equals(menu) ? find(m, item) : null;
			if (found != null) {
				found.doClick(0);
				return;
			}
		}
		fail("no menu item " + menu + " > " + item);
	}

	private static JMenuItem find(JMenu menu, String item) {
		for (java.awt.Component c : menu.getMenuComponents()) {
			JMenuItem found = c instanceof JMenu ? find((JMenu) c, item) : null;
			if (found != null)
				return found;
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item))
				return (JMenuItem) c;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	// Answers the next file chooser with the file.
	private void answer(File file) {
		Timer timer = new Timer(50, null);
		timers.add(timer);
		timer.addActionListener(e -> {
			if (Frame.fc.isShowing()) {
				Frame.fc.setSelectedFile(file);
				Frame.fc.approveSelection();
				timer.stop();
			}
		});
		timer.start();
	}

	// Closes every error dialog, noting its message.
	private void note_errors() {
		Timer timer = new Timer(50, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					errors.add((String) ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
					w.dispose();
				}
		});
		timers.add(timer);
		timer.start();
	}

	private FileTab tab() {
		return (FileTab) window.tabbed_pane.getSelectedComponent();
	}

	private FileTab tab(int index) {
		return window.tabbed_pane.get_file_tab(index);
	}

	private void mouse(int button, int button_mask, int x, int y) {
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
			window.tabbed_pane.dispatchEvent(new MouseEvent(window.tabbed_pane, id, 0, button_mask, x, y, 1, false, button));
	}

	private void right_click(int index) {
		Rectangle r = window.tabbed_pane.getBoundsAt(index);
		mouse(MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, r.x + 3, r.y + 3);
	}

	private void press(String button) throws Exception {
		((AbstractButton) field(tab(), button)).doClick(0);
	}

	private void enter(String text_field, String text) throws Exception {
		((JTextField) field(tab(), text_field)).setText(text);
	}

	private String label(String name) throws Exception {
		return ((JLabel) field(tab(), name)).getText();
	}

	private static String read(File f) throws Exception {
		return Files.readString(f.toPath());
	}

	private static void write(File f, String text) throws Exception {
		Files.writeString(f.toPath(), text);
	}

	private String[] line_numbers() throws Exception {
		return ((JTextArea) field(tab(), "line_nb")).getText().split("\\R", -1);
	}

	@Test
	void new_tab_from_menu_and_middle_click() throws Exception {
		edt(() -> {
			click("File", "New");
			assertEquals(2, window.tabbed_pane.getTabCount());
			assertEquals(1, window.tabbed_pane.getSelectedIndex());
			mouse(MouseEvent.BUTTON2, InputEvent.BUTTON2_DOWN_MASK, 300, 5);
			assertEquals(3, window.tabbed_pane.getTabCount());
			assertEquals(2, window.tabbed_pane.getSelectedIndex());
			assertEquals("Untitled", tab().get_name());
			assertEquals("", tab().get_text());
		});
	}

	@Test
	void save_asks_for_a_file_adds_txt_then_saves_in_place() throws Exception {
		File a = new File(tmp, "a.txt");
		edt(() -> {
			tab().area.setText("first");
			answer(new File(tmp, "a"));
			click("File", "Save");
			assertEquals("first", read(a));
			assertEquals("a.txt", tab().get_name());
			assertTrue(tab().is_original());
			assertFalse(((JComponent) field(tab(), "tab_btn")).isVisible());
			tab().area.append(" second");
			click("File", "Save");
			assertEquals("first second", read(a));
			assertTrue(tab().is_original());
			click("File", "New");
			answer(new File(tmp, "x.TXT"));
			click("File", "Save");
			assertTrue(new File(tmp, "x.TXT").exists());
			assertFalse(new File(tmp, "x.TXT.txt").exists());
		});
	}

	@Test
	void save_as_auto_binds_only_the_selected_tab_and_is_loaded_at_next_start() throws Exception {
		edt(() -> {
			tab().area.setText("one");
			click("File", "Save as auto");
			assertEquals("one", read(auto));
			click("File", "New");
			tab().area.setText("two");
			click("File", "Save as auto");
			assertNull(tab(0).get_file());
			assertEquals(auto, tab(1).get_file());
			assertEquals("two", read(auto));
			tab().area.append(" more");
			window.autosave();
			assertEquals("two more", read(auto));
		});
		edt(() -> window.dispose());
		edt(() -> window = new Window(HardInfo.NAME));
		edt(() -> {
			assertEquals(1, window.tabbed_pane.getTabCount());
			assertEquals("auto.txt", tab().get_name());
			assertEquals("two more", tab().get_text());
		});
	}

	@Test
	void export_writes_the_text_and_keeps_the_tab_as_it_was() throws Exception {
		File own = new File(tmp, "own.txt"), out = new File(tmp, "out.txt");
		write(own, "text");
		edt(() -> {
			window.load(own);
			tab().area.append(" changed");
			answer(out);
			click("File", "txt...");
			assertEquals("text changed", read(out));
			assertEquals(own, tab().get_file());
			assertFalse(tab().is_original());
			assertEquals("text", read(own));
		});
	}

	@Test
	void load_opens_a_tab_once_and_drops_only_an_untouched_blank_tab() throws Exception {
		File f = new File(tmp, "f.txt"), g = new File(tmp, "g.txt");
		// "✴" takes three bytes, across byte 2048
		String text = "a".repeat(2047) + "✴b";
		write(f, text);
		write(g, "from g");
		edt(() -> {
			answer(f);
			click("File", "Load...");
			assertEquals(1, window.tabbed_pane.getTabCount());
			assertEquals(text, tab().get_text());
			assertEquals("f.txt", tab().get_name());
			assertEquals(f.getPath(), window.tabbed_pane.getToolTipTextAt(0));
			click("File", "New");
			window.load(f);
			assertEquals(2, window.tabbed_pane.getTabCount());
			assertEquals(0, window.tabbed_pane.getSelectedIndex());
			// a blank tab with text in it is kept
			click("Navigate", "Close all tabs");
			tab().area.setText("kept");
			window.load(g);
			assertEquals(2, window.tabbed_pane.getTabCount());
		});
	}

	@Test
	void failed_save_shows_an_error_and_the_tab_stays_modified() throws Exception {
		File missing = new File(tmp, "missing/x.txt");
		edt(() -> {
			tab().area.setText("unsaved");
			answer(missing);
			note_errors();
			click("File", "Save");
			assertEquals(List.of("! could not save file '" + missing + "' !"), errors);
			assertFalse(tab().is_original());
			assertNull(tab().get_file());
		});
	}

	@Test
	void exit_and_closing_the_window_request_close_and_autosave_writes_the_auto_tab() throws Exception {
		edt(() -> {
			click("File", "Exit program");
			assertTrue(window.request_close);
			window.request_close = false;
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			assertTrue(window.request_close);
			window.autosave();
			assertFalse(auto.exists());
			click("File", "Save as auto");
			tab().area.setText("at exit");
			window.autosave();
			assertEquals("at exit", read(auto));
		});
	}

	@Test
	void line_numbers_mark_the_first_row_of_each_line_wrapped_or_not() throws Exception {
		File f = new File(tmp, "f.txt");
		write(f, "a\nb\nc");
		int[] wide_rows = new int[1];
		edt(() -> {
			window.load(f);
			window.validate();
			window.update();
			assertArrayEquals(new String[] {"0", "1", "2", ""}, line_numbers());
			tab().area.setText("x ".repeat(500) + "\nb");
			window.update();
			String[] rows = line_numbers();
			assertEquals("0", rows[0]);
			assertEquals("", rows[1]);
			assertEquals("1", rows[rows.length - 2]);
			wide_rows[0] = rows.length;
			window.setSize(window.getWidth() / 2, window.getHeight());
			window.validate();
		});
		edt(() -> {
			window.update();
			String[] rows = line_numbers();
			assertEquals("1", rows[rows.length - 2]);
			assertTrue(rows.length > wide_rows[0]);
			click("Window", "Wrapped lines");
			window.update();
			assertFalse(tab().area.getLineWrap());
			assertArrayEquals(new String[] {"0", "1", ""}, line_numbers());
			JTextArea line_nb = field(tab(), "line_nb");
			click("Window", "Line number");
			window.update();
			assertFalse(line_nb.isVisible());
			click("Window", "Line number");
			window.update();
			assertTrue(line_nb.isVisible());
		});
	}

	@Test
	void search_and_replace_bars_and_replace_never_without_search() throws Exception {
		edt(() -> {
			JComponent search = field(tab(), "pnl_search"), replace = field(tab(), "pnl_replace");
			window.update();
			assertFalse(search.isVisible());
			click("Window", "Show search");
			window.update();
			assertTrue(search.isVisible());
			assertFalse(replace.isVisible());
			click("Window", "Show search");
			click("Window", "Show replace");
			window.update();
			assertTrue(search.isVisible());
			assertTrue(replace.isVisible());
			click("Window", "Show search");
			window.update();
			assertFalse(search.isVisible());
			assertFalse(replace.isVisible());
		});
	}

	@Test
	void highlights_and_counts_of_search_and_replace_terms() throws Exception {
		edt(() -> {
			click("Window", "Show replace");
			tab().area.setText("ab AB ab");
			enter("search", "ab");
			enter("replace", "AB");
			window.update();
			assertEquals("3", label("lbl_search_count"));
			assertEquals("1", label("lbl_replace_count"));
			int red = 0, green = 0;
			for (Highlight h : tab().area.getHighlighter().getHighlights()) {
				Color color = ((DefaultHighlightPainter) h.getPainter()).getColor();
				red += color.equals(new Color(255, 128, 128)) ? 1 : 0;
				green += color.equals(new Color(128, 255, 128)) ? 1 : 0;
			}
			assertEquals(3, red);
			assertEquals(1, green);
			click("Window", "Highlight search term");
			click("Window", "Highlight replace term");
			window.update();
			assertEquals(0, tab().area.getHighlighter().getHighlights().length);
			assertEquals("0", label("lbl_search_count"));
		});
	}

	private String search(String button) throws Exception {
		press(button);
		return tab().area.getSelectionStart() + "-" + tab().area.getSelectionEnd();
	}

	@Test
	void search_buttons_plain_match_case_regex_and_invalid_regex() throws Exception {
		edt(() -> {
			click("Window", "Show search");
			tab().area.setText("Ab ab AB x");
			enter("search", "ab");
			assertEquals("0-2", search("btn_search_first"));
			assertEquals("3-5", search("btn_search_next"));
			assertEquals("6-8", search("btn_search_next"));
			assertEquals("3-5", search("btn_search_previous"));
			assertEquals("6-8", search("btn_search_last"));
			press("box_match_case");
			assertEquals("3-5", search("btn_search_first"));
			assertEquals("3-5", search("btn_search_last"));
			press("box_regex");
			enter("search", "[aA]B");
			assertEquals("6-8", search("btn_search_first"));
			press("box_match_case");
			assertEquals("0-2", search("btn_search_first"));
			assertEquals("3-5", search("btn_search_next"));
			assertEquals("6-8", search("btn_search_last"));
			assertEquals("3-5", search("btn_search_previous"));
			enter("search", "(");
			String at = tab().area.getSelectionStart() + "-" + tab().area.getSelectionStart();
			assertEquals(at, search("btn_search_first"));
		});
	}

	@Test
	void replace_selected_and_replace_all() throws Exception {
		edt(() -> {
			click("Window", "Show replace");
			tab().area.setText("one two one");
			enter("search", "ONE");
			enter("replace", "1");
			tab().area.select(0, 7);
			press("btn_replace");
			assertEquals("1 two one", tab().get_text());
			assertEquals("1 two", tab().area.getSelectedText());
			press("btn_replace_all");
			assertEquals("1 two 1", tab().get_text());
			// without Regex the search text and the replacement are taken as they are
			tab().area.setText("a(b a.b axb");
			enter("search", "A.B");
			enter("replace", "$1\\");
			tab().area.select(0, 7);
			press("btn_replace");
			assertEquals("a(b $1\\ axb", tab().get_text());
			enter("search", "(");
			press("btn_replace_all");
			assertEquals("a$1\\b $1\\ axb", tab().get_text());
			enter("search", "");
			press("btn_replace_all");
			assertEquals("a$1\\b $1\\ axb", tab().get_text());
		});
	}

	@Test
	void undo_and_redo() throws Exception {
		edt(() -> {
			tab().area.append("x");
			tab().area.append("y");
			click("Edit", "Undo");
			assertEquals("x", tab().get_text());
			click("Edit", "Redo");
			assertEquals("xy", tab().get_text());
		});
	}

	@Test
	void tab_navigation_stops_at_the_ends() throws Exception {
		edt(() -> {
			click("File", "New");
			click("File", "New");
			String[] steps = {"Next tab", "First tab", "Previous tab", "Next tab", "Last tab", "Previous tab"};
			int[] selected = {2, 0, 0, 1, 2, 1};
			for (int i = 0; i < steps.length; i++) {
				click("Navigate", steps[i]);
				assertEquals(selected[i], window.tabbed_pane.getSelectedIndex(), steps[i]);
			}
		});
	}

	@Test
	void close_tabs_from_menu_x_and_right_click() throws Exception {
		edt(() -> {
			tab().area.setText("work");
			click("Navigate", "Close tab");
			assertEquals(1, window.tabbed_pane.getTabCount());
			assertEquals("", tab().get_text());
			click("File", "New");
			click("File", "New");
			click("Navigate", "Close all tabs");
			assertEquals(1, window.tabbed_pane.getTabCount());
			click("File", "New");
			tab().area.setText("work");
			press("tab_btn");
			assertEquals(1, window.tabbed_pane.getTabCount());
			// right click keeps a tab with unsaved work and closes an unmodified one
			click("File", "New");
			tab().area.setText("work");
			right_click(1);
			assertEquals(2, window.tabbed_pane.getTabCount());
			right_click(0);
			assertEquals(1, window.tabbed_pane.getTabCount());
			assertEquals("work", tab(0).get_text());
		});
	}

	@Test
	void counts_of_characters_and_lines() throws Exception {
		edt(() -> {
			tab().area.setText("ab\ncd");
			assertEquals("5 characters, 2 lines", label("lbl_character_count"));
		});
	}

	@Test
	void text_view_is_filled_by_one_text_area() throws Exception {
		edt(() -> {
			TextView view = new TextView();
			assertEquals(1, view.getComponentCount());
			assertTrue(view.getComponent(0) instanceof JTextArea);
			assertEquals(java.awt.BorderLayout.CENTER, ((java.awt.BorderLayout) view.getLayout()).getConstraints(view.getComponent(0)));
		});
	}

}
