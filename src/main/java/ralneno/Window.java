/*
 * Main frame: it owns the menu bar and the tabbed pane, and saves, loads and exports tab text.
 * Menu actions either act at once or store a toggle and raise the pane's request flags. update()
 * then applies a pending fullscreen change and lets the pane refresh. One path, HardInfo.AUTO, is
 * the auto file. It is loaded at startup when present, autosave() writes the tab bound to it, and
 * set_auto() moves that binding.
 */
package ralneno;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import daldanor.HardInfo;
import daldanor.Screen;

import pkg_ixe.Ixe;
import pkg_ixe.IxeDialog;

public class Window extends Frame {
	public TabbedPane		tabbed_pane;

	/**
	 * Public so other classes can read them; they start from the same HardInfo flags the menu
	 * check boxes use.
	 */
	public boolean			toggle_line_nb = HardInfo.LINE_NB,
							toggle_line_wrap = HardInfo.LINE_WRAP;
	/**
	 * Index 0 is search and index 1 is replace in both arrays.
	 */
	public boolean[]		toggle_show = {HardInfo.SHOW_SEARCH, HardInfo.SHOW_REPLACE},
							toggle_highlight = {HardInfo.HIGHLIGHT_SEARCH, HardInfo.HIGHLIGHT_REPLACE};

	public Window(String title) {
		super(title);

		setLayout(new BorderLayout());
		setJMenuBar(new Menubar(this));

		tabbed_pane = new TabbedPane(this);
		add(tabbed_pane, BorderLayout.CENTER);

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent componentEvent) {
				// A resize only marks the pane and the selected tab for refresh, since wrapped rows
				// change with the width; the work happens on the next update() poll.
				tabbed_pane.request_update = true;
				if (tabbed_pane.get_selected() != null) {
					tabbed_pane.get_selected().request_update = true;
				}
			}
		} );

		// Runs before the frame is shown so the first tab is in place when it first paints.
		auto();
		fullscreen();
		setVisible(true);
	}

	private void fullscreen() {
		// Passing null takes the device out of full-screen mode.
		Screen.device.setFullScreenWindow(HardInfo.FULLSCREEN ? this : null);
	}

	@Override
	public void update() {
		if (request_fullscreen) {
			fullscreen();
			request_fullscreen = false;
		}

		tabbed_pane.update();
	}

	public void toggle_line_nb(boolean state) {
		toggle_line_nb = state;
		tabbed_pane.request_update = true;
	}

	public void toggle_line_wrap(boolean state) {
		toggle_line_wrap = state;

		// Runs one update now, then raises the flags again so the selected tab is rebuilt on the
		// next update() as well.
		update();
		tabbed_pane.request_update = true;
		if (tabbed_pane.get_selected() != null) {
			tabbed_pane.get_selected().request_update = true;
		}
	}

	public void toggle_show(int type, boolean state) {
		// The type must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
		toggle_show[type] = state;
		tabbed_pane.request_update = true;
	}

	public void toggle_highlight(int type, boolean state) {
		toggle_highlight[type] = state;
		tabbed_pane.request_update = true;
	}

	public void edit_action(int type) {
		FileTab		selected = tabbed_pane.get_selected();
		if (selected == null) {
			return;
		}

		// Type values other than 0 and 1 are ignored.
		switch (type) {
			case 0: selected.undo();
			break;
			case 1: selected.redo();
			break;
		}
	}

	public void nav_action(int type) {
		int		count = tabbed_pane.getTabCount();
		if (count == 0) {
			return;
		}
		// With a single tab, every action just selects it.
		if (count == 1) {
			tabbed_pane.setSelectedIndex(0);
			return;
		}

		int		index = tabbed_pane.getSelectedIndex();

		switch (type) {
			case 0: tabbed_pane.setSelectedIndex(0);
			break;
			// For index 0 of 3 tabs, this passes clamp(-1, 0, 2); bounds 0 and count - 1 keep prev
			// and next from running past the ends.
			case 1: tabbed_pane.setSelectedIndex(Ixe.clamp(index - 1, 0, count - 1));
			break;
			case 2: tabbed_pane.setSelectedIndex(Ixe.clamp(index + 1, 0, count - 1));
			break;
			case 3: tabbed_pane.setSelectedIndex(count - 1);
			break;
		}
	}

	public void add_new_file_tab() {
		tabbed_pane.add_empty_tab();
	}

	public void close_selected_file_tab() {
		int		selected_tab = tabbed_pane.getSelectedIndex();

		// getSelectedIndex gives -1 when nothing is selected.
		if (selected_tab != -1) {
			tabbed_pane.remove(selected_tab);
		}

		if (tabbed_pane.getTabCount() == 0) {
			tabbed_pane.add_empty_tab();
		}
	}

	public void close_all_file_tabs() {
		tabbed_pane.removeAll();
		tabbed_pane.add_empty_tab();
	}

	private void auto() {
		// The auto field is inherited from Frame; it is set from HardInfo.AUTO each time this
		// runs.
		auto = new File(HardInfo.AUTO);
		if (auto.exists() && auto.isFile()) {
			load(auto);
		} else {
			tabbed_pane.add_empty_tab();
		}
	}

	@Override
	public void autosave() {
		// Only a tab whose file is the auto file is written; with none open, nothing happens.
		int		index = tabbed_pane.find_file(auto);
		if (index != -1) {
			save(tabbed_pane.get_file_tab(index), auto);
		}
	}

	public void set_auto() {
		FileTab		ft = tabbed_pane.get_selected();
		if (ft != null) {
			// only one tab may be bound to the auto file
			int		autos;
			// Each tab already bound to the auto file is unbound first, so the selected tab
			// becomes the only one bound to it.
			while ((autos = tabbed_pane.find_file(auto)) != -1) {
				tabbed_pane.get_file_tab(autos).set_file(null);
			}

			ft.set_file(auto);
			save(ft, auto);
		}
	}

	public void save() {
		FileTab		ft = tabbed_pane.get_selected();
		if (ft == null) {
			return;
		}

		save(ft, ft.get_file());
	}

	private void save(FileTab ft, File f) {
		if (ft == null) {
			return;
		}
		// With no target, the user picks one; a cancelled pick ends the save.
		if (f == null)
			f = select_file(true);
		if (f == null)
			return;

		// The tab is bound and marked original only after a successful write; a tab that already
		// has a file keeps it.
		if (write(f, ft)) {
			if (ft.get_file() == null) {
				ft.set_file(f);
			}
			ft.make_original();
		}
	}

	public void export() {
		FileTab		ft = tabbed_pane.get_selected();
		if (ft == null) {
			return;
		}

		// Export always asks for a target and neither rebinds the tab nor marks it original.
		File		f = select_file(true);
		if (f == null) {
			return;
		}

		write(f, ft);
	}

	public void save_p1() {}

	@Override
	public void load(File file) {
		if (file == null)
			file = select_file(false);
		if (file == null || !file.exists() || !file.isFile()) {
			return;
		}

		ByteArrayOutputStream	builder = new ByteArrayOutputStream();

		try {
			// A file that is already open is only selected, not read again.
			int		file_index = tabbed_pane.find_file(file);
			if (file_index != -1) {
				tabbed_pane.setSelectedIndex(file_index);
			}
			else {
				try (DataInputStream	reader = new DataInputStream(new FileInputStream(file))) {
					byte[]			buffer = new byte[2048];
					int				read = 0;

					// Reads in 2048-byte chunks until read returns -1 at end of file.
					while ((read = reader.read(buffer)) > 0) {
						builder.write(buffer, 0, read);
					}
				}
				
				// The whole file is decoded once, with the platform charset.
				tabbed_pane.add_tab(file, builder.toString());

				// drop the untouched blank tab the loaded file replaces
				if (tabbed_pane.getTabCount() == 2) {
					FileTab		ft2 = tabbed_pane.get_file_tab(0);

					// Example: start-up leaves one blank tab; loading a file makes two tabs, and
					// the blank one at index 0 is removed.
					if (ft2.is_original() && ft2.area.getText().isEmpty() && ft2.get_file() == null) {
						tabbed_pane.remove(0);
					}
				}
			}
		}
		catch (Exception e) {
			// add_tab runs only after the whole read succeeds, so a failed read adds no tab and
			// only shows the error dialog.
			e.printStackTrace();
			IxeDialog.error("! could not load file '" + file + "' !");
		}
	}
}
