/*
 * The Custom test dialog of a tape tool window: one check box per test. OK and Cancel close it and
 * hand the choice to the tool window's handleModalDialog, which sends the chosen codes, joined by
 * commas, as CST's Tests= argument when the OK flag is true.
 */
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TsmcCustomNtfFrame extends TsmcCommFrame {

	// Test codes, sent as they are, and the check box caption of each
	static final String[][] TESTS = {{"TUR", "Test Unit Ready"}, {"SLF", "Self Test"},
		{"LOD", "Load/Unload"}, {"WRD", "Write/Read"}, {"REW", "Rewind"}};

	JCheckBox[] m_chkTests = new JCheckBox[TESTS.length];

	public TsmcCustomNtfFrame(TsmcToolFrame caller, TsmcDevice device) {
		super(caller, device);
		setTitle("Custom Test");
	}

	public void drawDialog() {
		JPanel form = new JPanel(new GridLayout(0, 1, 0, 5));
		form.setOpaque(false);
		form.setBorder(new EmptyBorder(20, 20, 20, 20));
		form.add(new JLabel("Select the tests to run:"));
		for (int i = 0; i < TESTS.length; i++) {
			m_chkTests[i] = new JCheckBox(TESTS[i][1], true);
			m_chkTests[i].setOpaque(false);
			form.add(m_chkTests[i]);
		}
		JPanel btnPan = new JPanel(new GridLayout(1, 2, 15, 0));
		btnPan.setOpaque(false);
		addButtons(btnPan);
		form.add(btnPan);
		drawForm(form);
	}

	/**
	 * The dialog closes first: closing re-enables the tool window's buttons, which the command
	 * then turns off while it runs. Cancel hands a false OK flag.
	 */
	void HandleButton(String b) {
		String sTests = "";
		for (int i = 0; i < TESTS.length; i++) {
			if (m_chkTests[i].isSelected())
				sTests += (sTests.length() > 0 ? "," : "") + TESTS[i][0];
		}
		dispose();
		parentToolFrame.reportChildDialogClose();
		parentToolFrame.handleModalDialog(TsmcToolFrame.CUSTOM_LBL,
			new Object[] {Boolean.valueOf(b.equals("OK")), sTests});
	}
}
