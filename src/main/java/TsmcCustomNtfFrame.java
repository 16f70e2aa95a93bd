/*
 * The Custom test dialog of a tape tool window: one check box per test. OK and Cancel close it and
 * hand the choice to the tool window's handleModalDialog, which sends the chosen codes, joined by
 * commas, as CST's Tests= argument when the OK flag is true.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TsmcCustomNtfFrame extends TsmcCommFrame {

	// Test codes, sent as they are, and the check box caption of each
	static final String[][] TESTS = {{"TUR", "Test Unit Ready"}, {"SLF", "Self Test"},
		{"LOD", "Load/Unload"}, {"WRD", "Write/Read"}, {"REW", "Rewind"}};

	JCheckBox[] m_chkTests = new JCheckBox[TESTS.length];
	JButton[] m_btns = {new JButton("OK"), new JButton("Cancel")};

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
		m_btns[0].setBackground(parentToolFrame.clrRedBg);
		m_btns[1].setBackground(parentToolFrame.clrBlueBg);
		for (int i = 0; i < m_btns.length; i++) {
			m_btns[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					HandleButton(e.getActionCommand());
				}
			});
			btnPan.add(m_btns[i]);
		}
		form.add(btnPan);
		PanelWithBg bg = new PanelWithBg();
		bg.setBackgroundImage(new ImageIcon(getClass().getResource("/img/webbum.gif")));
		bg.setLayout(new FlowLayout());
		bg.add(form);
		JLabel header = new JLabel(" " + m_sTitle + ": " + m_device.toString());
		header.setBackground(m_clrBlue);
		header.setForeground(Color.white);
		header.setOpaque(true);
		header.setFont(new Font("SansSerif", Font.BOLD, 16));
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(bg, BorderLayout.CENTER);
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
