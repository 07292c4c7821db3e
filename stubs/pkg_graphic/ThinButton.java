// Stand-in for the maker's pkg_graphic library, which no registry serves: only the members that
// ✴Text calls.
package pkg_graphic;

import java.awt.Insets;

import javax.swing.JButton;

@SuppressWarnings("serial")
public class ThinButton extends JButton {

	public ThinButton(String text) {
		super(text);
		setMargin(new Insets(0, 2, 0, 2));
	}

}
