import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.UIManager;

/**
 * The client's Options window: large icons, the test, data and cleaning tape colours, look and
 * feel, serial port, units and simulation. The setters load the current settings, their boolean
 * enabling the setting's control; OK hands the values to TsmcClient.handleOptionsFrame and closes
 * the window, Cancel closes it unchanged.
 */
public class TsmcOptionFrame extends JInternalFrame {

	TsmcClient m_client;

	// A colour button shows its tape colour as its background; a click lets the user pick another.
	JCheckBox m_chkLargeIcons = new JCheckBox();
	JButton m_btnTest = new JButton("Test");
	JButton m_btnData = new JButton("Data");
	JButton m_btnClean = new JButton("Cleaning");
	JComboBox m_cbLaf = new JComboBox();
	JSpinner m_spSerial = new JSpinner();
	JSpinner m_spUnits = new JSpinner();
	JSpinner m_spSim = new JSpinner();

	/**
	 * device is null: the options are the client's, not a device's.
	 */
	public TsmcOptionFrame(TsmcClient client, TsmcDevice device) {
		super("Options");
		m_client = client;
		UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < lafs.length; i++)
			m_cbLaf.addItem(lafs[i].getName());
	}

	public void useLargeIcons(boolean b) { m_chkLargeIcons.setSelected(b); }

	public void setTapeColors(Color t, Color d, Color c, boolean b) {
		m_btnTest.setBackground(t);
		m_btnData.setBackground(d);
		m_btnClean.setBackground(c);
		m_btnTest.setEnabled(b);
		m_btnData.setEnabled(b);
		m_btnClean.setEnabled(b);
	}

	public void setLaf(String s, boolean b) { m_cbLaf.setSelectedItem(s); m_cbLaf.setEnabled(b); }
	public void setSerialPort(int n, boolean b) { m_spSerial.setValue(n); m_spSerial.setEnabled(b); }
	public void setUnits(int n, boolean b) { m_spUnits.setValue(n); m_spUnits.setEnabled(b); }
	public void setSim(int n, boolean b) { m_spSim.setValue(n); m_spSim.setEnabled(b); }

	/**
	 * Lays out one row per setting with OK and Cancel below.
	 */
	public void drawDialog() {
		JPanel rows = new JPanel(new GridLayout(0, 2, 5, 5));
		String[] names = {"Use large icons", "Test tape colour", "Data tape colour",
			"Cleaning tape colour", "Look and feel", "Serial port", "Units", "Simulation"};
		JComponent[] fields = {m_chkLargeIcons, m_btnTest, m_btnData, m_btnClean, m_cbLaf,
			m_spSerial, m_spUnits, m_spSim};
		for (int i = 0; i < names.length; i++) {
			rows.add(new JLabel(names[i]));
			rows.add(fields[i]);
		}
		m_btnTest.addActionListener(buttonListener);
		m_btnData.addActionListener(buttonListener);
		m_btnClean.addActionListener(buttonListener);

		JPanel buttons = new JPanel();
		String[] labels = {"OK", "Cancel"};
		for (int i = 0; i < labels.length; i++) {
			JButton btn = new JButton(labels[i]);
			btn.addActionListener(buttonListener);
			buttons.add(btn);
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(rows, BorderLayout.NORTH);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	ActionListener buttonListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equals("OK")) {
				m_client.handleOptionsFrame(m_chkLargeIcons.isSelected(),
					m_btnTest.getBackground(), m_btnData.getBackground(),
					m_btnClean.getBackground(), (String)m_cbLaf.getSelectedItem(),
					(Integer)m_spSerial.getValue(),
					(Integer)m_spUnits.getValue(),
					(Integer)m_spSim.getValue());
			}
			else if (!cmd.equals("Cancel")) {
				// A colour button
				JButton btn = (JButton)e.getSource();
				Color clr = JColorChooser.showDialog(TsmcOptionFrame.this, cmd + " tape colour", btn.getBackground());
				if (clr != null) btn.setBackground(clr);
				return;
			}
			dispose();
		}
	};
}
