/*
 * Builds the frame's menu bar: File, Window, Edit and Navigate menus, then a version label pushed
 * to the right edge. Every item is wired to the Window passed in. Most items call a Window method
 * directly. The Exit item and the Fullscreen check box only raise request flags on the window, and
 * Window.update() acts on the fullscreen flag later. Check boxes take their first state from the
 * static HardInfo flags, which Window also reads for its own toggle fields, so menu and window
 * agree at startup. The order of calls in the constructor fixes the order of the menus from left
 * to right.
 */
package ralneno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import daldanor.HardInfo;

public class Menubar extends JMenuBar {
	/**
	 * Target of every listener below; it is assigned before any menu is built, and the listeners
	 * read it when an event fires.
	 */
	private Window window = null;

	public Menubar(Window window) {
		this.window = window;

		gen_file_menu();
		gen_window_menu();
		gen_edit_menu();
		gen_navigate_menu();
		// Must stay last: the glue it adds takes up all spare width, so anything added after it
		// would also sit at the right.
		build_version_label();
	}

	private void gen_file_menu() {
		JMenu			menu = new JMenu("File");

		JMenuItem		mi_new = new JMenuItem("New");
		JMenuItem		mi_save = new JMenuItem("Save");
		JMenuItem		mi_save_as_autoload = new JMenuItem("Save as auto");
		JMenu			menu_export = new JMenu("Export as");
		JMenuItem		mi_export_txt = new JMenuItem("txt...");
		JMenuItem		mi_load = new JMenuItem("Load...");
		JMenuItem		mi_exit = new JMenuItem("Exit program");

		menu_export.add(mi_export_txt);

		mi_new.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) { 
				window.add_new_file_tab();
			} 
		} );
		mi_save.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) { 
				window.save();
			} 
		} );
		mi_save_as_autoload.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) { 
				window.set_auto();
			} 
		} );
		mi_export_txt.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) { 
				window.export();
			} 
		} );
		mi_load.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) { 
				// Passing null makes Window.load ask for a file through select_file(false) instead
				// of opening a given path.
				window.load(null);
			} 
		} );
		mi_exit.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only raises the request_close flag that Window inherits from Frame; no window is
				// closed inside this handler.
				window.request_close = true;
			} 
		} );

		mi_new.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
		mi_save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
		mi_load.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK));
		// Exit is bound to Ctrl+Escape, so a plain Escape never triggers it.
		mi_exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, KeyEvent.CTRL_DOWN_MASK));

		menu.add(mi_new);
		menu.add(mi_save);
		menu.add(mi_save_as_autoload);
		menu.add(menu_export);
		menu.addSeparator();
		menu.add(mi_load);
		menu.addSeparator();
		menu.add(mi_exit);
		add(menu);
	}

	private void gen_window_menu() {
		JMenu					menu = new JMenu("Window");

		// The second argument is the initial checked state, copied from HardInfo once, when the
		// item is built.
		JCheckBoxMenuItem		mi_fullscreen = new JCheckBoxMenuItem("Fullscreen", HardInfo.FULLSCREEN);
		JCheckBoxMenuItem		mi_line_nb = new JCheckBoxMenuItem("Line number", HardInfo.LINE_NB);
		JCheckBoxMenuItem		mi_line_wrap = new JCheckBoxMenuItem("Wrapped lines", HardInfo.LINE_WRAP);
		JCheckBoxMenuItem		mi_show_search = new JCheckBoxMenuItem("Show search", HardInfo.SHOW_SEARCH);
		JCheckBoxMenuItem		mi_show_replace = new JCheckBoxMenuItem("Show replace", HardInfo.SHOW_REPLACE);
		JCheckBoxMenuItem		mi_highlight_search = new JCheckBoxMenuItem("Highlight search term", HardInfo.HIGHLIGHT_SEARCH);
		JCheckBoxMenuItem		mi_highlight_replace = new JCheckBoxMenuItem("Highlight replace term", HardInfo.HIGHLIGHT_REPLACE);

		// Swing fires ChangeListeners on any change of the item's button model, such as arming on
		// hover, not only on a check toggle. Each handler therefore re-applies the current state
		// rather than flipping it.
		mi_fullscreen.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Unlike the other toggles, this one writes the HardInfo flag itself;
				// Window.fullscreen() reads HardInfo.FULLSCREEN when update() handles
				// request_fullscreen.
				HardInfo.FULLSCREEN = mi_fullscreen.getState();
				window.request_fullscreen = true;
			}
		} );
		mi_line_nb.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				window.toggle_line_nb(mi_line_nb.getState());
			}
		} );
		mi_line_wrap.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				window.toggle_line_wrap(mi_line_wrap.getState());
			}
		} );
		mi_show_search.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Index 0 selects the search entry of Window's toggle_show array; 1 is replace.
				window.toggle_show(0, mi_show_search.getState());
				// replace cannot be shown without search
				if (!mi_show_search.getState()) {
					// Setting this state fires mi_show_replace's own listener, which hides the
					// replace bar in turn.
					mi_show_replace.setState(false);
				}
			}
		} );
		mi_show_replace.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				window.toggle_show(1, mi_show_replace.getState());
				// Showing replace forces search on. The setState(true) below fires the search
				// listener, which shows the search bar and leaves replace alone, because it only
				// clears replace when search is off, so the two listeners do not loop.
				if (mi_show_replace.getState()) {
					mi_show_search.setState(true);
				}
			}
		} );
		mi_highlight_search.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Index 0 is the search highlight and 1 the replace highlight in
				// Window.toggle_highlight.
				window.toggle_highlight(0, mi_highlight_search.getState());
			}
		} );
		mi_highlight_replace.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				window.toggle_highlight(1, mi_highlight_replace.getState());
			}
		} );

		mi_fullscreen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, KeyEvent.CTRL_DOWN_MASK));
		mi_line_nb.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.CTRL_DOWN_MASK));
		mi_line_wrap.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_DOWN_MASK));
		mi_show_search.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK));
		// Ctrl+F toggles search and Ctrl+Shift+F toggles replace; the two differ only by the Shift
		// mask.
		mi_show_replace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
		mi_highlight_search.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_DOWN_MASK));
		mi_highlight_replace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, KeyEvent.CTRL_DOWN_MASK));

		menu.add(mi_fullscreen);
		menu.add(mi_line_nb);
		menu.add(mi_line_wrap);
		menu.add(mi_show_search);
		menu.add(mi_show_replace);
		menu.add(mi_highlight_search);
		menu.add(mi_highlight_replace);
		add(menu);
	}

	private void gen_edit_menu() {
		JMenu			menu = new JMenu("Edit");

		JMenuItem		mi_undo = new JMenuItem("Undo");
		JMenuItem		mi_redo = new JMenuItem("Redo");

		mi_undo.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) { 
				// Code 0 is undo and 1 is redo; Window.edit_action does nothing when no tab is
				// selected.
				window.edit_action(0);
			} 
		} );
		mi_redo.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) { 
				window.edit_action(1);
			} 
		} );

		mi_undo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK));
		// Redo is Ctrl+Shift+Z, the undo key plus Shift.
		mi_redo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));

		menu.add(mi_undo);
		menu.add(mi_redo);
		add(menu);
	}

	private void gen_navigate_menu() {
		JMenu			menu = new JMenu("Navigate");

		JMenuItem		mi_first = new JMenuItem("First tab");
		JMenuItem		mi_prev = new JMenuItem("Previous tab");
		JMenuItem		mi_next = new JMenuItem("Next tab");
		JMenuItem		mi_last = new JMenuItem("Last tab");

		JMenuItem		mi_close = new JMenuItem("Close tab");
		JMenuItem		mi_close_all = new JMenuItem("Close all tabs");

		mi_first.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) { 
				// Navigation codes are 0 first, 1 previous, 2 next and 3 last, as decoded in
				// Window.nav_action.
				window.nav_action(0);
			} 
		} );
		mi_prev.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) { 
				window.nav_action(1);
			} 
		} );
		mi_next.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) { 
				window.nav_action(2);
			} 
		} );
		mi_last.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) { 
				window.nav_action(3);
			} 
		} );

		mi_close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// If this closes the only tab, Window opens a fresh empty tab so the pane is never
				// left without one.
				window.close_selected_file_tab();
			}
		} );
		mi_close_all.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				window.close_all_file_tabs();
			}
		} );

		// Ctrl+1 to Ctrl+4 follow the menu order: first, previous, next, last.
		mi_first.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_DOWN_MASK));
		mi_prev.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.CTRL_DOWN_MASK));
		mi_next.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.CTRL_DOWN_MASK));
		mi_last.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.CTRL_DOWN_MASK));

		menu.add(mi_first);
		menu.add(mi_prev);
		menu.add(mi_next);
		menu.add(mi_last);
		menu.addSeparator();
		menu.add(mi_close);
		menu.add(mi_close_all);
		add(menu);
	}

	private void build_version_label() {
		add(Box.createHorizontalGlue());

		JLabel		version_lbl = new JLabel("Version " + HardInfo.VERSION_STR);
		// Adds 10 pixels of padding left and right so the label does not touch the menus or the
		// frame edge.
		version_lbl.setBorder(new EmptyBorder(0, 10, 0, 10));
		add(version_lbl);
	}
}
