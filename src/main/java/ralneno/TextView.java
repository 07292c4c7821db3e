/*
 * Panel holding one blank text area, centred, kept in no field.
 */
package ralneno;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class TextView extends JPanel {
	public TextView() {
		super(new BorderLayout());
		JTextArea		area = new JTextArea();
		add(area, BorderLayout.CENTER);
	}
}
