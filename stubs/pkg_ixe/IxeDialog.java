// Stand-in for the maker's pkg_ixe library, which no registry serves: only the members that
// ✴Text calls.
package pkg_ixe;

import java.awt.Component;

import javax.swing.JOptionPane;

public class IxeDialog {

	// The parent of the dialogs.
	public static Component DialogWindow = null;

	public static void error(String message) {
		JOptionPane.showMessageDialog(DialogWindow, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

}
