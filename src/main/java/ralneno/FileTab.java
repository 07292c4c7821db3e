/*
 * Builds one editor tab: a text area with a line-number gutter, a search/replace bar with a
 * character count, and the small title panel with a close button that the TabbedPane displays.
 * Edits, checkbox changes and request_highlight only raise request_update on the tab and on its
 * TabbedPane; the real work of filling the gutter and painting search and replace highlights
 * happens in update, which reads the toggle arrays and flags of the owning window. Whether the tab
 * is modified is decided by comparing the text with original, which make_original resets after a
 * save. Undo and redo go through an UndoManager fed by the document.
 */
package ralneno;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Utilities;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

import pkg_graphic.ThinButton;

import pkg_ixe.Ixe;

@SuppressWarnings({ "deprecation", "serial" })
public class FileTab extends JPanel {

	// Null for a tab not yet saved; get_name and get_path then return fixed placeholder texts
	// instead of a file name or path.
	private File file;
	// Text as last loaded or saved; the tab counts as modified whenever the area's text differs
	// from it.
	private String original;
	private enum FILE_TYPE {
		TXT,
		P1
	}
	
	public JTextArea area = new JTextArea();
	// Line-number gutter, made non-editable and disabled so it cannot be typed into, and shown as
	// the scroll pane's row header.
	private JTextArea line_nb = new JTextArea();
	private JLabel lbl_character_count = new JLabel();
	private TabbedPane tabbed_pane;
	private JPanel pnl_search, pnl_replace;
	
	private JPanel tab_panel = new JPanel(new BorderLayout());
	private JLabel tab_label = new JLabel();
	private ThinButton tab_btn = new ThinButton("X");
	
	private JTextField search = new JTextField();
	private JTextField replace = new JTextField();
	private ThinButton btn_search_previous = new ThinButton("↑");
	private ThinButton btn_search_next = new ThinButton("↓");
	private ThinButton btn_search_first = new ThinButton("⤒");
	private ThinButton btn_search_last = new ThinButton("⤓");
	private JCheckBox box_match_case = new JCheckBox("Match case");
	private JCheckBox box_regex = new JCheckBox("Regex");
	private ThinButton btn_replace = new ThinButton("Replace selected");
	private ThinButton btn_replace_all = new ThinButton("Replace all");
	private JLabel lbl_search_count = new JLabel();
	private JLabel lbl_replace_count = new JLabel();
	// Filled by update_highlighter and copied into the count labels by update.
	private int search_count = 0, replace_count = 0;
	
	// Raised by callbacks and consumed by update, which then rebuilds the gutter and clears the
	// flag.
	public boolean request_update = false;
	// This tab's last applied copy of the window settings; update compares them with the window to
	// act only on a change. Both start false, so a window with line numbers on makes the first
	// update build the gutter.
	private boolean toggle_line_nb = false;
	private boolean toggle_line_wrap = false;
	
	private UndoManager edit_manager;
	private DefaultHighlighter highlighter = (DefaultHighlighter) area.getHighlighter();
	private DefaultHighlighter.DefaultHighlightPainter search_painter = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 128, 128));
	private DefaultHighlighter.DefaultHighlightPainter replace_painter = new DefaultHighlighter.DefaultHighlightPainter(new Color(128, 255, 128));
	// Field texts seen by the last request_highlight call; only a difference from these raises a
	// new request.
	private String highlight_search = "", highlight_replace = "";
	
	// The initial text is set before the undo listener is attached, so loading the content is not
	// an undoable edit, and before the document listener, so text_callback is run by hand at the
	// end. tabbed_pane must be set first because text_callback writes to it.
	public FileTab(File file, String content, TabbedPane tabbed_pane) {
		super();
		this.tabbed_pane = tabbed_pane;
		this.setLayout(new BorderLayout());
		this.file = file;
		this.original = content;
		area.setText(content);
		line_nb.setDisabledTextColor(Color.BLACK);
		line_nb.setBackground(new Color(230, 230, 230));
		line_nb.setEditable(false);
		line_nb.setEnabled(false);
		// Starts hidden because toggle_line_nb starts false; update shows it once the window's
		// line-number toggle is on.
		line_nb.setVisible(this.toggle_line_nb);
		area.setBorder(new EmptyBorder(0, 6, 0, 6));
		area.setLineWrap(this.toggle_line_wrap);
		this.edit_manager = new UndoManager();
		area.getDocument().addUndoableEditListener(new UndoableEditListener() {
			@Override
			public void undoableEditHappened(UndoableEditEvent e) {
				edit_manager.addEdit(e.getEdit());
			}
		});
		this.highlighter.setDrawsLayeredHighlights(false);
		// Center
		JScrollPane pane = new JScrollPane(area, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// As the row header the gutter scrolls vertically together with the text, so its rows stay
		// aligned with the lines.
		pane.setRowHeaderView(line_nb);
		this.add(pane, BorderLayout.CENTER);
		// South
		this.add(make_south(), BorderLayout.SOUTH);
		// Callbacks
		area.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				text_callback();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				text_callback();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				text_callback();
			}
		});
		init_tab();
		// Sets the close button, character count and update flags for the initial content, which
		// the document listener did not see.
		text_callback();
	}

	// Raises the update flags only when the search or replace field text changed since the last
	// call: typing "a" into an empty search field flags an update once, and a repeated call with
	// the same text does nothing.
	public void request_highlight() {
		final boolean request = !this.highlight_search.equals(this.search.getText()) ||
				!this.highlight_replace.equals(this.replace.getText());
		if (request) {
			this.highlight_search = this.search.getText();
			this.highlight_replace = this.replace.getText();
			this.request_update = true;
			this.tabbed_pane.request_update = true;
		}
	}

	// Lays out the search and replace fields in a west column with their buttons and checkboxes
	// beside them, and the character count on the east. All search and replace parts start hidden;
	// update shows them according to the window's toggle_show.
	private JPanel make_south() {
		JPanel pnl_south = new JPanel(new BorderLayout());
		this.search.setPreferredSize(new Dimension(150, 20));
		this.replace.setPreferredSize(new Dimension(150, 20));
		this.lbl_search_count.setPreferredSize(new Dimension(35, 0));
		this.lbl_replace_count.setPreferredSize(new Dimension(35, 0));
		this.lbl_search_count.setForeground(Color.gray);
		this.lbl_replace_count.setForeground(Color.gray);
		final JPanel pnl_search_field = new JPanel(new BorderLayout());
		pnl_search_field.add(this.lbl_search_count, BorderLayout.EAST);
		final JPanel pnl_replace_field = new JPanel(new BorderLayout());
		pnl_replace_field.add(this.lbl_replace_count, BorderLayout.EAST);
		JPanel pnl_sub_south = new JPanel(new BorderLayout());
		this.pnl_search = new JPanel(new BorderLayout());
		pnl_search.add(pnl_search_field, BorderLayout.WEST);
		JPanel search_params = new JPanel(new BorderLayout());
		JPanel search_params_nav = new JPanel(new GridLayout(1, 4));
		search_params_nav.add(this.btn_search_first);
		search_params_nav.add(this.btn_search_previous);
		search_params_nav.add(this.btn_search_next);
		search_params_nav.add(this.btn_search_last);
		search_params.add(search_params_nav, BorderLayout.WEST);
		JPanel search_params_box = new JPanel(new GridLayout(1, 2));
		search_params_box.add(this.box_match_case);
		search_params_box.add(this.box_regex);
		search_params.add(search_params_box, BorderLayout.EAST);
		pnl_search.add(search_params, BorderLayout.EAST);
		this.pnl_replace = new JPanel(new BorderLayout());
		pnl_replace.add(pnl_replace_field, BorderLayout.WEST);
		JPanel replace_params_west = new JPanel(new BorderLayout());
		JPanel replace_params = new JPanel(new GridLayout(1, 2));
		replace_params.add(this.btn_replace);
		replace_params.add(this.btn_replace_all);
		replace_params_west.add(replace_params, BorderLayout.WEST);
		pnl_replace.add(replace_params_west, BorderLayout.CENTER);
		JPanel pnl_params = new JPanel(new BorderLayout());
		pnl_params.add(pnl_search, BorderLayout.CENTER);
		pnl_params.add(pnl_replace, BorderLayout.SOUTH);
		JPanel pnl_input = new JPanel(new BorderLayout());
		pnl_input.add(this.search, BorderLayout.CENTER);
		pnl_input.add(this.replace, BorderLayout.SOUTH);
		pnl_sub_south.add(pnl_input, BorderLayout.WEST);
		pnl_sub_south.add(pnl_params, BorderLayout.CENTER);
		pnl_south.add(pnl_sub_south, BorderLayout.WEST);
		// Assign change callback
		this.box_match_case.addChangeListener(new ChangeListener() {
			// Toggling Match case or Regex changes what update_highlighter marks, so both
			// checkboxes request a new pass.
			@Override
			public void stateChanged(ChangeEvent e) {
				request_update = true;
				tabbed_pane.request_update = true;
			}
		});
		this.box_regex.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				request_update = true;
				tabbed_pane.request_update = true;
			}
		});
		this.btn_search_first.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				search_first();
			}
		});
		this.btn_search_previous.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				search_previous();
			}
		});
		this.btn_search_next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				search_next();
			}
		});
		this.btn_search_last.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				search_last();
			}
		});
		this.btn_replace.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				replace_selected();
			}
		});
		this.btn_replace_all.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				replace_all();
			}
		});
		// Character count
		final JPanel pnl_cc = new JPanel(new BorderLayout());
		pnl_cc.add(lbl_character_count, BorderLayout.NORTH);
		pnl_south.add(pnl_cc, BorderLayout.EAST);
		this.search.setVisible(false);
		this.pnl_search.setVisible(false);
		this.replace.setVisible(false);
		this.pnl_replace.setVisible(false);
		return pnl_south;
	}

	// Regex mode matches forward from offset 0; plain mode takes the first indexOf over the whole
	// text, upper-casing text and pattern alike when case does not matter.
	private void search_first() {
		if (box_regex.isSelected())
			regex_search(true, 0);
		else
			search(box_match_case.isSelected() ? area.getText() : upper(area.getText()), true, 0);
	}
	
	// Regex mode passes the text length as the limit, so every match counts and the last one wins;
	// plain mode uses lastIndexOf over the whole text, hence offset 0.
	private void search_last() {
		if (box_regex.isSelected())
			regex_search(false, area.getText().length());
		else
			search(box_match_case.isSelected() ? area.getText() : upper(area.getText()), false, 0);
	}
	
	// Plain mode searches only the text before the selection start, so lastIndexOf finds the
	// nearest match ending at or before it; offset 0 since that prefix starts at index 0.
	private void search_previous() {
		int selection_start = area.getSelectionStart();
		if (selection_start < 0)
			selection_start = 0;
		if (box_regex.isSelected())
			regex_search(false, selection_start);
		else
			search(box_match_case.isSelected() ? area.getText().substring(0, selection_start) : upper(area.getText().substring(0, selection_start)), false, 0);
	}
	
	// The plain search runs on the text after the selection end, so its index is relative and
	// selection_end is passed to shift it back. Example: text "abcabc", selection 0..3, search
	// "abc": the suffix "abc" gives index 0, selected as 3..6.
	private void search_next() {
		int selection_end = area.getSelectionEnd();
		if (selection_end > area.getText().length())
			selection_end = area.getText().length();			
		if (box_regex.isSelected())
			regex_search(true, selection_end);
		else
			search(box_match_case.isSelected() ? area.getText().substring(selection_end) : upper(area.getText().substring(selection_end)), true, selection_end);
	}
	
	// The selection is collapsed to its start first, so on no match or an empty pattern the caret
	// stays at the old selection start. asc picks indexOf or lastIndexOf on the given content.
	private void search(String content, boolean asc, int offset) {
		area.setSelectionEnd(area.getSelectionStart());
		final String search_str = box_match_case.isSelected() ? search.getText() : upper(search.getText());
		if (search_str.isEmpty())
			return;
		final int s = asc ? content.indexOf(search_str) : content.lastIndexOf(search_str);
		if (s != -1) {
			area.setSelectionStart(s + offset);
			area.setSelectionEnd(s + search_str.length() + offset);
		}
		this.tabbed_pane.request_focus = true;
	}
	
	// Case-insensitive matching is done by prepending "(?i)"; an invalid pattern returns with the
	// selection collapsed. Forward, find(offset) resets the matcher and takes the first match at
	// or after offset. Backward, matches are scanned from the start and the last one ending at or
	// before offset is kept. Example: text "a1a2a3", regex "a\d", offset 4: 0..2 and 2..4 qualify,
	// 4..6 ends at 6 and stops the loop, so 2..4 is selected. With no qualifying match the
	// selection stays collapsed.
	private void regex_search(boolean asc, int offset) {
		area.setSelectionEnd(area.getSelectionStart());
		final String search_regex = (box_match_case.isSelected() ? "" : "(?i)") + search.getText();
		if (search_regex.isEmpty())
			return;
		final Pattern p = pattern(search_regex);
		if (p == null)
			return;
		Matcher matcher = p.matcher(area.getText());
		int start = area.getSelectionStart(), end = start;
		if (asc) {
			if (matcher.find(offset)) {
				start = matcher.start();
				end = matcher.end();
			}
		} else
			while (matcher.find() && matcher.end() <= offset) {
				start = matcher.start();
				end = matcher.end();
			}
		area.setSelectionStart(start);
		area.setSelectionEnd(end);
		this.tabbed_pane.request_focus = true;
	}
	
	// Both fields are checked first so an empty search never reaches the pattern. Example: text
	// "foo bar foo", selection 0..7, search "o", replacement "0": the selection becomes "f00 bar",
	// the text "f00 bar foo", and the selection 0..7; with an empty replacement the slice becomes
	// "f bar" and the end moves to 5. Without a match the old selection is restored unchanged.
	private void replace_selected() {
		if (search.getText().isEmpty() || area.getText().isEmpty())
			return;
		final Pattern p = replace_pattern();
		if (p == null)
			return;
		int start = area.getSelectionStart(), end = area.getSelectionEnd();
		// The search regex is applied only inside the selection and replaceAll rewrites every
		// match there. The replacement is quoted, so "$" and "\" are kept as they are.
		final Matcher matcher = p.matcher(area.getText().substring(start, end));
		if (start >= 0 && end >= 0 && matcher.find()) {
			final String replacement = matcher.replaceAll(Matcher.quoteReplacement(replace.getText()));
			final String content = area.getText().substring(0, start) + replacement + area.getText().substring(end);
			area.setText(content);
			end = start + replacement.length();
		}
		area.setSelectionStart(start);
		area.setSelectionEnd(end);
		this.tabbed_pane.request_focus = true;
	}
	
	private void replace_all() {
		if (search.getText().isEmpty() || area.getText().isEmpty())
			return;
		final Pattern p = replace_pattern();
		if (p == null)
			return;
		// Every match in the whole text is replaced through a single setText; the replacement is
		// quoted, so "$" and "\" stay literal.
		area.setText(p.matcher(area.getText()).replaceAll(Matcher.quoteReplacement(replace.getText())));
		this.tabbed_pane.request_focus = true;
	}
	
	// Rebuilds all highlights and both counts from scratch on each call. Replace highlights mark
	// literal, case-sensitive occurrences of the replace text; search highlights follow the
	// current Match case and Regex settings. Each kind is drawn only when the window's
	// toggle_highlight entry is on, its panel is visible and its field is not empty.
	private void update_highlighter() {
		this.search_count = 0;
		this.replace_count = 0;
		this.highlighter.removeAllHighlights();
		// Add replace highlight
		if (this.tabbed_pane.window.toggle_highlight[1] && this.pnl_replace.isVisible() && !this.replace.getText().isEmpty()) {
			// After a match at s the loop index jumps to s + length, so matches never overlap: in
			// "aaaa", "aa" is counted twice, at 0 and 2.
			final int length = replace.getText().length();
			final String content = area.getText();
			for (int i = 0; i <= content.length() - length; i++) {
				final int s = content.indexOf(replace.getText(), i);
				if (s != -1) {
					try {
						this.highlighter.addHighlight(s, s + length, this.replace_painter);
					} catch (BadLocationException e) {}
					i = s + length - 1;
					this.replace_count++;
				}
			}
		}
		// Add search highlight
		if (this.tabbed_pane.window.toggle_highlight[0] && this.pnl_search.isVisible() && !this.search.getText().isEmpty()) {
			// An invalid regex returns early: search_count stays 0 while the replace highlights
			// already added remain.
			if (this.box_regex.isSelected()) {
				final String search_regex = (this.box_match_case.isSelected() ? "" : "(?i)") + search.getText();
				final Pattern p = pattern(search_regex);
				if (p == null)
					return;
				final Matcher matcher = p.matcher(area.getText());
				while (matcher.find()) {
					try {
						this.highlighter.addHighlight(matcher.start(), matcher.end(), this.search_painter);
					} catch (BadLocationException e) {}
					this.search_count++;
				}
			} else {
				final String highlight_str = this.box_match_case.isSelected() ? search.getText() : upper(search.getText());
				final int length = highlight_str.length();
				// Text and pattern are both upper-cased so that their indices match; upper keeps the
				// length, so the highlight offsets hold.
				final String content = this.box_match_case.isSelected() ? area.getText() : upper(area.getText());
				// Same non-overlapping scan as for the replace text above, over the case-folded
				// content.
				for (int i = 0; i <= content.length() - length; i++) {
					final int s = content.indexOf(highlight_str, i);
					if (s != -1) {
						try {
							this.highlighter.addHighlight(s, s + length, this.search_painter);
						} catch (BadLocationException e) {}
						i = s + length - 1;
						this.search_count++;
					}
				}
			}
		}
	}
	
	// Upper-cases char by char, so the length and indices stay those of s ("ß" stays one char).
	private static String upper(String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = Character.toUpperCase(chars[i]);
		return new String(chars);
	}
	
	// The pattern of both replace actions. Without Regex the search text is quoted, so that it is
	// matched as it is. Returns null on a syntax error, as pattern does.
	private Pattern replace_pattern() {
		return pattern((box_match_case.isSelected() ? "" : "(?i)") + (box_regex.isSelected() ? search.getText() : Pattern.quote(search.getText())));
	}
	
	// Callers treat null as no search: each returns without matching or changing the text.
	private Pattern pattern(String regex) {
		Pattern p = null;
		try {
			p = Pattern.compile(regex);
		} catch (PatternSyntaxException e) {}
		return p;
	}
	
	// The close button removes this panel from tabbed_pane; text_callback and make_original keep
	// it visible only while the text differs from original.
	private void init_tab() {
		tab_label.setText(get_name());
		tab_panel.setOpaque(false);
		tab_label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		tab_panel.add(tab_label, BorderLayout.CENTER);
		tab_panel.add(tab_btn, BorderLayout.EAST);
		tab_btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tabbed_pane.remove(FileTab.this);
			}
		});
	}
	
	public JPanel get_tab_panel() {
		return tab_panel;
	}
	
	// Called after a save: the current text becomes the reference, the close button hides, and the
	// label is refreshed in case the file name changed.
	public void make_original() {
		this.original = area.getText();
		tab_label.setText(get_name());
		tab_btn.setVisible(false);
	}
	
	public boolean is_original() {
		return original.equals(area.getText());
	}
	
	// Runs on every document change. The count uses the char length and getLineCount, which is the
	// number of newlines plus one, so an empty text reports 0 characters and 1 line.
	private void text_callback() {
		tab_btn.setVisible(!original.equals(area.getText()));
		lbl_character_count.setText(Ixe.rax(area.getText().length()) + " characters, " + Ixe.rax(area.getLineCount()) + " lines");
		this.request_update = true;
		this.tabbed_pane.request_update = true;
	}
	
	// Applies window state to this tab: toggle_show[0] controls the search row and toggle_show[1]
	// the replace row, and a field takes focus only at the moment it is shown. Turning line
	// numbers on only raises the flags, and the gutter is filled and shown by the request block
	// further down in the same call; turning them off hides it at once. A wrap change alters the
	// visual rows, so the gutter is rebuilt only while it is visible.
	public void update() {
		if (this.pnl_search.isVisible() != this.tabbed_pane.window.toggle_show[0]) {
			this.pnl_search.setVisible(this.tabbed_pane.window.toggle_show[0]);
			this.search.setVisible(this.tabbed_pane.window.toggle_show[0]);
			if (this.tabbed_pane.window.toggle_show[0])
				this.search.requestFocusInWindow();
		}
		if (this.pnl_replace.isVisible() != this.tabbed_pane.window.toggle_show[1]) {
			this.pnl_replace.setVisible(this.tabbed_pane.window.toggle_show[1]);
			this.replace.setVisible(this.tabbed_pane.window.toggle_show[1]);
			if (this.tabbed_pane.window.toggle_show[1])
				this.replace.requestFocusInWindow();
		}
		if (this.toggle_line_nb != this.tabbed_pane.window.toggle_line_nb) {
			this.toggle_line_nb = this.tabbed_pane.window.toggle_line_nb;
			if (this.toggle_line_nb) {
				this.request_update = true;
				this.tabbed_pane.request_update = true;
			} else
				this.line_nb.setVisible(false);
		}
		if (this.toggle_line_wrap != this.tabbed_pane.window.toggle_line_wrap) {
			this.toggle_line_wrap = this.tabbed_pane.window.toggle_line_wrap;
			this.area.setLineWrap(this.toggle_line_wrap);
			if (this.line_nb.isVisible()) {
				this.request_update = true;
				this.tabbed_pane.request_update = true;
			}
		}
		if (this.request_update) {
			// The gutter text is built before the gutter is made visible, so it never shows stale
			// numbers.
			if (this.toggle_line_nb)
				update_line_nb();			
			this.line_nb.setVisible(this.toggle_line_nb);
			this.request_update = false;
		}
		// Runs on every call of update, not only when a request is pending.
		this.update_highlighter();
		if (this.pnl_search.isVisible())
			this.lbl_search_count.setText(Ixe.rax(this.search_count));
		if (this.pnl_replace.isVisible())
			this.lbl_replace_count.setText(Ixe.rax(this.replace_count));
	}

	// Without wrap, one number per logical line from 0: three lines give rax(0), rax(1), rax(2),
	// each followed by a line separator. With wrap, visual rows are walked from the end backwards:
	// getRowStart finds the start of the row holding offset, and minus one steps into the previous
	// row. Each row prepends a separator, and a number only when the char before its start is
	// '\n', so wrapped continuation rows get blank gutter lines. Example: "ab\ncd" unwrapped gives
	// rax(0), sep, rax(1), sep.
	private void update_line_nb() {
		String line_count_str = "";
		if (this.toggle_line_wrap) {
			if (!area.getText().isEmpty()) {
				int line_it = area.getLineCount() - 1;
				int offset = area.getText().length();
				while (offset >= 0)
					try {
						offset = Utilities.getRowStart(area, offset) - 1;
						line_count_str = System.lineSeparator() + line_count_str;
						if (offset >= 0 && offset < area.getText().length() && area.getText().charAt(offset) == '\n')
							line_count_str = Ixe.rax(line_it--) + line_count_str;
					} catch (BadLocationException e) {
						// If a row start cannot be resolved, the walk steps back one char and
						// tries again, so the loop still reaches offset -1.
						offset -= 1;
					}
			}
			// The first row has no preceding '\n', so its number is added here; an empty text
			// yields just rax(0).
			line_count_str = Ixe.rax(0) + line_count_str;
		} else {
			final int line_count = area.getLineCount();
			for (int i = 0; i < line_count; i++)
				line_count_str += Ixe.rax(i) + System.lineSeparator();
		}
		line_nb.setText(line_count_str);
	}

	public String get_text() {
		return area.getText();
	}
	
	public String get_name() {
		return file == null ? "Untitled" : file.getName();
	}
	
	public String get_path() {
		return file == null ? "Save to keep" : file.getPath();
	}
	
	public File get_file() {
		return this.file;
	}
	
	// The label follows the new name, for example after saving an untitled tab.
	public void set_file(File file) {
		this.file = file;
		tab_label.setText(get_name());
	}

	// Does nothing when the manager holds no edit to undo.
	public void undo() {
		if (this.edit_manager.canUndo()) {
			try {
				this.edit_manager.undo();
			} catch (CannotRedoException cre) {
				cre.printStackTrace();
			}
		}
	}
	
	public void redo() {
		if (this.edit_manager.canRedo()) {
			try {
				this.edit_manager.redo();
			} catch (CannotRedoException cre) {
				cre.printStackTrace();
			}
		}
	}
	
}
