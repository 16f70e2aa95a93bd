/*
 * Shows the sense data of a Request Sense reply: DlgPane1 names the columns and DlgData holds the
 * rows. Close does what the Close of TsmcTwoPanelBaseFrame does.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class TsmcReqSnsFrame extends TsmcCommFrame {

	DefaultTableModel contentModel = new DefaultTableModel();

	public TsmcReqSnsFrame(TsmcToolFrame caller, TsmcDevice device) {
		super(caller, device);
		setTitle("Request Sense");
	}

	public void drawDialog() {
		JTable contents = new JTable(contentModel);
		contents.setBackground(Color.white);
		JScrollPane sp = new JScrollPane(contents);
		sp.getViewport().setBackground(Color.white);
		JPanel contpanel = new JPanel(new BorderLayout());
		contpanel.setBorder(BorderFactory.createTitledBorder("Sense Data"));
		contpanel.add(sp);

		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides the frame and tells parentToolFrame that it stopped and closed before
				// dispose releases the window.
				setVisible(false);
				parentToolFrame.setRunning(false);
				parentToolFrame.reportChildDialogClose();
				dispose();
			}
		});
		JPanel btnpanel = new JPanel(new FlowLayout());
		btnpanel.add(close);

		getContentPane().setLayout(new BorderLayout());
		addTitled(contpanel);
		getContentPane().add(btnpanel, BorderLayout.SOUTH);
	}

	/**
	 * Loads the reply's column names and rows into the table.
	 */
	public void displayCommInfo(TsmcCommObject comm) {
		TsmcServerResponse response = comm.getServerResponse();
		contentModel.setDataVector(response.getDlgData(), response.getDlgPane1());
	}
}
