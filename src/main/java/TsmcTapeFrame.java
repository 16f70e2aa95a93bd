/*
 * The tool window of one tape drive. createUI builds four tabs (0 Status, 1 Tests, 2 Firmware,
 * 3 Logs) the way TsmcJukeFrame builds its own, without the Layout tab. Each button's caption is
 * the label TsmcToolFrame.doWork runs; Custom and Erase open their dialogs through
 * dialogButtonListener. updateDisplay writes the device's data into the labels.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TsmcTapeFrame extends TsmcToolFrame {

	protected JButton btnDownload = new JButton(DOWNINIT_LBL);

	// Command buttons of the Tests tab, turned on and off together by activateButtons
	private Vector m_vCmdBtns = new Vector();
	// One device name header and one time label per tab, rewritten by updateDisplay
	private Vector devnames = new Vector();
	private Vector timestamps = new Vector();
	// Status tab values: vendor, product, revision, serial, bus, ID, LUN, MAC, then the media's
	// capacity, type and vendor
	private JLabel[] m_lblValues = new JLabel[11];
	private JLabel lblDescription = new JLabel((String)m_cmdTable.get("Default"));

	Color m_clrBack = new Color(0, 102, 153);
	Font smallFont = new Font("SansSerif", Font.PLAIN, 10);
	Font normalFont = new Font("SansSerif", Font.PLAIN, 12);
	Font boldFont = new Font("SansSerif", Font.BOLD, 12);

	/**
	 * Shows the m_cmdTable description of the Tests button under the mouse.
	 */
	private MouseAdapter m_hover = new MouseAdapter() {
		public void mouseEntered(MouseEvent e) {
			lblDescription.setText((String)m_cmdTable.get(((JButton)e.getSource()).getText()));
		}
		public void mouseExited(MouseEvent e) {
			lblDescription.setText((String)m_cmdTable.get("Default"));
		}
	};

	/**
	 * The title holds the address, by which TsmcClient finds the open window again.
	 */
	public TsmcTapeFrame(String server, TsmcDevice device) {
		super("Tape Tool: " + device.getAddressString() + " " + device.getAltVendor() + " " + device.getAltProduct());
		this.server = server;
		m_device = device;
		tabPane = new JTabbedPane();
		createUI();
		updateDisplay();
	}

	/**
	 *  Build the UI portion of the Tape Tool
	 */
	private void createUI() {
		JPanel holdPane = new JPanel(new BorderLayout());
		holdPane.setBackground(m_clrBack);
		holdPane.add(tabPane);
		getContentPane().add(holdPane, BorderLayout.CENTER);

		// Status tab: the device's data and its media
		JPanel bg = addTab("Status", "Current status of this device.");
		addRow(bg, heading(" Device Information"), 20);
		addRow(bg, valueGrid(new String[] {"Vendor", "Product", "Rev Level", "Serial", "Bus", "ID", "LUN", "MAC"}, 0), 5);
		addRow(bg, heading(" Media"), 20);
		addRow(bg, valueGrid(new String[] {"Capacity", "Type", "Vendor"}, 8), 5);

		// Tests tab
		bg = addTab("Tests", "Diagnostic tests to determine drive performance.");
		addRow(bg, heading(" Basic Tests"), 20);
		addRow(bg, pair(cmdBtn(STANDARD_LBL, clrRedBg), text("Standard Test takes approximately 15 minutes to complete.", normalFont)), 10);
		addRow(bg, pair(cmdBtn(CUSTOM_LBL, clrRedBg), text("Custom Test runs only the tests chosen in its dialog.", normalFont)), 10);
		addRow(bg, heading(" Advanced Tests"), 20);
		JPanel grid = new JPanel(new GridLayout(5, 3, 2, 3));
		grid.setOpaque(false);
		grid.setBorder(new EmptyBorder(10, 40, 0, 40));
		JComponent[] cells = {text("Status", boldFont), text("Info", boldFont), text("Media", boldFont),
			cmdBtn(READY_LBL, clrGreenBg), cmdBtn(INQUIRY_LBL, clrBlueBg), cmdBtn(REWIND_LBL, clrGreenBg),
			cmdBtn(RESET_LBL, clrGreenBg), cmdBtn(LOGSNS_LBL, clrBlueBg), cmdBtn(EJECT_LBL, clrGreenBg),
			cmdBtn(REFRESH_LBL, clrRedBg), cmdBtn(MODESNS_LBL, clrBlueBg), cmdBtn(ERASE_LBL, clrRedBg),
			new JLabel(""), cmdBtn(REQSNS_LBL, clrBlueBg), new JLabel("")};
		for (int i = 0; i < cells.length; i++) {
			grid.add(cells[i]);
		}
		addRow(bg, grid, 0);
		addRow(bg, heading(" Test Description"), 20);
		lblDescription.setFont(normalFont);
		lblDescription.setForeground(Color.black);
		addRow(bg, lblDescription, 5);

		// Firmware tab: the two listings fill fmList, Use Selected takes its selection
		bg = addTab("Firmware", "Firmware maintenance utilities.");
		addRow(bg, heading(" Firmware Retrieval Method"), 20);
		addRow(bg, pair(firmBtn("Auto"), text("Queries the firmware database for the versions of this device.", normalFont)), 10);
		addRow(bg, pair(firmBtn("Manual"), text("Displays the firmware files located on the server.", normalFont)), 10);
		addRow(bg, heading(" Available Firmware"), 20);
		Vector tempVec = new Vector();
		tempVec.add("Please select a firmware retrieval method above.");
		fmList.setListData(tempVec);
		fmList.setFont(boldFont);
		fmList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fmList.setVisibleRowCount(5);
		fmList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				m_sFirm = (String)fmList.getSelectedValue();
				btnDownload.setEnabled(true);
			}
		});
		JScrollPane fmSp = new JScrollPane(fmList);
		fmSp.setBorder(new EmptyBorder(10, 10, 0, 10));
		addRow(bg, fmSp, 0);
		btnDownload.setFont(smallFont);
		btnDownload.setBackground(clrBlueBg);
		btnDownload.addActionListener(buttonListener);
		// Stays disabled until a selection is made in fmList.
		btnDownload.setEnabled(false);
		JPanel btnPan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnPan.setOpaque(false);
		btnPan.add(btnDownload);
		addRow(bg, btnPan, 5);

		// Logs tab: progress, Abort and the three log tables
		bg = addTab("Logs", "Test progress and history.");
		addRow(bg, heading(" Progress"), 20);
		JPanel p = new JPanel(new BorderLayout());
		p.setOpaque(false);
		p.setBorder(new EmptyBorder(0, 20, 0, 20));
		p.add(progressBar);
		addRow(bg, p, 10);
		progressLabel.setFont(normalFont);
		progressLabel.setForeground(Color.black);
		abortButton.setFont(smallFont);
		abortButton.setBackground(clrBlueBg);
		abortButton.addActionListener(buttonListener);
		// Usable only while a command runs; activateButtons sets it opposite to the others.
		abortButton.setEnabled(false);
		p = pair(text("Status:", boldFont), progressLabel);
		p.add(abortButton, BorderLayout.EAST);
		addRow(bg, p, 5);
		addRow(bg, heading(" Task and Communication Logs"), 20);
		msgmodel.addColumn("Date/Time");
		msgmodel.addColumn("Message");
		String[] cols = {"Date/Time", "Bus", "ID", "LUN", "CDB", "Error", "Status", "SenseKey", "ASC", "Details"};
		for (int i = 0; i < cols.length; i++) {
			errmodel.addColumn(cols[i]);
			scsimodel.addColumn(cols[i]);
		}
		JTable[] logs = {messageLog, errorLog, scsiLog};
		JPanel[] panes = {messagePane, errorPane, scsiPane};
		String[] names = {"Message", "Error", "SCSI"};
		for (int i = 0; i < logs.length; i++) {
			logs[i].setShowHorizontalLines(false);
			logs[i].setDefaultRenderer(Object.class, new MyTableCellRenderer());
			logs[i].setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			logs[i].getColumnModel().getColumn(0).setPreferredWidth(130);
			logs[i].getColumnModel().getColumn(0).setMaxWidth(130);
			JScrollPane sp = new JScrollPane(logs[i]);
			sp.getViewport().setBackground(Color.white);
			panes[i].setLayout(new BorderLayout());
			panes[i].add(sp);
			logTab.add(panes[i], names[i]);
		}
		addRow(bg, logTab, 10);
	}

	/**
	 * Adds a tab in the next index and returns its form, which starts with the device name and the
	 * "Manually Refreshed" link beside the time of the device's data.
	 */
	private JPanel addTab(String name, String tip) {
		PanelWithBg bg = new PanelWithBg();
		bg.setBackgroundImage(m_bgImage);
		bg.setLayout(new GridBagLayout());
		PanelWithBg pane = new PanelWithBg();
		pane.setBackgroundImage(m_bgImage);
		pane.setLayout(new BorderLayout());
		pane.add(bg, BorderLayout.NORTH);
		tabPane.addTab(name, null, new JScrollPane(pane), tip);

		JLabel devname = new JLabel("", SwingConstants.CENTER);
		devname.setBackground(m_clrBack);
		devname.setForeground(Color.white);
		devname.setOpaque(true);
		devname.setFont(new Font("SansSerif", Font.BOLD, 16));
		devnames.add(devname);
		addRow(bg, devname, 0);

		TsmcLinkButton lb = new TsmcLinkButton(MANREF_LBL);
		lb.setFont(smallFont);
		lb.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
		lb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lb.addActionListener(buttonListener);
		m_vRefreshBtns.add(lb);
		JLabel time = text("", smallFont);
		timestamps.add(time);
		JPanel p = new JPanel();
		p.setOpaque(false);
		p.add(lb);
		p.add(time);
		addRow(bg, p, 5);
		return bg;
	}

	/**
	 * Adds comp to form on the row below its last component, across the whole width.
	 */
	private void addRow(JPanel form, JComponent comp, int top) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = form.getComponentCount();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(top, 0, 0, 0);
		form.add(comp, c);
	}

	private JLabel heading(String s) {
		JLabel l = text(s, boldFont);
		l.setOpaque(true);
		l.setBackground(m_clrBack);
		l.setForeground(Color.white);
		return l;
	}

	private JLabel text(String s, Font f) {
		JLabel l = new JLabel(s);
		l.setFont(f);
		l.setForeground(Color.black);
		return l;
	}

	/**
	 * A row with a in front of b.
	 */
	private JPanel pair(JComponent a, JComponent b) {
		JPanel p = new JPanel(new BorderLayout(20, 0));
		p.setOpaque(false);
		p.setBorder(new EmptyBorder(0, 40, 0, 20));
		p.add(a, BorderLayout.WEST);
		p.add(b);
		return p;
	}

	/**
	 * Headings over their values; the value labels are kept from index first on.
	 */
	private JPanel valueGrid(String[] heads, int first) {
		JPanel p = new JPanel(new GridLayout(2, heads.length, 5, 0));
		p.setOpaque(false);
		p.setBorder(new EmptyBorder(0, 5, 0, 5));
		for (int i = 0; i < heads.length; i++) {
			p.add(text(heads[i], boldFont));
		}
		for (int i = 0; i < heads.length; i++) {
			m_lblValues[first + i] = text("", normalFont);
			m_lblValues[first + i].setForeground(m_clrBack);
			p.add(m_lblValues[first + i]);
		}
		return p;
	}

	/**
	 * A Tests button: Custom and Erase open their dialogs, the others run at once.
	 */
	private JButton cmdBtn(String lbl, Color clr) {
		JButton b = new JButton(lbl);
		b.setFont(smallFont);
		b.setBackground(clr);
		if (lbl.equals(CUSTOM_LBL) || lbl.equals(ERASE_LBL))
			b.addActionListener(dialogButtonListener);
		else
			b.addActionListener(buttonListener);
		b.addMouseListener(m_hover);
		m_vCmdBtns.add(b);
		return b;
	}

	private JButton firmBtn(String lbl) {
		JButton b = new JButton(lbl);
		b.setFont(smallFont);
		b.setBackground(clrGreenBg);
		b.addActionListener(buttonListener);
		return b;
	}

	/**
	 * True enables the commands and disables Abort, false the reverse.
	 */
	public void activateButtons(boolean enable_tf) {
		for (int i = 0; i < m_vCmdBtns.size(); i++) {
			((JButton)m_vCmdBtns.get(i)).setEnabled(enable_tf);
		}
		for (int i = 0; i < m_vRefreshBtns.size(); i++) {
			((JButton)m_vRefreshBtns.get(i)).setEnabled(enable_tf);
		}
		abortButton.setEnabled(!enable_tf);
	}

	/**
	 * Writes m_device's data into the labels of every tab.
	 */
	protected void updateDisplay() {
		int[] adr = m_device.getAddress();
		String[] vals = {m_device.getAltVendor(), m_device.getAltProduct(), m_device.getRevision(),
			m_device.getSerialNum(), "" + adr[0], "" + adr[1], "" + adr[2], m_device.getMac(),
			m_device.getMediaCap(), m_device.getMediaType(), m_device.getMediaVendor()};
		for (int i = 0; i < vals.length; i++) {
			m_lblValues[i].setText(vals[i]);
		}
		for (int i = 0; i < devnames.size(); i++) {
			((JLabel)devnames.get(i)).setText("Device Name: " + m_device.getAltVendor() + " " + m_device.getAltProduct());
			((JLabel)timestamps.get(i)).setText(m_device.getTimeStamp());
		}
	}
}
