/*
 * The Erase dialog of a tape tool window: block size, partition size and quick erase. OK and
 * Cancel close it and hand the choice to the tool window's handleModalDialog, which runs ERA with
 * the values when the OK flag is true.
 */
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class TsmcEraseFrame extends TsmcCommFrame {

	JComboBox m_cbBlockSize = new JComboBox(new Integer[] {new Integer(512), new Integer(1024),
		new Integer(2048), new Integer(4096), new Integer(8192), new Integer(16384),
		new Integer(32768), new Integer(65536)});
	JSpinner m_spPartition = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
	JCheckBox m_chkQuick = new JCheckBox("Quick erase");

	public TsmcEraseFrame(TsmcToolFrame caller, TsmcDevice device) {
		super(caller, device);
		setTitle("Erase");
	}

	public void drawDialog() {
		JPanel form = new JPanel(new GridLayout(4, 2, 15, 10));
		form.setOpaque(false);
		form.setBorder(new EmptyBorder(20, 20, 20, 20));
		form.add(new JLabel("Block Size (bytes)", SwingConstants.RIGHT));
		form.add(m_cbBlockSize);
		form.add(new JLabel("Partition Size (MB, 0 = none)", SwingConstants.RIGHT));
		form.add(m_spPartition);
		form.add(new JLabel(""));
		m_chkQuick.setOpaque(false);
		form.add(m_chkQuick);
		addButtons(form);
		drawForm(form);
	}

	/**
	 * The dialog closes first: closing re-enables the tool window's buttons, which the command
	 * then turns off while it runs. Cancel hands a false OK flag.
	 */
	void HandleButton(String b) {
		dispose();
		parentToolFrame.reportChildDialogClose();
		parentToolFrame.handleModalDialog(TsmcToolFrame.ERASE_LBL, new Object[] {
			Boolean.valueOf(b.equals("OK")), (Integer)m_cbBlockSize.getSelectedItem(),
			(Integer)m_spPartition.getValue(), Boolean.valueOf(m_chkQuick.isSelected())});
	}
}
