/*
 * Builds an internal window that summarizes the devices of one host and lets the user pull
 * firmware files through a server. The constructor stores the host name, device array, primary
 * flag, server and client id, then createUI lays out three tabs: Summary, Updates and a disabled
 * Global tab. For the Summary tab, tallyDeviceTypes counts devices per type into two arrays first,
 * and the layout reads those counts. The first time the Updates tab is selected, a worker calls
 * refreshFirmList to fill the shared list fmList. The Retrieve button then runs downloadSelections
 * on the selected rows, and each request marks its row's status in that list.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * This frame contains information about the connected agent host
 */
public class TsmcInfoFrame extends JInternalFrame {
	/**
	 * Content pane captured at construction time; createUI adds the whole tabbed view to it as its
	 * last step.
	 */
	Container contentPane = getContentPane();

	Font smallFont = new Font("SansSerif", Font.PLAIN, 10);

	JTabbedPane infoPane = new JTabbedPane();

	/**
	 * Panel for the Summary tab; advPane below gets no content and sits in the disabled Global
	 * tab.
	 */
	PanelWithBg sumPane = new PanelWithBg();

	PanelWithBg advPane = new PanelWithBg();

	PanelWithBg updPane = new PanelWithBg();

	/**
	 * Created in createUI and referenced by the list selection listener and the retrieve worker,
	 * so it must exist before either can fire.
	 */
	JButton btnRetrieve = null;

	/**
	 * Devices to tally; must be non-null, because tallyDeviceTypes reads its length without a
	 * check.
	 */
	TsmcDevice[] m_devices = null;

	String m_hostname = "";

	Color m_clrBack = new Color(0x00, 0x66, 0x99);

	Color clrGreenBg = new Color(186, 209, 195);
	Color clrBlueBg = new Color(176, 199, 218);
	Color clrRedBg = new Color(221, 182, 189);

	boolean m_bPrimary = false;

	/**
	 * Direct-attached device counts, one slot per type index 0..6, matching the order of devIcons
	 * and devTypes in createUI; any device type outside 0..6 would overflow these arrays.
	 */
	int devScsiCounts[] = { 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Same as devScsiCounts, but for devices that report a non-empty MAC.
	 */
	int devFibreCounts[] = { 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Display order of type indexes: the types are listed in index order except Tape (index 4),
	 * which comes last, after Bridge (5) and Automation (6).
	 */
	int[] devListOrder = { 0, 1, 2, 3, 5, 6, 4 };

	ImageIcon m_bgIcon;

	/**
	 * Set only when the first firmware-list worker finishes; after that, tab changes no longer
	 * trigger a refresh.
	 */
	boolean m_bAlreadyRefreshed = false;

	TsmcServerResponse m_rspFirmList = null;

	/**
	 * Rows last shown in fmList; refreshFirmList replaces this with the server's list and may
	 * append a message row.
	 */
	Vector dbList = new Vector();
	
	DownloadList fmList;
	
	String server = null;
	
	/**
	 * Sent to the server as the "Client=" argument of every request this frame makes.
	 */
	int m_nClientId = -1;

	public TsmcInfoFrame(String hostname, TsmcDevice[] devices,
			boolean bPrimary, String server, int clientId) {
		// Title is the host name joined directly to "Information"; the flags make the frame
		// non-resizable, non-closable and non-iconifiable, but maximizable.
		super(hostname + "Information", false, false, true, false);
		// Installs a UI whose title bar is an image panel, so the standard title text and frame
		// buttons are not drawn.
		setUI(new MyInternalFrameUI(this, this));

		m_hostname = hostname;
		m_devices = devices;
		m_bPrimary = bPrimary;
		this.server = server;
		m_nClientId = clientId;
		
		// Loaded before createUI, which uses it as the background of the Summary and Updates
		// panels; the fields set above must also be in place first.
		m_bgIcon = new ImageIcon(getClass().getResource("/img/webbum.gif"));

		createUI();
	}// end constructor

	/**
	 * Frame UI whose only change is the north pane: the title bar becomes a panel that paints a
	 * fixed image.
	 */
	public static class MyInternalFrameUI extends BasicInternalFrameUI {
		private final TsmcInfoFrame owner;
		public MyInternalFrameUI(TsmcInfoFrame frame, JInternalFrame w) {
			super(w);
			owner = frame;
		}
		/**
		 * Replaces the default title pane of BasicInternalFrameUI, so no title text, close box or
		 * maximize control is shown.
		 */
		protected JComponent createNorthPane(JInternalFrame w) {
			PanelWithBg panel = new PanelWithBg();
			panel.setBackgroundImage(new ImageIcon(getClass().getResource("/img/cimbg.gif")));
			return panel;
		}
	}// end class definition MyInternalFrameUI

	/**
	 * Builds both populated tabs on GridBagLayout panels. Each tab's content sits in the NORTH of
	 * a BorderLayout panel, so it keeps its preferred height at the top. A single constraints
	 * object per tab is mutated and reused row by row.
	 */
	private void createUI() {
		Font bigFont = new Font("SansSerif", Font.BOLD, 16);
		Font boldFont2 = new Font("SansSerif", Font.BOLD, 12);
		Font plainFont = new Font("SansSerif", Font.PLAIN, 12);
		Font boldFont = new Font("SansSerif", Font.BOLD, 12);

		sumPane.setBackgroundImage(m_bgIcon);
		sumPane.setBackground(Color.white);
		sumPane.setLayout(new BorderLayout());

		PanelWithBg sumBg = new PanelWithBg();
		sumBg.setBackgroundImage(m_bgIcon);

		sumBg.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		// REMAINDER makes the header take the whole row, so the next add starts a new row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = new Insets(0, 0, 0, 0);

		JLabel headerBlank;
		headerBlank = new JLabel(" ");
		headerBlank.setBackground(m_clrBack);
		headerBlank.setForeground(Color.white);
		headerBlank.setOpaque(true);
		headerBlank.setFont(bigFont);

		JLabel headerHostname;
		headerHostname = new JLabel("System Name: " + m_hostname,
				JLabel.CENTER);
		headerHostname.setBackground(m_clrBack);
		headerHostname.setForeground(Color.white);
		headerHostname.setOpaque(true);
		headerHostname.setFont(bigFont);
		sumBg.add(headerHostname, gbc);

		JLabel headerInfoIcon;
		headerInfoIcon = new JLabel("?  ", JLabel.RIGHT);
		headerInfoIcon.setBackground(m_clrBack);
		headerInfoIcon.setForeground(Color.white);
		headerInfoIcon.setOpaque(true);
		headerInfoIcon.setFont(bigFont);

		JLabel scsiHeader = new JLabel(" Directly Attached Devices");
		scsiHeader.setOpaque(true);
		scsiHeader.setBackground(m_clrBack);
		scsiHeader.setForeground(Color.white);
		scsiHeader.setFont(boldFont);
		gbc.insets = new Insets(20, 0, 0, 0);
		gbc.gridy++;
		sumBg.add(scsiHeader, gbc);

		ImageIcon devIcons[] = {
				new ImageIcon(getClass().getResource("/img/chiplg.gif")),
				new ImageIcon(getClass().getResource("/img/hddlg.gif")),
				new ImageIcon(getClass().getResource("/img/opticallg.gif")),
				new ImageIcon(getClass().getResource("/img/networklg.gif")),
				new ImageIcon(getClass().getResource("/img/tapelg.gif")),
				new ImageIcon(getClass().getResource("/img/bridgelg.gif")),
				new ImageIcon(getClass().getResource("/img/jukelg.gif"))
				
		};
		String devTypes[] = { "Controller",
				"Fixed Disk", "Optical",
				"Network Device", "Tape",
				"Bridge", "Automation" };

		// Must run before the loops below, which read the per-type counts it fills.
		tallyDeviceTypes();
		
		JPanel scsiPanel = new JPanel();
		JLabel scsiLabel;
		JLabel scsiIcon;
		JLabel scsiCount;

		// y is the next free device row; each shown type takes one row with the icon in column 0,
		// the name in columns 1 to 3, the count in column 5 and an empty filler that ends the row.
		gbc.gridy++;
		int y = gbc.gridy;
		int scsiTotal = 0;
		int scsiIndex = 0;
		gbc.insets = new Insets(5, 0, 0, 0);
		int i;
		for (i = 0; i < devListOrder.length; i++) {
			scsiIndex = devListOrder[i];
			// Types with a zero count get no row; for example, counts of 1 disk and 2 tapes give a
			// Fixed Disk row followed by a Tape row.
			if (devScsiCounts[scsiIndex] > 0) {
				scsiIcon = new JLabel("", JLabel.CENTER);
				scsiIcon.setIcon(devIcons[scsiIndex]);
				scsiIcon.setFont(plainFont);
				scsiIcon.setForeground(Color.black);
				gbc.gridx = 0;
				gbc.gridy = y;
				gbc.gridwidth = 1;
				sumBg.add(scsiIcon, gbc);

				scsiLabel = new JLabel("  " + devTypes[scsiIndex]);
				scsiLabel.setFont(boldFont);
				scsiLabel.setForeground(Color.black);
				gbc.gridx = 1;
				gbc.gridwidth = 3;
				sumBg.add(scsiLabel, gbc);

				scsiCount = new JLabel(Integer.toString(devScsiCounts[scsiIndex]));
				scsiCount.setFont(boldFont);
				scsiCount.setForeground(Color.black);
				gbc.gridwidth = 1;
				gbc.gridx = 5;
				sumBg.add(scsiCount, gbc);
				
				// The filler label uses REMAINDER so the next type's icon starts a fresh row.
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.gridx = 6;
				sumBg.add(new JLabel(""),gbc);
				
				scsiTotal += devScsiCounts[scsiIndex];
				y++;
			}// end if scsi devices
		}
		// When every count is zero, one line spanning the full width replaces the type rows.
		if (scsiTotal == 0) {
			scsiLabel = new JLabel("  No devices detected.");
			scsiLabel.setFont(boldFont);
			scsiLabel.setForeground(Color.black);
			gbc.gridx = 0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridy++;
			sumBg.add(scsiLabel, gbc);
		}// end if no devices

		// Adds fixed vertical space before the fibre section.
		sumBg.add(Box.createVerticalStrut(25), gbc);

		JLabel fibreHeader = new JLabel(" Fibre Attached Devices");
		fibreHeader.setOpaque(true);
		fibreHeader.setBackground(m_clrBack);
		fibreHeader.setForeground(Color.white);
		fibreHeader.setFont(boldFont);
		gbc.insets = new Insets(20, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		sumBg.add(fibreHeader, gbc);
		gbc.gridy++;
		// The fibre section restarts its row counter just below its header, then mirrors the
		// direct-attached layout using devFibreCounts.
		y = gbc.gridy;
		int fibreTotal = 0;
		gbc.insets = new Insets(5, 0, 0, 0);
		int fibreIndex = 0;
		for (i = 0; i < devListOrder.length; i++) {
			fibreIndex = devListOrder[i];
			if (devFibreCounts[fibreIndex] > 0) {
				scsiIcon = new JLabel("", JLabel.CENTER);
				scsiIcon.setIcon(devIcons[fibreIndex]);
				scsiIcon.setFont(plainFont);
				scsiIcon.setForeground(Color.black);
				gbc.gridx = 0;
				gbc.gridy = y;
				gbc.gridwidth = 1;
				sumBg.add(scsiIcon, gbc);
				
				scsiLabel = new JLabel("  " + devTypes[fibreIndex]);
				scsiLabel.setFont(boldFont);
				scsiLabel.setForeground(Color.black);
				gbc.gridx = 1;
				gbc.gridwidth = 3;
				sumBg.add(scsiLabel, gbc);

				scsiCount = new JLabel(Integer
						.toString(devFibreCounts[fibreIndex]));
				scsiCount.setFont(boldFont);
				scsiCount.setForeground(Color.black);
				gbc.gridx = 5;
				gbc.gridwidth = 1;
				sumBg.add(scsiCount, gbc);
				
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.gridx = 6;
				sumBg.add(new JLabel(""),gbc);
				
				fibreTotal += devFibreCounts[fibreIndex];
				y++;
			}// if fibre devices
		}
		if (fibreTotal == 0) {
			scsiLabel = new JLabel("  No devices detected.");
			scsiLabel.setFont(boldFont);
			scsiLabel.setForeground(Color.black);
			gbc.gridx = 0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridy++;
			sumBg.add(scsiLabel, gbc);
		}// end if no devices

		JLabel serverHeader = new JLabel(" Client Status");
		serverHeader.setOpaque(true);
		serverHeader.setBackground(m_clrBack);
		serverHeader.setForeground(Color.white);
		serverHeader.setFont(boldFont);
		gbc.insets = new Insets(20, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		sumBg.add(serverHeader, gbc);

		// Client status comes only from the primary flag passed to the constructor; the text below
		// is chosen by the same flag.
		JLabel primary = new JLabel(" Primary Client: "
				+ (m_bPrimary ? "Yes" : "No"));
		primary.setFont(boldFont);
		primary.setForeground(Color.black);
		gbc.gridx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.gridy++;
		gbc.insets = new Insets(10, 5, 0, 0);
		sumBg.add(primary, gbc);

		JTextArea primaryInfo = new JTextArea(
				((m_bPrimary) ? "As primary user you have all privileges necessary to execute commands."
						: "Another user is Primary or the last Primary session was not ended properly."));
		primaryInfo.setEditable(false);
		primaryInfo.setLineWrap(true);
		primaryInfo.setWrapStyleWord(true);
		// No highlighter, no edits and no opaque background make the text area read like a
		// wrapping label over the background image.
		primaryInfo.setHighlighter(null);
		primaryInfo.setOpaque(false);
		primaryInfo.setForeground(Color.black);
		primaryInfo.setFont(plainFont);
		gbc.insets = new Insets(5, 10, 0, 20);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// A gridheight of REMAINDER makes this text the last row of the grid.
		gbc.gridheight = GridBagConstraints.REMAINDER;
		sumBg.add(primaryInfo, gbc);

		sumPane.add(sumBg, BorderLayout.NORTH);

		// tab two :: updates
		updPane.setBackground(Color.white);
		updPane.setBackgroundImage(m_bgIcon);
		updPane.setLayout(new BorderLayout());

		PanelWithBg updBg = new PanelWithBg();
		updBg.setBackgroundImage(m_bgIcon);

		updBg.setLayout(new GridBagLayout());
		GridBagConstraints gbcUpd = new GridBagConstraints();
		gbcUpd.fill = GridBagConstraints.BOTH;
		gbcUpd.gridx = 0;
		gbcUpd.gridy = 0;
		gbcUpd.weightx = 1;
		gbcUpd.gridwidth = GridBagConstraints.REMAINDER;
		gbcUpd.anchor = GridBagConstraints.NORTH;
		gbcUpd.insets = new Insets(0, 0, 0, 0);

		JLabel updHostname = new JLabel("System Name: " + m_hostname,
				JLabel.CENTER);
		updHostname.setBackground(m_clrBack);
		updHostname.setForeground(Color.white);
		updHostname.setOpaque(true);
		updHostname.setFont(bigFont);
		updBg.add(updHostname, gbcUpd);

		JLabel updServerInfo = new JLabel(
				" Firmware Available for Retrieval By Server");
		updServerInfo.setOpaque(true);
		updServerInfo.setBackground(m_clrBack);
		updServerInfo.setForeground(Color.white);
		updServerInfo.setFont(boldFont);
		gbcUpd.insets = new Insets(20, 0, 0, 0);
		gbcUpd.gridy++;
		updBg.add(updServerInfo, gbcUpd);

		JTextArea updInfo = new JTextArea(
				"The following list of firmware files are available on "
						+ "the Internet. The TSMC Server will retrieve the files you "
						+ "select; they will then appear in the Firmware pane of a tool "
						+ "window when you select the 'Manual' method.");
		updInfo.setEditable(false);
		updInfo.setLineWrap(true);
		updInfo.setWrapStyleWord(true);
		updInfo.setHighlighter(null);
		updInfo.setOpaque(false);
		updInfo.setForeground(Color.black);
		updInfo.setFont(plainFont);
		gbcUpd.insets = new Insets(20, 10, 0, 20);
		gbcUpd.gridx = 0;
		gbcUpd.gridy++;
		gbcUpd.gridwidth = GridBagConstraints.REMAINDER;
		gbcUpd.weightx = 1.0;
		// The description spans three rows; the list below starts three rows lower and spans
		// eight, and the buttons sit eight rows below that.
		gbcUpd.gridheight = 3;
		updBg.add(updInfo, gbcUpd);

		fmList = new DownloadList();
		fmList.setForeground(Color.black);
		fmList.setBackground(Color.white);
		fmList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		fmList.setFont(boldFont);
		// Placeholder row shown until refreshFirmList replaces the list data.
		Vector initDlList = new Vector();
		initDlList.add("Please wait while list of files is retrieved...");
		fmList.setListData(initDlList);
		fmList.setVisibleRowCount(8);
		// Retrieve stays disabled while nothing is selected, the selected row starts with
		// "Please" or it is the "No firmware found." row. The waiting placeholder and the sign-off
		// message start that way, so none of these messages can be sent as a file request.
		fmList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				String item = (String) fmList.getSelectedValue();
				btnRetrieve.setEnabled((item == null) ? false : (!item
						.startsWith("Please") && !item.equals("No firmware found.")));
			}
		});
		gbcUpd.gridy += 3;
		gbcUpd.gridheight = 8;
		gbcUpd.insets = new Insets(10, 10, 0, 20);
		updBg.add(new JScrollPane(fmList), gbcUpd);

		// Shared by both selection buttons; it tells them apart by action command, so any label
		// other than "Select All" clears the selection.
		ActionListener ala = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String comm = ae.getActionCommand();
				if (comm.equals("Select All")) {
					// Selects every row from 0 to size minus 1, so a list of 5 rows selects
					// indexes 0 to 4.
					fmList.setSelectionInterval(0, fmList.getModel().getSize() - 1);
				} else {
					fmList.clearSelection();
				}
			}
		};

		JButton btnSelectAll = new JButton("Select All");
		btnSelectAll.setBackground(clrGreenBg);
		btnSelectAll.addActionListener(ala);
		gbcUpd.insets = new Insets(10, 10, 0, 0);
		gbcUpd.gridy += 8;
		gbcUpd.gridheight = 1;
		gbcUpd.gridwidth = 1;
		updBg.add(btnSelectAll, gbcUpd);
		JButton btnSelectNone = new JButton("Select None");
		btnSelectNone.setBackground(clrGreenBg);
		btnSelectNone.addActionListener(ala);
		gbcUpd.gridx++;
		updBg.add(btnSelectNone, gbcUpd);

		btnRetrieve = new JButton("Retrieve Selections");
		btnRetrieve.setEnabled(false);
		// Each click starts a worker that disables the button while downloadSelections runs and
		// enables it again when the worker finishes.
		btnRetrieve.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				final SwingWorker worker;

				worker = new SwingWorker() {
					public Object construct() {
						btnRetrieve.setEnabled(false);
						return downloadSelections();
					}

					public void finished() {
						btnRetrieve.setEnabled(true);
					}
				};

				worker.start();
			}
		});
		btnRetrieve.setBackground(clrBlueBg);
		gbcUpd.gridwidth = GridBagConstraints.REMAINDER;
		gbcUpd.gridx++;
		gbcUpd.insets = new Insets(10, 10, 0, 20);
		updBg.add(btnRetrieve, gbcUpd);
		updPane.add(updBg, BorderLayout.NORTH);

		// set up tabbed panes
		infoPane.add(sumPane, "Summary");
		infoPane.add(updPane, "Updates");
		infoPane.add(advPane, "Global");

		// Tab indexes here follow the add order above; the change listener below depends on index
		// 1 being Updates.
		infoPane.setToolTipTextAt(0, "Summarize attached devices.");
		infoPane.setEnabledAt(1, true);
		infoPane.setToolTipTextAt(1, "Check the web for available updates.");
		infoPane.setEnabledAt(2, false);
		infoPane.setToolTipTextAt(2, "Disabled");

		infoPane.addChangeListener(new ChangeListener() {
			// This method is called whenever the selected tab changes
			public void stateChanged(ChangeEvent evt) {
				// After the first refresh completes, selecting tabs only switches panels.
				if (m_bAlreadyRefreshed) {
					return;
				}
				JTabbedPane pane = (JTabbedPane) evt.getSource();

				// Get current tab
				int sel = pane.getSelectedIndex();

				// Only selecting the Updates tab fetches the firmware list; selecting Summary, as
				// selectMainTab does, never does.
				if (sel == 1) { // update list
					System.out.println("Refreshing firmware list.");

					final SwingWorker worker;

					worker = new SwingWorker() {
						public Object construct() {
							return refreshFirmList();
						}

						public void finished() {
							// Marked in finished, so the flag turns true only after
							// refreshFirmList has returned.
							m_bAlreadyRefreshed = true;
						}
					};

					worker.start();
				}
			}
		});

		JPanel mainPanel = new JPanel();
		mainPanel.setBackground(m_clrBack);
		mainPanel.setLayout(new BorderLayout());

		// The whole tab set is scrollable, so small frames can still reach the lower rows.
		JScrollPane jsp = new JScrollPane(infoPane);
		jsp.getViewport().setBackground(m_clrBack);

		mainPanel.add(jsp);
		contentPane.add(mainPanel);
	}// end createUI()

	/**
	 * Adds each device and each of its direct children to exactly one of the two count arrays,
	 * keyed by getDevType. A non-empty MAC means fibre; otherwise the device counts as
	 * direct-attached. Children are counted one level deep only. Counts accumulate and are never
	 * reset, so a second call would double them.
	 */
	private void tallyDeviceTypes() {
		int devType = -1;
		TsmcDevice child = null;
		Vector children = null;
		for (int i = 0; i < m_devices.length; i++) {
			devType = m_devices[i].getDevType();
			if (m_devices[i].getMac().length() > 0) {
				devFibreCounts[devType]++;
			}//end if MAC address is present
			else
				devScsiCounts[devType]++;
			// Children are fetched only when enumChildren reports more than zero.
			if (m_devices[i].enumChildren() > 0) {
				children = m_devices[i].getChildren();
				child = new TsmcDevice();
				for (int z = 0; z < children.size(); z++) {
					child = (TsmcDevice)children.get(z);
					devType = child.getDevType();
					if (child.getMac().length() > 0)
						devFibreCounts[devType]++;
					else 
						devScsiCounts[devType]++;
				}	
			}//end if device has children
		}//end for i	
	}//end tallyDeviceTypes()

	/**
	 * Sends one "FRO" request per selected row, in selection order, and waits for each to finish
	 * before sending the next. The row's status in fmList is updated first to waiting, then to
	 * failed or succeeded. The returned string is not used by the worker that calls this.
	 */
	final Object downloadSelections() {
		ListModel lm = fmList.getModel();
		String clientVar = null;
		// Built once and reused as the second argument of every request in the loop.
		clientVar = "Client=" + String.valueOf(m_nClientId);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		int[] selIndexes = fmList.getSelectedIndices();
		TsmcServerResponse srListResponse = null;
		int ndx = -1;
		for (int i = 0; i < selIndexes.length; i++) {
			ndx = selIndexes[i];
			fmList.setStatus(ndx, DownloadList.DOWNLOADING); //waiting on server
			fmList.ensureIndexIsVisible(ndx);
			TsmcCommObject comm = new TsmcCommObject(server);
			comm.setCommand("FRO");
			comm.setPollRate(1000);
			String fileName = (String) lm.getElementAt(ndx);
			// The file name is URL-encoded because it travels as a name=value argument.
			String fileArg = "File=" + URLEncoder.encode(fileName);
			Vector fpArgs = new Vector();
			fpArgs.add(fileArg);
			fpArgs.add(clientVar);
			comm.setArgs(fpArgs);

			try {
				comm.start();
			} catch (Exception e) {
				System.out.println("comm.start message exception: "
						+ e.getMessage());
				e.printStackTrace();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				getGlassPane().setVisible(false);
			}

			// Polls once a second until the request reports done; repaint keeps the wait cursor
			// and the row status shown while the loop blocks this thread.
			while (comm.isDone() != true) {
				Thread.yield();
				repaint();
				try {
					Thread.sleep(1000);
				} catch (Exception ee) {
				}
			}
			srListResponse = comm.getServerResponse();
			if (srListResponse.isError()) {
				System.out.println("item " + ndx + " not downloaded!");
				fmList.setStatus(ndx, DownloadList.FAILURE); //download failed
			} else {
				System.out.println("item " + ndx + " downloaded!");
				String responseText = srListResponse.getStatusText();
				int lastSpace = responseText.lastIndexOf(' ');
				// Expects a space at or after index 2 of the status text, otherwise substring
				// throws. For example, "0 fw.bin done" has its last space at index 8, giving
				// "fw.bin" as the row's new text.
				String replText = responseText.substring(2, lastSpace);
				fmList.setStatus(ndx, DownloadList.SUCCESS, replText); //download succeeded
			}//end if not error
		}//end for selected items

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		return "All done.";
	}// end downloadSelections()

	/**
	 * Sends one "GFL" request and waits for it, then puts the returned rows into fmList. If the
	 * request fails, a sign-off message row is added; if no rows come back, a "No firmware found."
	 * row is shown. The result is also kept in m_rspFirmList.
	 */
	final Object refreshFirmList() {

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		TsmcServerResponse srListResponse = null;
		TsmcCommObject comm = new TsmcCommObject(server);
		comm.setCommand("GFL");

		Vector fpArgs = new Vector();
		fpArgs.add("Client=" + String.valueOf(m_nClientId));
		comm.setArgs(fpArgs);
		comm.setPollRate(1000);

		try {
			comm.start();
		} catch (Exception e) {
			System.out.println("comm.start message exception: "
					+ e.getMessage());
			e.printStackTrace();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			getGlassPane().setVisible(false);
		}

		while (comm.isDone() != true) {
			Thread.yield();
			repaint();
			try {
				Thread.sleep(1000);
			} catch (Exception ee) {
			}
		}
		dbList = new Vector();
		srListResponse = comm.getServerResponse();
		// The firmware names come from getDlgPane0 of the response, replacing the empty vector
		// created just above.
		dbList = srListResponse.getDlgPane0();
		m_rspFirmList = srListResponse;
		if (fmList != null) {
			// On error, the sign-off message is appended to whatever rows came back; since the
			// list is then non-empty, the branch below shows it again with those rows.
			if (srListResponse.isError()) {
				System.out
						.println("Error: " + srListResponse.getStatusText());
				dbList.add("Please sign off and reconnect as primary client.");
				fmList.setListData(dbList);
			}
			// An empty reply still leaves one row, so the list never shows blank and the
			// placeholder is always replaced.
			if (dbList.size() > 0) {
				fmList.setListData(dbList);
			}//end if rows exist
			else {
				dbList.add("No firmware found.");
				fmList.setListData(dbList);
			}//end if no rows

			fmList.repaint();
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));


		return "All done.";
	}// end refreshFirmList()

	/**
	 * Switches to the Summary tab; because the change listener acts only on index 1, this never
	 * starts a firmware refresh.
	 */
	public void selectMainTab() {
		infoPane.setSelectedIndex(0);
	}// end selectMainTab()

}//end class definition TsmcInfoFrame
