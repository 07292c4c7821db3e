/*
 * Holds one FileTab per tab and batches refresh work through public request flags, which update()
 * consumes. The selection listener caches the selected tab and raises the flags. A middle click
 * adds a blank tab. A right click closes the currently selected tab, but only when it holds no
 * unsaved work. update() applies focus, highlighting and a tab refresh in that order, each at most
 * once per call.
 */
package ralneno;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedPane extends JTabbedPane {
	/**
	 * Raised at construction and on every selection change; update() clears it and moves keyboard
	 * focus into the selected tab's text area.
	 */
	public boolean				request_focus = false;
	public boolean				request_update = false;

	/**
	 * Set only by the selection listener, so the new tab is refreshed even when request_update is
	 * clear.
	 */
	private boolean				override_update = false;
	/**
	 * Cached selection returned by get_selected(); null while the pane has no tabs.
	 */
	private FileTab				selected_tab = null;

	public Window				window = null;

	public TabbedPane(Window window) {
		this.window = window;

		addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				selected_tab = (FileTab)getSelectedComponent();
				override_update = true;
				update();
				// The tab is laid out only after this, so its line numbers are rebuilt again on the
				// next poll.
				if (selected_tab != null) {
					selected_tab.request_update = true;
				}
				request_update = true;
				request_focus = true;
			}
		} );

		addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				// Uses the selected tab, not the tab under the pointer.
				int		index = getSelectedIndex();
				boolean	valid = index >= 0 && index < getTabCount();

				switch (e.getButton()) {
					// Button 2 is the middle button and 3 the right button, as in
					// MouseEvent.BUTTON2 and BUTTON3.
					case 2:
						add_empty_tab();
					break;
					case 3:
						// only close tabs that hold no unsaved work
						if (valid) {
							FileTab		ft = (FileTab)getComponentAt(index);
							// A tab is kept when it is modified and either bound to a file or
							// non-empty. An unmodified tab, or a modified unbound tab with empty
							// text, is closed.
							if (!ft.is_original() && (ft.get_file() != null || !ft.get_text().isEmpty())) {
								break;
							}

							remove(index);
						}
					break;
					default:
					break;
				}
		    }

            public void mousePressed(MouseEvent e) {}

            public void mouseReleased(MouseEvent e) {}

            public void mouseEntered(MouseEvent e) {}

            public void mouseExited(MouseEvent e) {}
		});

		request_focus = true;
	}

	public void add_tab(File file, String data) {
		FileTab		ft = new FileTab(file, data, this);

		// The title is left null because the tab's own panel is set as the tab component; the path
		// serves as the tooltip.
		addTab(null, null, ft, ft.get_path());
		setTabComponentAt(getTabCount() - 1, ft.get_tab_panel());
		setSelectedIndex(getTabCount() - 1);
	}

	public void add_empty_tab() {
		add_tab(null, "");
	}

	public int find_file(File file) {
		if (file != null) {
			for (int i = 0; i < getTabCount(); i++) {
				File		file2 = ((FileTab)getComponentAt(i)).get_file();
				// File.compareTo compares abstract pathnames, so two different spellings of one
				// file do not match.
				if (file2 != null && file2.compareTo(file) == 0) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Meant to be called repeatedly from Window.update().
	 */
	public void update() {
		if (request_focus) {
			request_focus = false;
			if (selected_tab == null) {
				selected_tab = (FileTab)getSelectedComponent();
			}

			if (selected_tab != null) {
				selected_tab.area.requestFocusInWindow();
			}
		}
		if (selected_tab != null) {
			// Highlighting is requested on every call, not only when an update is flagged.
			selected_tab.request_highlight();
		}

		if (override_update || request_update) {
			override_update = false;
			request_update = false;

			if (selected_tab != null) {
				selected_tab.update();
			}

			request_update = false;
		}
	}

	public FileTab get_selected() {
		return selected_tab;
	}

	public FileTab get_file_tab(int index) {
		// Out-of-range indexes, including -1 from find_file, give null.
		return index >= 0 && index < getTabCount() ? (FileTab)getComponentAt(index) : null;
	}
}
