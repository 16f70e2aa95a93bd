/*
 * Builds and runs a Swing window for one library device. createUI assembles five tabs (Status,
 * Tests, Firmware, Logs, Layout) once from the TsmcDevice given to the constructor. updateDisplay
 * later rewrites the labels and rebuilds the four bin list models from whatever device m_device
 * then holds. The four drag-and-drop lists share one bin numbering (0 media, 1 import/export, 2
 * drives, 3 transport), which reportDrag, reportDrop, undoMove, mirrorChildDND and
 * refreshBinDataModels use through the dragBin, dragIdx, dropBin and dropIdx fields. A drop starts
 * a worker thread that performs the move, reloads the device and refreshes the display, and
 * activateButtons keeps the controls disabled until that thread finishes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class TsmcJukeFrame extends TsmcToolFrame implements TsmcDropListener {

	// Table variables for device data
	String [] devDataColumns = {"Vendor", "Product", "Rev", "Serial", "Bus", "ID", "LUN", "WWAddress"};
	DefaultTableModel devDataModel = new DefaultTableModel();
	private JTable devDataTable = new JTable(0, 8);
	
	private JTextField deviceName = new JTextField("Unknown");
	private JPanel namePane = new JPanel();
	private JPanel infoPanel = new JPanel();
	
	// The lists
	private TsmcBinListModel mediaModel;
	/**
	 * Each list pairs a TsmcBinListModel with a TsmcDNDList that reports drags, drops and
	 * selections back to this frame; updateDisplay and refreshBinDataModels replace the models
	 * with new instances, while undoMove edits them in place.
	 */
	private TsmcDNDList mediaBL;
	private TsmcBinListModel importModel;
	private TsmcDNDList importBL;
	private TsmcBinListModel drivesModel;
	private TsmcDNDList drivesBL;
	private TsmcBinListModel transportModel;
	private TsmcDNDList transportBL;
	
	// Jukebox function buttons
	private JButton inventBtn = new JButton("Inventory");
	/**
	 * Inventory, Initialize and GO sit on the Layout tab, and updateButtonDescription sends their
	 * hover text to lblDescription2 by matching these exact captions.
	 */
	private JButton initBtn = new JButton("Initialize");
	private JButton btnSearch = new JButton("GO");
	
	//some cartridge colors
	private Color m_clrTest = new Color(0xFD, 0xDA, 0x57);
	/**
	 * Cartridge colours given to every TsmcBinRenderer at construction; setTapeColors replaces all
	 * three and pushes them into the four renderers.
	 */
	private Color m_clrData = new Color(0x8D, 0xB0, 0xAE);
	private Color m_clrClean = new Color(0xD1, 0xCE, 0xC8);

	// Test and setup buttons
	private JPanel functionPanel = new JPanel();
	/**
	 * Button captions double as lookup keys: updateButtonDescription reads m_cmdTable by the
	 * button text, so renaming a caption changes which description is shown.
	 */
	private JButton standNtfBtn = new JButton("Standard");
	private JButton extendNtfBtn = new JButton("Extended");
	private JButton turBtn = new JButton("Ready");
	private JButton resetBtn = new JButton("Reset");
	private JButton inquiryBtn = new JButton("Inquiry");
	private JButton logSnsBtn = new JButton("Log Sense");
	private JButton modeSnsBtn = new JButton("Mode Sense");
	private JButton reqSnsBtn = new JButton("Request Sense");
	private JButton setHomeBtn = new JButton("Set Home");
	private JButton homeBtn = new JButton("Home");
	private JButton moveBtn = new JButton("Maintenance");
	private JButton posBtn = new JButton("Set Position");
	
	protected JButton btnDownload = new JButton("Use Selected");
	private JButton refreshBtn = new JButton("Refresh");
	
	// Labels updated on every refresh
	private Vector timestamps = new Vector();
	/**
	 * Holds every "Device Name:" header, one per tab, so updateDisplay can rewrite all five
	 * together; timestamps likewise holds the five refresh time labels.
	 */
	private Vector devnames = new Vector();
	
	// True while a drag is in progress
	private boolean dragInProgress = false;
	
	// Tab panes
	PanelWithBg statPane = new PanelWithBg();
	/**
	 * Content panels of the five tabs; createUI wraps each in a JScrollPane and places a
	 * background-image form in its north slot.
	 */
	PanelWithBg testPane = new PanelWithBg();
	PanelWithBg firmPane = new PanelWithBg();
	PanelWithBg layoutPane = new PanelWithBg();
	PanelWithBg logsPane = new PanelWithBg();
	
	// Heading colors and fonts
	Color m_clrBack = new Color(0, 102, 153);
	Font h2Font = new Font("SansSerif", Font.BOLD, 16);
	Font h3Font = new Font("SansSerif", Font.BOLD, 12);
	
	// These display the description of the button the mouse is on
	JLabel lblDescription = null;
	/**
	 * lblDescription sits on the Tests tab and lblDescription2 on the Layout tab; both stay null
	 * until createUI runs, so updateButtonDescription depends on createUI having run.
	 */
	JLabel lblDescription2 = null;
	JLabel lblMouseHint = null;
	JLabel lblMouseHint2 = null;
	
	JButton oldButton = null;
	
	// Text Field Search for media labels
	JTextField tfLabelToFind = new JTextField();
	
	/**
	 * Device timestamp text, read in the constructor before createUI so every tab's time label
	 * starts with it, and read again by updateDisplay.
	 */
	private String m_sRefresh;
	
	/**
	 * Status-tab value labels for the main device, kept as fields so updateDisplay can rewrite
	 * them; the Bus, ID and LUN labels are not kept and keep the values they were created with.
	 */
	JLabel m_lblAltVendor    = null;
	JLabel m_lblAltProduct   = null;
	JLabel m_lblRevision     = null;
	JLabel m_lblSerialNum    = null;
	JLabel m_lblMac          = null;
	
	/**
	 * The four bin lists are built before createUI because the Layout tab wraps them in scroll
	 * panes, and the device timestamp is stored first so each tab can show it.
	 */
	public TsmcJukeFrame(String server, TsmcDevice device) {
		super("Library Tool: " + device.getAddressString() + " " + device.getAltVendor() + " " + device.getAltProduct());
		int i = 0;
		int j = 0;

		// Save the information that was passed in
		this.server = server;
		// Every later query, move and refresh acts on m_device; the reportDrop worker may replace
		// it with a copy reloaded from m_server.
		m_device = device;

		// Create the UI elements for the bin lists of the Layout tab
		tabPane = new JTabbedPane();
		
		// Each model takes the device's item array with its count. The renderer's first argument
		// is 0 for media and import/export, 1 for drives and 2 for transport, and all four lists
		// use the same 80 by 25 cell size.
		mediaModel = new TsmcBinListModel(m_device.getBinItems(), m_device.getBinCount());
		mediaBL = new TsmcDNDList(this);
		mediaBL.setModel(mediaModel);
		mediaBL.setCellRenderer(new TsmcBinRenderer(0, m_clrTest, m_clrData, m_clrClean));
		mediaBL.setFixedCellWidth(80);
		mediaBL.setFixedCellHeight(25);

		importModel = new TsmcBinListModel(m_device.getImpExpItems(), m_device.getImpExpCount());
		importBL = new TsmcDNDList(this);
		importBL.setModel(importModel);
		importBL.setCellRenderer(new TsmcBinRenderer(0, m_clrTest, m_clrData, m_clrClean));
		importBL.setFixedCellWidth(80);
		importBL.setFixedCellHeight(25);
		
		drivesModel = new TsmcBinListModel(m_device.getDriveItems(), m_device.getDriveCount());
		drivesBL = new TsmcDNDList(this);
		drivesBL.setModel(drivesModel);
		drivesBL.setCellRenderer(new TsmcBinRenderer(1, m_clrTest, m_clrData, m_clrClean));
		drivesBL.setFixedCellWidth(80);
		drivesBL.setFixedCellHeight(25);
		
		transportModel = new TsmcBinListModel(m_device.getTransportItems(), m_device.getTransportCount());
		transportBL = new TsmcDNDList(this);
		transportBL.setModel(transportModel);
		transportBL.setCellRenderer(new TsmcBinRenderer(2, m_clrTest, m_clrData, m_clrClean));
		transportBL.setFixedCellWidth(80);
		transportBL.setFixedCellHeight(25);
		
		// Read here because createUI builds five time labels from this value.
		m_sRefresh = m_device.getTimeStamp();
		
		createUI();
		
		updateFrame();
	} // End Constructor

	private void updateFrame() {
		m_device.getAddress();
	}
	
	/**
	 * Shows the m_cmdTable description for a hovered button, or the "Default" entry when mouse is
	 * false. Home, Set Position, Initialize, Inventory and GO go to the Layout tab labels; every
	 * other caption, Set Home and "Default" included, goes to the Tests tab labels.
	 */
	private void updateButtonDescription(String command, boolean mouse) {
		//mouse is true if the cursor is currently inside the button
		if (!mouse)
			command = "Default";
		// Layout tab buttons are described on the layout pane
		if (	command.equals("Home") ||
				command.equals("Set Position") ||
				command.equals("Initialize") ||
				command.equals("Inventory") ||
				command.equals("GO"))  {
			// A caption missing from m_cmdTable gives null, which is passed to setText as is; the
			// italic hint that createUI hid is shown from the first hover on.
			lblDescription2.setText((String)m_cmdTable.get(command));
			lblMouseHint2.setVisible(true);
		}
		else {
			lblDescription.setText((String)m_cmdTable.get(command));
			lblMouseHint.setVisible(true);
		}

	}

	/**
	 *  Build the UI portion of the Library Tool
	 */
	private Object createUI() {
		// Builds all five tabs in one pass. Each tab repeats the same header block (device name
		// label, refresh link button, timestamp label) and registers those widgets in devnames,
		// m_vRefreshBtns and timestamps, so later refreshes and enable changes reach every copy.
		Font smallFont  = new Font("SansSerif", Font.PLAIN, 10);
		Font normalFont = new Font("SansSerif", Font.PLAIN, 12);
		Font boldFont   = new Font("SansSerif", Font.BOLD,  12);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		// Implementation of tabbed window
		tabPane.add(new JScrollPane(statPane), "Status");
		// The order of these adds fixes the tab indices as 0 Status, 1 Tests, 2 Firmware, 3 Logs
		// and 4 Layout; the tooltip calls below and backListener's setSelectedIndex(1) depend on
		// it.
		tabPane.add(new JScrollPane(testPane), "Tests");
		tabPane.add(new JScrollPane(firmPane), "Firmware");
		tabPane.add(new JScrollPane(logsPane), "Logs");
		tabPane.add(new JScrollPane(layoutPane), "Layout");
		
		tabPane.setToolTipTextAt(0, "Current status of this device.");
		tabPane.setToolTipTextAt(1, "Diagnostic tests to determine drive performance.");
		tabPane.setToolTipTextAt(2, "Firmware maintenance utilities.");
		tabPane.setToolTipTextAt(3, "Test progress and history.");
		tabPane.setToolTipTextAt(4, "Media and drive locations within device.");
		
		// holdPane paints m_clrBack behind the tab strip and fills the centre of the content pane.
		JPanel holdPane = new JPanel();
		holdPane.setBackground(m_clrBack);
		holdPane.setLayout(new BorderLayout());
		holdPane.add(tabPane);
				
		statPane.setBackgroundImage(m_bgImage);
		testPane.setBackgroundImage(m_bgImage);
		firmPane.setBackgroundImage(m_bgImage);
		layoutPane.setBackgroundImage(m_bgImage);
		logsPane.setBackgroundImage(m_bgImage);
		
		contentPane.add(holdPane, BorderLayout.CENTER);
		
		// Now add all items needed for the Status Tab
		statPane.setLayout(new BorderLayout());
		
		// statBg holds a GridBagLayout form; statPane takes it in its north slot, so the form
		// keeps its preferred height instead of stretching.
		PanelWithBg statBg = new PanelWithBg();
		statBg.setBackgroundImage(m_bgImage);
		
		statBg.setLayout(new GridBagLayout());
		// gbc is reused for every cell and each block resets only the fields it needs, so values
		// such as insets and gridwidth carry over to the next add unless overwritten.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = new Insets(0, 0, 0, 0);
		
		//This is the Device Name part that will be persistent on all panes
		String device_name = m_device.getAltVendor() + " " + m_device.getAltProduct();
		JComponent jc = new JLabel("Device Name: " + device_name, SwingConstants.CENTER);
		jc.setBackground(m_clrBack);
		jc.setForeground(Color.white);
		jc.setOpaque(true);
		jc.setFont(h2Font);
		// Registered so updateDisplay can rewrite this header after a reload.
		devnames.add(jc);
		statBg.add(jc, gbc);
		
		// All five refresh link buttons report to buttonListener and are collected in
		// m_vRefreshBtns, so activateButtons can disable them while work runs.
		TsmcLinkButton lb = new TsmcLinkButton("Manually Refreshed");
		lb.setFont(smallFont);
		lb.setOpaque(false);
		lb.setBorder(new EmptyBorder(new Insets(0,0,0,0))); 
		lb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lb.addActionListener(buttonListener);
		lb.setPreferredSize(new Dimension(95, 14));
		lb.setMaximumSize(new Dimension(95, 14));
		m_vRefreshBtns.add(lb);
		
		JPanel btnPan = new JPanel();
		btnPan.setOpaque(false);
		btnPan.add(lb);
		
		JComponent lbl = new JLabel(m_sRefresh, SwingConstants.CENTER);
		lbl.setFont(smallFont);
		lbl.setForeground(Color.black);
		
		gbc.insets = new Insets(5,0,0,0);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		
		// Registered so updateDisplay can replace the time text on every tab at once.
		timestamps.add(lbl);
		btnPan.add(lbl);
		statBg.add(btnPan, gbc);
		
		JComponent j2 = new JLabel(" Device Information");
		j2.setOpaque(true);
		j2.setBackground(m_clrBack);
		j2.setForeground(Color.white);
		j2.setFont(boldFont);
		
		gbc.insets = new Insets(20, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		statBg.add(j2, gbc);
		
		//Spacing for the headers
		gbc.gridy++;
		// Heading columns: Vendor spans grid columns 0 to 3, Product 4 to 6, Rev Level 7 to 9 and
		// Serial 10 to 12, followed by Bus at 13, ID at 14, LUN at 15 and MAC from 16 to the end.
		// The value rows below repeat the same gridx and gridwidth steps, so each value lines up
		// under its heading.
		JComponent j3 = new JLabel("Vendor", SwingConstants.LEFT);
		j3.setFont(boldFont);
		j3.setForeground(Color.black);
		
		gbc.insets = new Insets(5, 5, 0, 0);
		gbc.gridx = 0;
		gbc.gridwidth = 4;
		statBg.add(j3, gbc);
		
		JComponent j4 = new JLabel("Product", SwingConstants.LEFT);
		j4.setFont(boldFont);
		j4.setForeground(Color.black);
		gbc.gridx += 4;
		gbc.gridwidth = 3;
		statBg.add(j4, gbc);
		
		JComponent j5 = new JLabel("Rev Level", SwingConstants.LEFT);
		j5.setFont(boldFont);
		j5.setForeground(Color.black);
		gbc.gridx += 3;
		gbc.gridwidth = 3;
		statBg.add(j5, gbc);
		
		JComponent j6 = new JLabel("Serial", SwingConstants.LEFT);
		j6.setFont(boldFont);
		j6.setForeground(Color.black);
		gbc.gridx += 3;
		gbc.gridwidth = 3;
		statBg.add(j6, gbc);
		
		JComponent j7 = new JLabel("Bus", SwingConstants.LEFT);
		j7.setFont(boldFont);
		j7.setForeground(Color.black);
		gbc.gridx += 3;
		gbc.gridwidth = 1;
		statBg.add(j7, gbc);
		
		JComponent j8 = new JLabel("ID", SwingConstants.LEFT);
		j8.setFont(boldFont);
		j8.setForeground(Color.black);
		gbc.gridx++;
		statBg.add(j8, gbc);
		
		JComponent j9 = new JLabel("LUN", SwingConstants.LEFT);
		j9.setFont(boldFont);
		j9.setForeground(Color.black);
		gbc.gridx++;
		statBg.add(j9, gbc);
		
		JComponent j10 = new JLabel("MAC", SwingConstants.LEFT);
		j10.setFont(boldFont);
		j10.setForeground(Color.black);
		gbc.gridx++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		statBg.add(j10, gbc);
		
		//Spacing for Data Values
		String vendNameTxt = m_device.getAltVendor();
		// The main device's values are drawn in m_clrBack; child device rows below are drawn in
		// black.
		m_lblAltVendor = new JLabel(vendNameTxt, SwingConstants.LEFT);
		m_lblAltVendor.setFont(normalFont);
		m_lblAltVendor.setForeground(m_clrBack);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 4;
		statBg.add(m_lblAltVendor, gbc);
		
		String vendProdTxt = m_device.getAltProduct();
		m_lblAltProduct = new JLabel(vendProdTxt, SwingConstants.LEFT);
		m_lblAltProduct.setFont(normalFont);
		m_lblAltProduct.setForeground(m_clrBack);
		gbc.gridx += 4;
		gbc.gridwidth = 3;
		statBg.add(m_lblAltProduct, gbc);
		
		String vendRevTxt = m_device.getRevision();
		m_lblRevision = new JLabel(vendRevTxt, SwingConstants.LEFT);
		m_lblRevision.setFont(normalFont);
		m_lblRevision.setForeground(m_clrBack);		
		gbc.gridx += 3;
		gbc.gridwidth = 3;
		statBg.add(m_lblRevision, gbc);
		
		String vendSerTxt = m_device.getSerialNum();
		m_lblSerialNum = new JLabel(vendSerTxt, SwingConstants.LEFT);
		m_lblSerialNum.setFont(normalFont);
		m_lblSerialNum.setForeground(m_clrBack);
		gbc.gridx += 3;
		gbc.gridwidth = 3;
		statBg.add(m_lblSerialNum, gbc);
		
		// Elements 0, 1 and 2 are shown under Bus, ID and LUN, so getAddress must return at least
		// three values or the array access throws.
		int[] vendAddTxt = m_device.getAddress();
		
		JComponent j11 = new JLabel(Integer.toString(vendAddTxt[0]));
		j11.setFont(normalFont);
		j11.setForeground(m_clrBack);
		gbc.gridx += 3;
		gbc.gridwidth = 1;
		statBg.add(j11, gbc);
		
		JComponent j12 = new JLabel(Integer.toString(vendAddTxt[1]));
		j12.setFont(normalFont);
		j12.setForeground(m_clrBack);
		gbc.gridx++;
		statBg.add(j12, gbc);
		
		JComponent j13 = new JLabel(Integer.toString(vendAddTxt[2]));
		j13.setFont(normalFont);
		j13.setForeground(m_clrBack);
		gbc.gridx++;
		statBg.add(j13, gbc);
		
		String tempMac = m_device.getMac();
		m_lblMac = new JLabel(tempMac);
		m_lblMac.setFont(normalFont);
		m_lblMac.setForeground(m_clrBack);
		gbc.gridx++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		statBg.add(m_lblMac, gbc);
		
		//Now allow space for the attached devices
		JComponent j14 = new JLabel("Associated Devices", SwingConstants.LEFT);
		// Starts the child device section; the loop replaces these insets, so the 20-pixel left
		// indent applies only to this heading.
		j14.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 12));
		j14.setForeground(Color.black);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.insets = new Insets(5,20,0,0);
		statBg.add(j14, gbc);
		
		// One row per child device
		int childCount = 0;
		int my_index = 0;
		
		// Called before getChildren, and its result bounds the loop, so the children vector must
		// hold at least that many TsmcDevice entries; each entry is read by index and cast.
		childCount = m_device.enumChildren();
		
		gbc.gridy++;
		Vector children = m_device.getChildren();
		TsmcDevice child = new TsmcDevice();
		
		// Adds one grid row per child, using the main device's column layout; with a count of zero
		// no rows are added and only the filler label follows.
		while (my_index < childCount) {
			child = (TsmcDevice)children.get(my_index);
			
			String vendNameTxt2 = child.getAltVendor();
			JComponent j15 = new JLabel(vendNameTxt2, SwingConstants.LEFT);
			j15.setFont(normalFont);
			j15.setForeground(Color.black);
			gbc.gridx = 0;
			gbc.gridwidth = 4;
			gbc.insets = new Insets(5, 5, 0, 0);
			statBg.add(j15, gbc);
			
			String vendProdTxt2 = child.getAltProduct();
			JComponent j16 = new JLabel(vendProdTxt2, SwingConstants.LEFT);
			j16.setFont(normalFont);
			j16.setForeground(Color.black);
			gbc.gridx += 4;
			gbc.gridwidth = 3;
			statBg.add(j16, gbc);
			
			String vendRevTxt2 = child.getRevision();
			JComponent j17 = new JLabel(vendRevTxt2, SwingConstants.LEFT);
			j17.setFont(normalFont);
			j17.setForeground(Color.black);
			gbc.gridx += 3;
			gbc.gridwidth = 3;
			statBg.add(j17, gbc);
			
			String vendSerTxt2 = child.getSerialNum();
			JComponent j18 = new JLabel(vendSerTxt2, SwingConstants.LEFT);
			j18.setFont(normalFont);
			j18.setForeground(Color.black);
			gbc.gridx += 3;
			gbc.gridwidth = 3;
			statBg.add(j18, gbc);
			
			int[] vendAddTxt2 = child.getAddress();
			
			JComponent j19 = new JLabel(Integer.toString(vendAddTxt2[0]));
			j19.setFont(normalFont);
			j19.setForeground(Color.black);
			gbc.gridx += 3;
			gbc.gridwidth = 1;
			statBg.add(j19, gbc);
			
			JComponent j20 = new JLabel(Integer.toString(vendAddTxt2[1]));
			j20.setFont(normalFont);
			j20.setForeground(Color.black);
			gbc.gridx++;
			statBg.add(j20, gbc);
			
			JComponent j21 = new JLabel(Integer.toString(vendAddTxt2[2]));
			j21.setFont(normalFont);
			j21.setForeground(Color.black);
			gbc.gridx++;
			statBg.add(j21, gbc);
			
			String tempMac2 = child.getMac();
			JComponent j22 = new JLabel(tempMac2);
			j22.setFont(normalFont);
			j22.setForeground(Color.black);
			gbc.gridx++;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			statBg.add(j22, gbc);
			
			my_index++;
			gbc.gridy++;
		} //End of the child device loop
		
		// A blank label spanning the remaining rows takes up the leftover vertical space below the
		// last row.
		gbc.gridheight = GridBagConstraints.REMAINDER;
		JLabel temLbl1 = new JLabel("");
		statBg.add(temLbl1, gbc);
		
		statPane.setLayout(new BorderLayout());
		statPane.add(statBg, BorderLayout.NORTH);
		
//		NOW Build Test Tab
		PanelWithBg testBg = new PanelWithBg();
		// Tests tab: the same header block as Status, then a Basic Tests section with the two
		// long-running tests, a five by five grid of advanced buttons and a hover description
		// area.
		testBg.setBackgroundImage(m_bgImage);
		
		testBg.setLayout(new GridBagLayout());
		GridBagConstraints tbc = new GridBagConstraints();
		tbc.fill = GridBagConstraints.HORIZONTAL;
		tbc.gridx = 0;
		tbc.gridy = 0;
		tbc.weightx = 1.0;
		// Unlike the Status form, weighty is 1.0 here, so extra height is shared among the rows.
		tbc.weighty = 1.0;
		tbc.gridwidth = GridBagConstraints.REMAINDER;
		tbc.anchor = GridBagConstraints.NORTH;
		tbc.insets = new Insets(0, 0, 0, 0);
		
		//This is the Device Name part that will be persistent on all panes
		jc = new JLabel("Device Name: " + m_device.getAltVendor() + " " + m_device.getAltProduct(), SwingConstants.CENTER);
		jc.setBackground(m_clrBack);
		jc.setForeground(Color.white);
		jc.setOpaque(true);
		jc.setFont(h2Font);
		devnames.add(jc);
		testBg.add(jc, tbc);
		
		lb = new TsmcLinkButton("Manually Refreshed");
		lb.setFont(smallFont);
		lb.setOpaque(false);
		lb.setBorder(new EmptyBorder(new Insets(0,0,0,0))); 
		lb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lb.addActionListener(buttonListener);
		lb.setPreferredSize(new Dimension(95, 14));
		lb.setMaximumSize(new Dimension(95, 14));
		m_vRefreshBtns.add(lb);
		
		btnPan = new JPanel();
		btnPan.setOpaque(false);
		btnPan.add(lb);
		
		lbl = new JLabel(m_sRefresh, SwingConstants.CENTER);
		lbl.setFont(smallFont);
		lbl.setForeground(Color.black);
		
		tbc.insets = new Insets(5,0,0,0);
		tbc.gridx = 0;
		tbc.gridy++;
		tbc.gridwidth = GridBagConstraints.REMAINDER;
		
		timestamps.add(lbl);
		btnPan.add(lbl);
		testBg.add(btnPan, tbc);
		
		JComponent basic = new JLabel(" Basic Tests");
		basic.setOpaque(true);
		basic.setBackground(m_clrBack);
		basic.setForeground(Color.white);
		basic.setFont(boldFont);
		
		tbc.insets = new Insets(20, 0, 0, 0);
		tbc.gridx = 0;
		tbc.gridy++;
		tbc.gridwidth = GridBagConstraints.REMAINDER;
		testBg.add(basic, tbc);
		
		//Listener used when mouse moves over button
		MouseMotionListener jukeBtnmListener = new MouseMotionListener() {
			// Runs for every mouse move over a button that registered this listener. Besides
			// updating the description, it makes the hovered button the root pane's default
			// button, which Swing triggers when Enter is pressed.
			public void mouseMoved(MouseEvent e) {
				JButton src = (JButton)e.getComponent();

				getRootPane().setDefaultButton(src);
				String cmd = src.getText();
						
					e.getPoint();
					// True when the reported point lies inside the button; for any event other
					// than moved or entered it is forced to false, which selects the "Default"
					// description.
					boolean mouse = src.contains(e.getX(),e.getY());
					if (!(e.getID() == MouseEvent.MOUSE_MOVED || e.getID() == MouseEvent.MOUSE_ENTERED))
						mouse = false;
								
				// The Auto, Manual and Use Selected buttons on the Firmware tab still become the
				// default button, but they never change the description labels.
				if (!(cmd.equals("Auto") || cmd.equals("Manual") || cmd.equals("Use Selected"))) {
					updateButtonDescription(cmd, mouse);
				}
				
				e.consume();
			}
			
			// Dragging over a button leaves the description unchanged.
			public void mouseDragged(MouseEvent e) {
				
			}
		};

		// Colours group the commands: red for the two notification tests, Maintenance and Refresh;
		// green for Ready and Reset; blue for Inquiry and the three sense commands.
		standNtfBtn.setFont(smallFont);
		standNtfBtn.setBackground(clrRedBg);
		standNtfBtn.addActionListener(buttonListener);
		standNtfBtn.addMouseMotionListener(jukeBtnmListener);

		extendNtfBtn.setFont(smallFont);
		extendNtfBtn.setBackground(clrRedBg);
		extendNtfBtn.addActionListener(buttonListener);
		extendNtfBtn.addMouseMotionListener(jukeBtnmListener);

		turBtn.setFont(smallFont);
		turBtn.setBackground(clrGreenBg);
		turBtn.addActionListener(buttonListener);
		turBtn.addMouseMotionListener(jukeBtnmListener);

		resetBtn.setFont(smallFont);
		resetBtn.setBackground(clrGreenBg);
		resetBtn.addActionListener(buttonListener);
		resetBtn.addMouseMotionListener(jukeBtnmListener);

		inquiryBtn.setFont(smallFont);
		inquiryBtn.setBackground(clrBlueBg);
		inquiryBtn.addActionListener(buttonListener);
		inquiryBtn.addMouseMotionListener(jukeBtnmListener);

		logSnsBtn.setFont(smallFont);
		logSnsBtn.setBackground(clrBlueBg);
		logSnsBtn.addActionListener(buttonListener);
		logSnsBtn.addMouseMotionListener(jukeBtnmListener);

		modeSnsBtn.setFont(smallFont);
		modeSnsBtn.setBackground(clrBlueBg);
		modeSnsBtn.addActionListener(buttonListener);
		modeSnsBtn.addMouseMotionListener(jukeBtnmListener);

		reqSnsBtn.setFont(smallFont);
		reqSnsBtn.setBackground(clrBlueBg);
		reqSnsBtn.addActionListener(buttonListener);
		reqSnsBtn.addMouseMotionListener(jukeBtnmListener);
		
		moveBtn.setFont(smallFont);
		moveBtn.setBackground(clrRedBg);
		// Maintenance is the only Tests button wired to dialogButtonListener; the others go to
		// buttonListener, which tells them apart by caption.
		moveBtn.addActionListener(dialogButtonListener);
		moveBtn.addMouseMotionListener(jukeBtnmListener);
		
		refreshBtn.setFont(smallFont);
		refreshBtn.setBackground(clrRedBg);
		refreshBtn.addActionListener(buttonListener);
		refreshBtn.addMouseMotionListener(jukeBtnmListener);
		
		abortButton.setFont(smallFont);
		abortButton.setBackground(clrBlueBg);
		abortButton.addActionListener(buttonListener);
		// Starts disabled; activateButtons always sets it to the opposite of the other controls,
		// so it is usable only while an operation has them disabled.
		abortButton.setEnabled(false);
		
		//These additions add to the basic test box
		tbc.gridy++;
		// Each test row puts the button in column 0 with weightx 0.1 and its explanation from
		// column 1 to the end with weightx 1.0, so the text takes most of the width.
		tbc.gridwidth = 1;
		tbc.insets = new Insets(10,40,0,20);
		tbc.weightx = 0.1;
		testBg.add(standNtfBtn, tbc);
		
		JLabel temp = new JLabel("Standard Test takes approximately 15 minutes to complete.");
		temp.setFont(normalFont);
		temp.setForeground(Color.black);
		temp.setVerticalAlignment(SwingConstants.CENTER);
		temp.setMaximumSize(new Dimension(14, 100));
		tbc.gridx = 1;
		tbc.weightx = 1.0;
		tbc.insets = new Insets(10,20,0,20);
		tbc.gridwidth = GridBagConstraints.REMAINDER;
		testBg.add(temp, tbc);
		
		tbc.gridx = 0;
		tbc.gridy++;
		tbc.gridwidth = 1;
		tbc.weightx = 0.1;
		tbc.insets = new Insets(10,40,0,20);
		testBg.add(extendNtfBtn, tbc);
		
		JComponent temp3 = new JLabel("Extended Test takes approximately 45 minutes to complete.");
		temp3.setFont(normalFont);
		temp3.setForeground(Color.black);
		temp3.setMaximumSize(new Dimension(14, 100));
		tbc.gridx = 1;
		tbc.weightx = 1.0;
		tbc.insets = new Insets(10,20,0,20);
		tbc.gridwidth = GridBagConstraints.REMAINDER;
		testBg.add(temp3, tbc);
		
		//Advanced section label
		temp3 = new JLabel(" Advanced Tests");
		temp3.setOpaque(true);
		temp3.setBackground(m_clrBack);
		temp3.setForeground(Color.white);
		temp3.setFont(boldFont);
		
		tbc.insets = new Insets(20, 0, 0, 0);
		tbc.gridx = 0;
		tbc.gridy++;
		tbc.gridwidth = GridBagConstraints.REMAINDER;
		testBg.add(temp3, tbc);
		
		//New Panel for the buttons
		PanelWithBg buttonBg = new PanelWithBg();
		buttonBg.setBackgroundImage(m_bgImage);
		
		// Five rows of five cells, filled left to right in add order, 25 components in all. Traced
		// through the adds below, the rows are: blank, Status, Info, Setup, blank; blank, Ready,
		// Inquiry, Maintenance, blank; blank, Reset, Log Sense, Refresh, blank; blank, blank, Mode
		// Sense, Set Home, blank; blank, blank, Request Sense, blank, blank. Adding or removing
		// one cell shifts every later button into a different column.
		buttonBg.setLayout(new GridLayout(5,5,2,3));
		
		temp3 = new JLabel("Status", SwingConstants.CENTER);
		temp3.setFont(boldFont);
		temp3.setForeground(Color.black);
		
		JComponent temp4 = new JLabel("Info", SwingConstants.CENTER);
		temp4.setFont(boldFont);
		temp4.setForeground(Color.black);
		
		JComponent temp5 = new JLabel("Setup", SwingConstants.CENTER);
		temp5.setFont(boldFont);
		temp5.setForeground(Color.black);
		
		// Cells fill the five-column grid left to right
		buttonBg.add(new JLabel(""));
		buttonBg.add(temp3);
		buttonBg.add(temp4);
		buttonBg.add(temp5);
		buttonBg.add(new JLabel(""));
		buttonBg.add(new JLabel(""));
		
		buttonBg.add(turBtn);
		buttonBg.add(inquiryBtn);
		buttonBg.add(moveBtn);
		buttonBg.add(new JLabel(""));
		
		buttonBg.add(new JLabel(""));
		buttonBg.add(resetBtn);
		buttonBg.add(logSnsBtn);
		buttonBg.add(refreshBtn);
		buttonBg.add(new JLabel(""));
		
		buttonBg.add(new JLabel(""));
		buttonBg.add(new JLabel(""));
		buttonBg.add(modeSnsBtn);
		// setHomeBtn is placed on the Tests tab here; its font, colour and listeners are set
		// later, together with the Layout tab buttons.
		buttonBg.add(setHomeBtn);
		buttonBg.add(new JLabel(""));
		
		buttonBg.add(new JLabel(""));
		buttonBg.add(new JLabel(""));
		buttonBg.add(reqSnsBtn);
		buttonBg.add(new JLabel(""));
		buttonBg.add(new JLabel(""));
		
		tbc.gridx = 0;
		tbc.gridy++;
		// The button grid occupies six grid rows, so the next heading moves gridy down by 6 to sit
		// below it.
		tbc.gridheight = 6;
		tbc.gridwidth = GridBagConstraints.REMAINDER;
		testBg.add(buttonBg, tbc);
		
		//Bottom Section of test screen
		temp3 = new JLabel(" Test Description");
		temp3.setOpaque(true);
		temp3.setBackground(m_clrBack);
		temp3.setForeground(Color.white);
		temp3.setFont(boldFont);
		
		tbc.insets = new Insets(20, 0, 0, 0);
		tbc.gridx = 0;
		tbc.gridy+=6;
		tbc.gridheight = 1;
		tbc.gridwidth = GridBagConstraints.REMAINDER;
		testBg.add(temp3, tbc);
		
		// updateButtonDescription rewrites this label for every Tests-tab button the mouse moves
		// over.
		lblDescription = new JLabel("Move the mouse over a button to learn about its function.");
		lblDescription.setFont(normalFont);
		lblDescription.setForeground(Color.black);

		tbc.insets = new Insets(5, 10, 0, 0);
		tbc.gridy++;
		tbc.gridwidth = GridBagConstraints.REMAINDER;
		testBg.add(lblDescription, tbc);
		
		//Hint to User label
		lblMouseHint = new JLabel("Move the mouse over a button to learn about its function.");
		lblMouseHint.setFont(new Font("SansSerif", Font.ITALIC, 11));
		lblMouseHint.setForeground(Color.black);
		// Hidden until the first hover, when updateButtonDescription makes it visible.
		lblMouseHint.setVisible(false);
		
		tbc.insets = new Insets(5, 10, 0, 0);
		tbc.gridy++;
		tbc.gridwidth = GridBagConstraints.REMAINDER;
		testBg.add(lblMouseHint, tbc);
		
		testPane.setLayout(new BorderLayout());
		testPane.add(testBg, BorderLayout.NORTH);

		//END OF TEST PANEL
		
//		NOW Build Firmware Tab
		PanelWithBg firmBg = new PanelWithBg();
		// Firmware tab: the header block, two retrieval method buttons each beside a wrapped
		// explanation, the fmList of available firmware, and the Use Selected button.
		firmBg.setBackgroundImage(m_bgImage);
		
		firmBg.setLayout(new GridBagLayout());
		GridBagConstraints fc = new GridBagConstraints();
		fc.fill = GridBagConstraints.HORIZONTAL;
		fc.gridx = 0;
		fc.gridy = 0;
		fc.weightx = 1.0;
		fc.weighty = 1.0;
		fc.gridwidth = GridBagConstraints.REMAINDER;
		fc.anchor = GridBagConstraints.NORTH;
		fc.insets = new Insets(0, 0, 0, 0);
		
		//This is the Device Name part that will be persistent on all panes
		jc = new JLabel("Device Name: " + m_device.getAltVendor() + " " + m_device.getAltProduct() + " @ " + m_device.getRevision(), SwingConstants.CENTER);
		jc.setBackground(m_clrBack);
		jc.setForeground(Color.white);
		jc.setOpaque(true);
		jc.setFont(h2Font);
		devnames.add(jc);
		firmBg.add(jc, fc);
		
		lb = new TsmcLinkButton("Manually Refreshed");
		lb.setFont(smallFont);
		lb.setOpaque(false);
		lb.setBorder(new EmptyBorder(new Insets(0,0,0,0))); 
		lb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lb.addActionListener(buttonListener);
		lb.setPreferredSize(new Dimension(95, 14));
		lb.setMaximumSize(new Dimension(95, 14));
		m_vRefreshBtns.add(lb);
		
		btnPan = new JPanel();
		btnPan.setOpaque(false);
		btnPan.add(lb);
		
		JComponent timestampLabel = new JLabel(m_sRefresh, SwingConstants.CENTER);
		timestampLabel.setFont(smallFont);
		timestampLabel.setForeground(Color.black);
		
		fc.insets = new Insets(5,0,0,0);
		fc.gridx = 0;
		fc.gridy++;
		fc.gridwidth = GridBagConstraints.REMAINDER;
		
		timestamps.add(timestampLabel);
		btnPan.add(timestampLabel);
		firmBg.add(btnPan, fc);
		
		j2 = new JLabel(" Firmware Retrieval Method");
		j2.setOpaque(true);
		j2.setBackground(m_clrBack);
		j2.setForeground(Color.white);
		j2.setFont(boldFont);
		
		fc.insets = new Insets(20, 0, 0, 0);
		fc.gridx = 0;
		fc.gridy++;
		fc.gridwidth = GridBagConstraints.REMAINDER;
		firmBg.add(j2, fc);
		
		// Both method buttons are local variables, so buttonListener can recognise them only by
		// their captions, Auto and Manual; the hover listener skips those captions.
		JButton methodBtn = new JButton("Auto");
		methodBtn.setFont(smallFont);
		methodBtn.setForeground(Color.black);
		methodBtn.setBackground(clrGreenBg);
		methodBtn.setPreferredSize(new Dimension(80, 24));
		methodBtn.setMinimumSize(new Dimension(80, 24));
		methodBtn.setMaximumSize(new Dimension(80, 24));
		methodBtn.addActionListener(buttonListener);
		methodBtn.addMouseMotionListener(jukeBtnmListener);
		
		fc.insets = new Insets(20,10,0,0);
		fc.gridx = 0;
		fc.gridy++;
		fc.gridwidth = 1;
		fc.gridheight = 1;
		fc.weightx = 0.1;
		firmBg.add(methodBtn, fc);
		
		JTextArea ta = new JTextArea("This method downloads a firmware database from a Northwind FTP site. The database is then queried for firmware versions specific to the selected device. All firmware versions for the selected device are displayed.");
		ta.setEditable(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		// Read-only, transparent and word-wrapped, with no highlighter, so the text reads as a
		// wrapping label and a selection in it is not painted.
		ta.setHighlighter(null);
		ta.setOpaque(false);
		ta.setForeground(Color.black);
		ta.setFont(normalFont);
		fc.insets = new Insets(20,10,0,20);
		fc.gridx = 1;
		fc.gridwidth = GridBagConstraints.REMAINDER;
		fc.weightx = 1.0;
		// The Auto explanation spans five rows, so the Manual button below starts five rows
		// further down.
		fc.gridheight = 5;
		firmBg.add(ta, fc);
		
		methodBtn = new JButton("Manual");
		methodBtn.setFont(smallFont);
		methodBtn.setForeground(Color.black);
		methodBtn.setBackground(clrGreenBg);
		methodBtn.setPreferredSize(new Dimension(80, 24));
		methodBtn.setMinimumSize(new Dimension(80, 24));
		methodBtn.setMaximumSize(new Dimension(80, 24));
		methodBtn.addActionListener(buttonListener);
		methodBtn.addMouseMotionListener(jukeBtnmListener);
		fc.insets = new Insets(20,10,0,0);
		fc.gridx = 0;
		fc.gridy += 5;
		fc.gridwidth = 1;
		fc.gridheight = 1;
		fc.weightx = 0.1;
		firmBg.add(methodBtn, fc);
		
		ta = new JTextArea("This method displays firmware files that are located on the server.");
		ta.setEditable(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		ta.setHighlighter(null);
		ta.setOpaque(false);
		ta.setForeground(Color.black);
		ta.setFont(normalFont);
		fc.insets = new Insets(20,10,0,20);
		fc.gridx = 1;
		fc.gridwidth = GridBagConstraints.REMAINDER;
		fc.gridheight = 2;
		fc.weightx = 1.0;
		firmBg.add(ta, fc);
		
		j2 = new JLabel(" Available Firmware");
		j2.setOpaque(true);
		j2.setBackground(m_clrBack);
		j2.setForeground(Color.white);
		j2.setFont(boldFont);
		
		fc.insets = new Insets(20, 0, 0, 0);
		fc.gridx = 0;
		fc.gridheight = 1;
		fc.gridy++;
		fc.gridwidth = GridBagConstraints.REMAINDER;
		firmBg.add(j2, fc);
		
		// fmList allows a single selection; until a method button fills it, its only row is the
		// prompt string.
		fmList.setForeground(Color.black);
		fmList.setBackground(Color.white);
		fmList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); //This allows only one selected
		fmList.setFont(boldFont);
		
		Vector tempVec = new Vector();
		tempVec.add("Please select a firmware retrieval method above.");
		fmList.setListData(tempVec);
		fmList.setVisibleRowCount(5);
		// Any selection change stores the selected string in m_sFirm and enables Use Selected.
		// Clearing the selection also fires this, leaving m_sFirm null with the button enabled, so
		// backListener has to disable the button after clearing.
		fmList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				m_sFirm = (String)fmList.getSelectedValue();
				btnDownload.setEnabled(true);
			}
		});
		
		fc.insets = new Insets(10,0,0,0);
		fc.gridx = 0;
		fc.gridy++;
		fc.gridwidth = GridBagConstraints.REMAINDER;
		// The scrolling list spans four rows, and the Use Selected row is placed four rows further
		// down.
		fc.gridheight = 4;
		fc.insets = new Insets(20,10,0,20);
		firmBg.add(new JScrollPane(fmList), fc);
		
		btnDownload.addActionListener(buttonListener);
		btnDownload.setFont(smallFont);
		btnDownload.setForeground(Color.black);
		btnDownload.setBackground(clrBlueBg);
		// Stays disabled until a selection is made in fmList.
		btnDownload.setEnabled(false);
		btnDownload.setPreferredSize(new Dimension(80, 24));
		btnDownload.setMinimumSize(new Dimension(80, 24));
		btnDownload.setMaximumSize(new Dimension(80, 24));
		btnDownload.addMouseMotionListener(jukeBtnmListener);
		
		JPanel jm = new JPanel();
		jm.setOpaque(false);
		// Three empty labels fill the first three of four equal columns, which pushes btnDownload
		// into the rightmost quarter.
		jm.setLayout(new GridLayout(1,4));
		jm.add(new JLabel());
		jm.add(new JLabel());
		jm.add(new JLabel());
		jm.add(btnDownload);
		
		fc.gridheight = 1;
		fc.gridy += 4;
		firmBg.add(jm, fc);
		
		firmPane.setLayout(new BorderLayout());
		firmPane.add(firmBg, BorderLayout.NORTH);

		//END OF FIRMWARE PANEL
		
//		NOW Build Log Status Tab
		PanelWithBg logBg = new PanelWithBg();
		// Logs tab: the header block, a progress section (progressBar, Status caption,
		// progressLabel, abortButton) and a nested tab pane with the message, error and SCSI
		// tables.
		logBg.setBackgroundImage(m_bgImage);
		
		logBg.setLayout(new GridBagLayout());
		GridBagConstraints lc = new GridBagConstraints();
		// Unlike the other tabs, fill is BOTH here, so the progress bar and the log tabs stretch
		// to fill their cells.
		lc.fill = GridBagConstraints.BOTH;
		lc.gridx = 0;
		lc.gridy = 0;
		lc.weightx = 1.0;
		lc.weighty = 1.0;
		lc.gridwidth = GridBagConstraints.REMAINDER;
		lc.anchor = GridBagConstraints.NORTH;
		lc.insets = new Insets(0, 0, 0, 0);
		
		//This is the Device Name part that will be persistent on all panes
		jc = new JLabel("Device Name: " + m_device.getAltVendor() + " " + m_device.getAltProduct(), SwingConstants.CENTER);
		jc.setBackground(m_clrBack);
		jc.setForeground(Color.white);
		jc.setOpaque(true);
		jc.setFont(h2Font);
		devnames.add(jc);
		logBg.add(jc, lc);
		
		lb = new TsmcLinkButton("Manually Refreshed");
		lb.setFont(smallFont);
		lb.setOpaque(false);
		lb.setBorder(new EmptyBorder(new Insets(0,0,0,0))); 
		lb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lb.addActionListener(buttonListener);
		lb.setPreferredSize(new Dimension(95, 14));
		lb.setMaximumSize(new Dimension(95, 14));
		m_vRefreshBtns.add(lb);
		
		btnPan = new JPanel();
		btnPan.setOpaque(false);
		btnPan.add(lb);
		
		lbl = new JLabel(m_sRefresh, SwingConstants.CENTER);
		lbl.setFont(smallFont);
		lbl.setForeground(Color.black);
		
		lc.insets = new Insets(5,0,0,0);
		lc.gridx = 0;
		lc.gridy++;
		lc.gridwidth = GridBagConstraints.REMAINDER;
		
		timestamps.add(lbl);
		btnPan.add(lbl);
		logBg.add(btnPan, lc);
		
		j2 = new JLabel(" Progress");
		j2.setOpaque(true);
		j2.setBackground(m_clrBack);
		j2.setForeground(Color.white);
		j2.setFont(boldFont);
		
		lc.insets = new Insets(20, 0, 0, 0);
		lc.gridy++;
		lc.gridwidth = GridBagConstraints.REMAINDER;
		logBg.add(j2, lc);
		
		lc.gridy++;
		lc.insets = new Insets(10,20,0,20);
		lc.gridwidth = GridBagConstraints.REMAINDER;
		logBg.add(progressBar, lc);
		
		lc.gridy++;
		lc.gridwidth = 1;
		lc.weightx = 0.1;
		lc.insets = new Insets(0,20,0,5);
		temp = new JLabel("Status:");
		temp.setFont(boldFont);
		temp.setForeground(Color.black);
		logBg.add(temp, lc);
		
		lc.gridx = 1;
		// The Status caption sits in column 0, progressLabel spans columns 1 to 9 with the larger
		// weight, and abortButton runs from column 10 to the end of the row.
		lc.gridwidth = 9;
		lc.weightx = 2.0;
		lc.insets = new Insets(0,0,0,10);
		progressLabel.setHorizontalAlignment(SwingConstants.LEFT);
		progressLabel.setFont(normalFont);
		progressLabel.setForeground(Color.black);
		logBg.add(progressLabel, lc);
		
		lc.gridx = 10;
		lc.weightx = 0.0;
		abortButton.setPreferredSize(new Dimension(80, 24));
		abortButton.setMinimumSize(new Dimension(80, 24));
		abortButton.setMaximumSize(new Dimension(80, 24));
		lc.gridwidth = GridBagConstraints.REMAINDER;
		lc.insets = new Insets(0,20,0,20);
		logBg.add(abortButton, lc);
		
		lc.weightx = 0.1;
		
		// Columns are added before the width settings below, which index columns 0 and 1 of
		// messageLog's column model.
		msgmodel.addColumn("Date/Time");
		msgmodel.addColumn("Message");
		messagePane.setLayout(new BorderLayout());

		messageLog.setShowHorizontalLines(false);
		messageLog.setDefaultRenderer(java.lang.Object.class, new MyTableCellRenderer());
		messageLog.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Date/Time is held to at most 130 pixels and Message to at most 600;
		// AUTO_RESIZE_SUBSEQUENT_COLUMNS adjusts the later columns when one is resized.
		messageLog.getColumnModel().getColumn(0).setPreferredWidth(130);
		messageLog.getColumnModel().getColumn(0).setMaxWidth(130);
		messageLog.getColumnModel().getColumn(1).setPreferredWidth(600);
		messageLog.getColumnModel().getColumn(1).setMaxWidth(600);
		JScrollPane consoleSp = new JScrollPane(messageLog);
		messagePane.add(consoleSp);
		consoleSp.getViewport().setBackground(Color.white);

		// The error and SCSI tables share the same ten columns; only their Date/Time column is
		// limited, to 120 pixels.
		errmodel.addColumn("Date/Time");
		errmodel.addColumn("Bus");
		errmodel.addColumn("ID");
		errmodel.addColumn("LUN");
		errmodel.addColumn("CDB");
		errmodel.addColumn("Error");
		errmodel.addColumn("Status");
		errmodel.addColumn("SenseKey");
		errmodel.addColumn("ASC");
		errmodel.addColumn("Details");
	
		errorLog.setShowHorizontalLines(false);
		errorLog.setDefaultRenderer(java.lang.Object.class, new MyTableCellRenderer());
		errorLog.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		errorLog.getColumnModel().getColumn(0).setPreferredWidth(120);
		errorLog.getColumnModel().getColumn(0).setMaxWidth(120);
		
		errorPane.setLayout(new BorderLayout());
		JScrollPane eSp = new JScrollPane(errorLog);
		errorPane.add(eSp);
		eSp.getViewport().setBackground(Color.white);

		scsimodel.addColumn("Date/Time");
		scsimodel.addColumn("Bus");
		scsimodel.addColumn("ID");
		scsimodel.addColumn("LUN");
		scsimodel.addColumn("CDB");
		scsimodel.addColumn("Error");
		scsimodel.addColumn("Status");
		scsimodel.addColumn("SenseKey");
		scsimodel.addColumn("ASC");
		scsimodel.addColumn("Details");
	
		scsiLog.setShowHorizontalLines(false);
		scsiLog.setDefaultRenderer(java.lang.Object.class, new MyTableCellRenderer());
		scsiLog.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		scsiLog.getColumnModel().getColumn(0).setPreferredWidth(120);
		scsiLog.getColumnModel().getColumn(0).setMaxWidth(120);
		
		scsiPane.setLayout(new BorderLayout());
		JScrollPane sSp = new JScrollPane(scsiLog);
		scsiPane.add(sSp);
		sSp = new JScrollPane(scsiLog);
		scsiPane.add(sSp);
		sSp.getViewport().setBackground(Color.white);

		// Tab order inside the Logs tab is Message, Error, SCSI.
		logTab.add(messagePane, "Message");
		logTab.add(errorPane, "Error");
		logTab.add(scsiPane, "SCSI");
		
		j2 = new JLabel(" Task and Communication Logs");
		j2.setOpaque(true);
		j2.setBackground(m_clrBack);
		j2.setForeground(Color.white);
		j2.setFont(boldFont);
		
		lc.insets = new Insets(20, 0, 0, 0);
		lc.gridx = 0;
		lc.gridy++;
		lc.gridwidth = GridBagConstraints.REMAINDER;
		logBg.add(j2, lc);
		
		lc.insets = new Insets(10, 0, 10, 5);
		lc.gridx = 0;
		lc.gridy++;
		lc.gridwidth = GridBagConstraints.REMAINDER;
		// The log tab pane takes all remaining rows, so it gets the space left below the progress
		// section.
		lc.gridheight = GridBagConstraints.REMAINDER;
		logBg.add(logTab, lc);
		
		lc.gridy++;
		JLabel temLbl2 = new JLabel("");
		logBg.add(temLbl2, lc);
		
		logsPane.setLayout(new BorderLayout());
		logsPane.add(logBg, BorderLayout.NORTH);
				
		
		//END OF LOG PANEL
		
//		NOW Build Layout Tab
		PanelWithBg layoutBg = new PanelWithBg();
		// Layout tab: the header block, instructions, four bin lists side by side, the bin command
		// buttons, the label search row and a second hover description area.
		layoutBg.setBackgroundImage(m_bgImage);
		
		layoutBg.setLayout(new GridBagLayout());
		GridBagConstraints taLb = new GridBagConstraints();
		taLb.fill = GridBagConstraints.HORIZONTAL;
		taLb.gridx = 0;
		taLb.gridy = 0;
		taLb.weightx = 1.0;
		taLb.weighty = 1.0;
		taLb.gridwidth = GridBagConstraints.REMAINDER;
		taLb.anchor = GridBagConstraints.NORTH;
		taLb.insets = new Insets(0, 0, 0, 0);
		
		//This is the Device Name part that will be persistent on all panes
		JComponent taLbcomp = new JLabel("Device Name: " + m_device.getAltVendor() + " " + m_device.getAltProduct(), SwingConstants.CENTER);
		taLbcomp.setBackground(m_clrBack);
		taLbcomp.setForeground(Color.white);
		taLbcomp.setOpaque(true);
		taLbcomp.setFont(h2Font);
		// This is the fifth devnames entry; updateDisplay rewrites all of them.
		devnames.add(taLbcomp);
		layoutBg.add(taLbcomp, taLb);
		
		//Manual refresh link button
		TsmcLinkButton lbL = new TsmcLinkButton("Manually Refreshed");
		lbL.setFont(smallFont);
		lbL.setOpaque(false);
		lbL.setBorder(new EmptyBorder(new Insets(0,0,0,0))); 
		lbL.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lbL.addActionListener(buttonListener);
		lbL.setPreferredSize(new Dimension(95, 14));
		lbL.setMaximumSize(new Dimension(95, 14));
		m_vRefreshBtns.add(lbL);
		
		JPanel btnPanL = new JPanel();
		btnPanL.setOpaque(false);
		btnPanL.add(lbL);
		
		JComponent lbL2 = new JLabel(m_sRefresh, SwingConstants.CENTER);
		lbL2.setFont(smallFont);
		lbL2.setForeground(Color.black);
		
		taLb.insets = new Insets(5,0,0,0);
		taLb.gridx = 0;
		taLb.gridy++;
		taLb.gridwidth = GridBagConstraints.REMAINDER;
		
		timestamps.add(lbL2);
		btnPanL.add(lbL2);
		layoutBg.add(btnPanL, taLb);
		
		// Start of instructions 
		
		JTextArea instructions = new JTextArea("Use this screen to configure the layout of the selected media changer. Drag and drop tapes to move them or move the mouse over a button to learn about its function.");
		instructions.setEditable(false);
		instructions.setLineWrap(true);
		instructions.setWrapStyleWord(true);
		instructions.setHighlighter(null);
		instructions.setOpaque(false);
		instructions.setForeground(Color.black);
		instructions.setFont(normalFont);
		
		taLb.insets = new Insets(18,10,0,10);
		taLb.gridx = 0;
		taLb.gridy++;
		taLb.gridwidth = GridBagConstraints.REMAINDER;
		taLb.weightx = 1.0;
		// The instructions span five rows, so the Device Layout heading is placed five rows
		// further down.
		taLb.gridheight = 5;
		layoutBg.add(instructions, taLb);
		
		//Start of tape target identification
		
		taLbcomp = new JLabel(" Device Layout");
		taLbcomp.setOpaque(true);
		taLbcomp.setBackground(m_clrBack);
		taLbcomp.setForeground(Color.white);
		taLbcomp.setFont(boldFont);
		
		taLb.insets = new Insets(20, 0, 0, 0);
		taLb.gridx = 0;
		taLb.gridy += 5;
		taLb.gridheight = 1;
		taLb.gridwidth = GridBagConstraints.REMAINDER;
		layoutBg.add(taLbcomp, taLb);
		
		taLb.gridy++;
		taLb.gridwidth = 1;
		
		taLb.insets = new Insets(5,5,0,5);
		
		// Column headings 0 to 3 follow the bin numbering used throughout: media, import/export,
		// drives, transport.
		taLbcomp = new JLabel("Bins", SwingConstants.CENTER );
		taLbcomp.setForeground(Color.black);
		taLbcomp.setFont(boldFont);
		layoutBg.add(taLbcomp, taLb);
		
		taLb.gridx = 1;
		taLbcomp = new JLabel("Import/Export", SwingConstants.CENTER );
		taLbcomp.setForeground(Color.black);
		taLbcomp.setFont(boldFont);
		layoutBg.add(taLbcomp, taLb);
		
		taLb.gridx = 2;
		taLbcomp = new JLabel("Drives", SwingConstants.CENTER );
		taLbcomp.setForeground(Color.black);
		taLbcomp.setFont(boldFont);
		layoutBg.add(taLbcomp, taLb);
		
		taLb.gridx = 3;
		taLb.gridwidth = GridBagConstraints.REMAINDER;
		taLbcomp = new JLabel("Transport", SwingConstants.CENTER );
		taLbcomp.setForeground(Color.black);
		taLbcomp.setFont(boldFont);
		layoutBg.add(taLbcomp, taLb);
		
		taLb.gridy++;
		taLb.gridx = 0;
		taLb.gridwidth = 1;
		// Each list spans ten rows, and the command buttons below are placed ten rows further
		// down.
		taLb.gridheight = 10;
		layoutBg.add(new TsmcDNDScrollPane(mediaBL), taLb);
		
		taLb.gridx = 1;
		layoutBg.add(new TsmcDNDScrollPane(importBL), taLb);
		
		taLb.gridx = 2;
		layoutBg.add(new TsmcDNDScrollPane(drivesBL), taLb);
		
		taLb.gridx = 3;
		taLb.gridwidth = GridBagConstraints.REMAINDER;
		layoutBg.add(new TsmcDNDScrollPane(transportBL), taLb);
		
		inventBtn.setFont(smallFont);
		inventBtn.addActionListener(buttonListener);
		inventBtn.setBackground(clrRedBg);
		inventBtn.addMouseMotionListener(jukeBtnmListener);
	
		initBtn.setFont(smallFont);
		initBtn.addActionListener(buttonListener);
		initBtn.setBackground(clrRedBg);
		initBtn.addMouseMotionListener(jukeBtnmListener);
		
		homeBtn.setFont(smallFont);
		homeBtn.setBackground(clrBlueBg);
		homeBtn.addActionListener(buttonListener);
		homeBtn.addMouseMotionListener(jukeBtnmListener);

		setHomeBtn.setFont(smallFont);
		setHomeBtn.setBackground(clrRedBg);
		setHomeBtn.addActionListener(buttonListener);
		setHomeBtn.addMouseMotionListener(jukeBtnmListener);
		
		posBtn.setFont(smallFont);
		posBtn.setBackground(clrBlueBg);
		posBtn.addActionListener(buttonListener);
		posBtn.addMouseMotionListener(jukeBtnmListener);
		
		// Inventory, Initialize, Set Position and Home sit under the four list columns, in that
		// order.
		taLb.gridy+=10;
		taLb.gridx = 0;
		taLb.gridwidth = 1;
		taLb.gridheight = 1;
		layoutBg.add(inventBtn, taLb);
		
		taLb.gridx = 1;
		layoutBg.add(initBtn, taLb);
		
		taLb.gridx = 2;
		layoutBg.add(posBtn, taLb);
		
		taLb.gridx = 3;
		taLb.gridwidth = GridBagConstraints.REMAINDER;
		layoutBg.add(homeBtn, taLb);
		
		taLbcomp = new JLabel(" Find Media");
		taLbcomp.setOpaque(true);
		taLbcomp.setBackground(m_clrBack);
		taLbcomp.setForeground(Color.white);
		taLbcomp.setFont(boldFont);
		
		taLb.insets = new Insets(20, 0, 0, 0);
		taLb.gridx = 0;
		taLb.gridy++;
		taLb.gridwidth = GridBagConstraints.REMAINDER;
		layoutBg.add(taLbcomp, taLb);
		
		taLb.gridy++;
		taLb.gridwidth = 1;
		taLb.insets = new Insets(5,5,0,5);
		// The Search caption and the text field fill their cells in both directions; fill goes
		// back to HORIZONTAL for the GO button.
		taLb.fill = GridBagConstraints.BOTH;
		taLbcomp = new JLabel("Search:", SwingConstants.RIGHT );
		taLbcomp.setForeground(Color.black);
		taLbcomp.setFont(boldFont);
		layoutBg.add(taLbcomp, taLb);
		
		taLb.gridx = 1;
		layoutBg.add(tfLabelToFind, taLb);
		
		taLb.gridx = 2;
		taLb.fill = GridBagConstraints.HORIZONTAL;
		btnSearch.setForeground(Color.black);
		btnSearch.setBackground(clrGreenBg);
		btnSearch.setFont(smallFont);
		// GO is the one Layout button handled by jukeBtnListener in this class instead of
		// buttonListener.
		btnSearch.addActionListener(jukeBtnListener);
		btnSearch.addMouseMotionListener(jukeBtnmListener);
		layoutBg.add(btnSearch, taLb);
		
		//Bottom Description Panel
		taLbcomp = new JLabel(" Test Description");
		taLbcomp.setOpaque(true);
		taLbcomp.setBackground(m_clrBack);
		taLbcomp.setForeground(Color.white);
		taLbcomp.setFont(boldFont);
				
		taLb.insets = new Insets(20, 0, 0, 0);
		taLb.gridx = 0;
		taLb.gridy++;
		taLb.gridwidth = GridBagConstraints.REMAINDER;
		layoutBg.add(taLbcomp, taLb);
		
		// updateButtonDescription rewrites this label for the Layout-tab captions.
		lblDescription2 = new JLabel("Move the mouse over a button to learn about its function.");
		lblDescription2.setFont(normalFont);
		lblDescription2.setForeground(Color.black);

		taLb.insets = new Insets(5, 10, 0, 0);
		taLb.gridy++;
		layoutBg.add(lblDescription2, taLb);
		
		//Hint to User label
		lblMouseHint2 = new JLabel("Move the mouse over a button to learn about its function.");
		lblMouseHint2.setFont(new Font("SansSerif", Font.ITALIC, 11));
		lblMouseHint2.setForeground(Color.black);
		lblMouseHint2.setVisible(false);
		
		taLb.insets = new Insets(5, 10, 0, 0);
		taLb.gridy++;
		layoutBg.add(lblMouseHint2, taLb);
		
		layoutPane.setLayout(new BorderLayout());
		layoutPane.add(layoutBg, BorderLayout.NORTH);

		// The return value is a fixed string, and the constructor ignores it.
		return "All Done";
	} // End createUI()

	/**
	 * Toggles every command control and the four lists together: true enables them and disables
	 * abortButton, and false does the reverse. Searches and moves call it with false at the start
	 * and with true when they end.
	 */
	public void activateButtons(boolean enable_tf) {
		inventBtn.setEnabled(enable_tf);
		initBtn.setEnabled(enable_tf);
		homeBtn.setEnabled(enable_tf);
		setHomeBtn.setEnabled(enable_tf);
		posBtn.setEnabled(enable_tf);
		btnSearch.setEnabled(enable_tf);
		mediaBL.setEnabled(enable_tf);
		importBL.setEnabled(enable_tf);
		drivesBL.setEnabled(enable_tf);
		transportBL.setEnabled(enable_tf);
		standNtfBtn.setEnabled(enable_tf);
		turBtn.setEnabled(enable_tf);
		inquiryBtn.setEnabled(enable_tf);
		extendNtfBtn.setEnabled(enable_tf);
		resetBtn.setEnabled(enable_tf);
		logSnsBtn.setEnabled(enable_tf);
		moveBtn.setEnabled(enable_tf);
		modeSnsBtn.setEnabled(enable_tf);
		reqSnsBtn.setEnabled(enable_tf);
		abortButton.setEnabled(!enable_tf);
		refreshBtn.setEnabled(enable_tf);
		// Each refresh link button is repainted explicitly after its enabled state changes.
		for (int i = 0, size = m_vRefreshBtns.size(); i < size; i++) {
			((JButton)m_vRefreshBtns.get(i)).setEnabled(enable_tf);
			((JButton)m_vRefreshBtns.get(i)).repaint();
		}
	}
	
	/**
	 * Returns from the firmware list to the Tests tab (index 1). clearSelection must run first,
	 * because the fmList listener re-enables btnDownload on any selection change, and the
	 * setEnabled(false) after it undoes that.
	 */
	ActionListener backListener = 
		new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				fmList.clearSelection();
				btnDownload.setEnabled(false);
				tabPane.setSelectedIndex(1);
			}
		};

	/**
	 * Handles the GO search: finds the first bin table with an entry that contains the typed text
	 * and selects that slot in the matching list. Controls are disabled during the search and
	 * re-enabled on every exit path.
	 */
	ActionListener jukeBtnListener = 
		new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				String clicked = ae.getActionCommand();
				// Disabled first so that no other command or drag can start during the search.
				activateButtons(false);
				if (clicked.equals("GO")) {
					String label = tfLabelToFind.getText();
					if (label != null) {
						Enumeration e;
						int bin = -1;
						int i = 0;
						boolean found = false;

						// An empty search string re-enables the controls and returns without
						// searching or clearing any selection.
						if (label.length() == 0) {
							activateButtons(true);
							return;
						}
						// Tables and lists are in the same bin order, so the index i picks both
						// the table being searched and the list to select in.
						Hashtable[] tables = {m_device.getMediaBinTable(),
							m_device.getImpExpTable(),
							m_device.getDrivesTable(),
							m_device.getTransportTable()};
							
						JList[] bins = {mediaBL, importBL, drivesBL, transportBL};
						
						// Selections in all four lists are cleared before searching, so a failed
						// search leaves nothing selected.
						for(int k=0; k < bins.length; ++k) {
							bins[k].clearSelection();
						} 
									
						// Search each table; the last match in a table wins
						do {
							// Each table maps an Integer slot to a label string, and a match is
							// any value that contains the text as a substring. Every key in the
							// table is checked, so when several match, the one enumerated last is
							// kept, and Hashtable enumeration does not follow key order.
							e = tables[i].keys();

							while (e.hasMoreElements()) {
								Integer slot = (Integer)e.nextElement();
								if(((String)tables[i].get(slot)).indexOf(label) != -1) {
									bin = slot.intValue();
									found = true;
								}
							}
						} while ((!found) && (++i < tables.length));
						
						// Once a match is found, the loop condition stops before incrementing i,
						// so i still names the matching table; with no match, i ends at 4 and is
						// not used, and an error dialog is shown. Example: searching "A01" with a
						// media table of {3="X-A01", 7="B02"} leaves i at 0, and mediaBL slot 3 is
						// selected and scrolled into view.
						if (found) {
							// The table key is used directly as the list index.
							bins[i].setSelectedIndex(bin);
							bins[i].ensureIndexIsVisible(bin);
						}
						else
							JOptionPane.showMessageDialog(null, 
									"No media was found with that label.",
									"Label Not Found",
									JOptionPane.ERROR_MESSAGE);
					}
				}
				
				// Reached for GO and for any other command, re-enabling what the first step
				// disabled.
				activateButtons(true);
			}
		};

	/**
	 * Puts the item at dropIdx in the drop list back at dragIdx in the drag list and empties the
	 * drop slot, using the indices recorded by the last reportDrag and reportDrop. Both bin
	 * numbers must be 0 to 3, because they index the bins array directly.
	 */
	public void undoMove() {
		JList[] bins = {mediaBL, importBL, drivesBL, transportBL};
		System.out.println("undo DND at " + dropIdx + " on " + dropBin + "; return to " + dragIdx + " on " + dragBin);
		
		TsmcBinListModel mdl = (TsmcBinListModel)bins[dropBin].getModel();
		TsmcBinListModel dragModel = (TsmcBinListModel)bins[dragBin].getModel();
		BinItem holding = (BinItem)mdl.getElementAt(dropIdx);
		// The drop slot is cleared before the item is restored, so when drag and drop name the
		// same slot in the same list, the item ends up back where it was.
		mdl.setElementAt(null, dropIdx);
		dragModel.setElementAt(holding, dragIdx);
		bins[dropBin].repaint();
		bins[dragBin].repaint();
	}
	
	/**
	 * Mirrors a move in the selections only. It reads the value at the drag slot, selects the drop
	 * slot, then selects that value again in the drag list, scrolling to the first entry equal to
	 * it.
	 */
	public void mirrorChildDND() {
		JList[] bins = {mediaBL, importBL, drivesBL, transportBL};
		bins[dragBin].setSelectedIndex(dragIdx);
		Object holding = bins[dragBin].getSelectedValue();
		bins[dragBin].setSelectedValue(null, false);
		bins[dropBin].setSelectedIndex(dropIdx);
		bins[dragBin].setSelectedValue(holding, true);
		bins[dragBin].repaint();
		bins[dropBin].repaint();
	}

	/**
	 * Rebuilds from fresh device data only the lists touched by the last move. For example,
	 * dragBin 2 with dropBin 0 rebuilds the media and drives models and leaves import/export and
	 * transport as they are.
	 */
	public void refreshBinDataModels() {
		if(dragBin == MEDIA_BIN || dropBin == MEDIA_BIN) {
			System.out.println("Refresh Media Bin");
			mediaModel = new TsmcBinListModel(m_device.getBinItems(), m_device.getBinCount());
			mediaBL.setModel(mediaModel);
		}
		if(dragBin == IMPORT_BIN || dropBin == IMPORT_BIN) {
			System.out.println("Refresh Import Bin");
			importModel = new TsmcBinListModel(m_device.getImpExpItems(), m_device.getImpExpCount());
			importBL.setModel(importModel);
		}
		if(dragBin == DRIVES_BIN || dropBin == DRIVES_BIN) {
			System.out.println("Refresh Drives Bin");
			drivesModel = new TsmcBinListModel(m_device.getDriveItems(), m_device.getDriveCount());
			drivesBL.setModel(drivesModel);
		}
		if(dragBin == TRANSPORT_BIN || dropBin == TRANSPORT_BIN) {
			System.out.println("Refresh Transport Bin");
			transportModel = new TsmcBinListModel(m_device.getTransportItems(), m_device.getTransportCount());
			transportBL.setModel(transportModel);
		}
			
		
	}
		
	/**
	 * Maps the list a drag started from to its bin number; for a list that is not one of the four,
	 * the recorded drag stays unchanged.
	 */
	public void reportDrag(JList bin, String item, int idx) {
		int drag = -1;
	
		// 0 media, 1 import/export, 2 drives, 3 transport
		if (bin == importBL) drag = IMPORT_BIN;
		else if (bin == drivesBL) drag = DRIVES_BIN;
		else if (bin == transportBL) drag = TRANSPORT_BIN;
		else if (bin == mediaBL) drag = MEDIA_BIN;
		else return;
		
		reportDrag(drag, item, idx);
	}

	/**
	 * Records the drag source for reportDrop's worker and for undoMove; item is not stored.
	 */
	public void reportDrag(int bin, String item, int idx) {
		dragIdx = idx;
		dragBin = bin;
	}
	
	/**
	 * Uses the same mapping as reportDrag; unknown lists are ignored and no move starts.
	 */
	public void reportDrop(JList bin, String item, int idx) {
		int drop = -1;
		if (bin == importBL) drop = IMPORT_BIN;
		else if (bin == drivesBL) drop = DRIVES_BIN;
		else if (bin == transportBL) drop = TRANSPORT_BIN;
		else if (bin == mediaBL) drop = MEDIA_BIN;
		else return;
		reportDrop(drop, bin, item, idx);
	}
	
	/**
	 * Records the drop target and runs the move on a new TsmcThread stored in worker. The thread
	 * reads dragIdx and dragBin only when it runs, so reportDrag must already have been called for
	 * this drag; the controls stay disabled until the worker, done, redraws on the event thread.
	 */
	public void reportDrop(int bin, JList box, String item, int idx) {
		dropBin = bin;

		//this is used below to pass to the anonymous thread at start
		final JList box_ = box;
		// Final copies for the anonymous thread class to capture.
		final int idx_ = idx;
		dropIdx = idx;
				
		System.out.println("drop at " + dropIdx + " on " + dropBin);
		
		// Do the move
		activateButtons(false);
		worker = new TsmcThread(this) {
				public void run() {
					// With a server set, the move goes through m_server; otherwise it goes
					// straight to the device. Either way the result is stored in m_output.
					if (m_server != null)
						m_output = m_server.setBinContents(m_device, dragIdx, dragBin,
														  dropIdx, dropBin);
					else 
						m_output = m_device.setBinContents(dragIdx, dragBin,
														  dropIdx, dropBin);

					// Reload the device after the move
					if (m_server != null)
						m_device = m_server.getDevice(m_device);
				}

				// Runs on the event thread once the move and the reload are done.
				public void finished() {
					// The device is reloaded from the server only when one is set; updateDisplay
					// then builds new models for all four lists from m_device, and the selection
					// below is made in those new models.
					updateDisplay();

					// Selects and scrolls to the drop slot in the list the item was dropped on, so
					// the moved item is in view after the rebuild.
					box_.setSelectedIndex(idx_);
					box_.ensureIndexIsVisible(idx_);
					activateButtons(true);
				}
			};
		worker.start();
	}

	/**
	 * dndOpInProgress and dragInProgress are separate flags; in this class only dragInProgress is
	 * set, through setDragStatus.
	 */
	public boolean hasDndOpInProgress() { return dndOpInProgress; }
	public void setDragStatus(boolean b) { dragInProgress = b; }
	public boolean hasDragInProgress() { return dragInProgress; }
	
	/**
	 * Records the current bin and slot when a list reports a selection, and clears the other three
	 * lists so only one slot looks selected; during a drag the other selections are left alone.
	 * Lists other than the four are ignored.
	 */
	public void reportJukeSelect(JList list, int idx) {
		
		if (list == importBL) currentJukeBin = IMPORT_BIN;
		else if (list == drivesBL) currentJukeBin = DRIVES_BIN;
		else if (list == transportBL) currentJukeBin = TRANSPORT_BIN;
		else if (list == mediaBL) currentJukeBin = MEDIA_BIN;
		else return;

		currentJukeIdx = idx;
		JList[] bins = {mediaBL, importBL, drivesBL, transportBL};
		
		for (int i = 0; i < NUM_JUKE_BINS; i++){
			if(bins[i] != list && !dragInProgress) 
				bins[i].clearSelection();
		}
	}

    /**
     * Update the display in the UI portion of our tab
     */
    protected void updateDisplay() {		
    	// Retrieve the new TSMCDevice info
    	m_sRefresh = m_device.getTimeStamp();
    	
		// Every tab's time label gets the new device timestamp.
		Enumeration e = timestamps.elements();

		while (e.hasMoreElements()) {
			((JLabel)e.nextElement()).setText(m_sRefresh);
		}
		
		// All five headers receive this same vendor and product text.
		String device_name = "Device Name: " + m_device.getAltVendor() + " " + m_device.getAltProduct();
		e = devnames.elements();
		
		while (e.hasMoreElements()) {
			((JLabel)e.nextElement()).setText(device_name);
		}
		   
        // Only the main device's text labels are refreshed; the Bus, ID and LUN values and the
        // child device rows keep what createUI drew.
        m_lblAltVendor.setText(m_device.getAltVendor());
        m_lblAltProduct.setText(m_device.getAltProduct());
        m_lblSerialNum.setText(m_device.getSerialNum());
        m_lblRevision.setText(m_device.getRevision());
        m_lblMac.setText(m_device.getMac());
        
		// Now rebuild the bin list models with the new data
		mediaModel = new TsmcBinListModel(m_device.getBinItems(), m_device.getBinCount());
		// New models are built from the device's current item arrays and counts for all four
		// lists, which discards any in-place edits made by undoMove.
		mediaBL.setModel(mediaModel);
		mediaBL.repaint();

		importModel = new TsmcBinListModel(m_device.getImpExpItems(), m_device.getImpExpCount());
		importBL.setModel(importModel);
		importBL.repaint();
		
		drivesModel = new TsmcBinListModel(m_device.getDriveItems(), m_device.getDriveCount());
		drivesBL.setModel(drivesModel);
		drivesBL.repaint();
		
		transportModel = new TsmcBinListModel(m_device.getTransportItems(), m_device.getTransportCount());
		transportBL.setModel(transportModel);
		drivesBL.repaint();
    } // End updateDisplay()
    
    /**
     * Replaces the three cartridge colours and passes them to each list's renderer; the casts rely
     * on the TsmcBinRenderer instances set in the constructor.
     */
    public void setTapeColors(Color t, Color d, Color c) {
		m_clrTest = t;
		m_clrData = d;
		m_clrClean = c;
		
		((TsmcBinRenderer)mediaBL.getCellRenderer()).setColors(m_clrTest, m_clrData, m_clrClean);
		((TsmcBinRenderer)importBL.getCellRenderer()).setColors(m_clrTest, m_clrData, m_clrClean);
		((TsmcBinRenderer)drivesBL.getCellRenderer()).setColors(m_clrTest, m_clrData, m_clrClean);
		((TsmcBinRenderer)transportBL.getCellRenderer()).setColors(m_clrTest, m_clrData, m_clrClean);
		
    }
}
