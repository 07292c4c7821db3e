/*
 * Abstract base of the editor window: it turns the window's close button into a request_close flag
 * for the polling loop, shares one .txt-filtered file chooser, and offers file selection and
 * writing, while subclasses load files, refresh and autosave.
 */
package ralneno;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import daldanor.Screen;

import pkg_ixe.IxeDialog;

@SuppressWarnings("serial")
public abstract class Frame extends JFrame {

	/**
	 * Static, so every frame shares it; each constructor resets its directory to the working
	 * directory and reapplies the filter.
	 */
	protected static final JFileChooser fc = new JFileChooser();
	public boolean request_close = false;
	public boolean request_fullscreen = true;
	protected File auto = null;
	
	public Frame(String title) {
		super();
		init_dialog();
		// The window stays open until the polling loop sees request_close, autosaves and exits.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
				request_close = true;
			}
		});
		this.setSize(Screen.w / 2, Screen.h / 2);
		this.setLocationRelativeTo(null);
		this.setTitle(title);
	}

	private void init_dialog() {
		fc.setCurrentDirectory(new File("."));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return ".txt";
			}
			@Override
			public boolean accept(File f) {
				if (f.isDirectory())
					return true;
				return f.getName().toLowerCase().endsWith(".txt");
			}
		});
	}

	protected abstract void load(File f);
	
	public abstract void update();

	/**
	 * Returns null when the dialog is cancelled or fails. A chosen name without the extension gets
	 * it: "notes" becomes "notes.txt", while "Notes.TXT" is kept.
	 */
	protected File select_file(boolean save) {
		int returnVal = save ? fc.showSaveDialog(Frame.this) : fc.showOpenDialog(Frame.this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			// The check for ".txt" ignores case, as the filter above does.
			if (!f.getName().toLowerCase().endsWith(".txt")) {
				f = new File(f.getPath() + ".txt");
				fc.setSelectedFile(f);
			}
			return f;
		} else
			return null;
	}
	
	public abstract void autosave();
	
	protected boolean write(File f, FileTab ft) {
		// The stream is closed also when write throws.
		try (FileOutputStream outputStream = new FileOutputStream(f)) {
			// getBytes uses the platform's default charset.
			outputStream.write(ft.get_text().getBytes());
			return true;
		} catch (IOException e) {
			IxeDialog.error("! could not save file '" + f + "' !");
			return false;
		}
	}

}
