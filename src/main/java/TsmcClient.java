/*
 * Runs an applet that shows a splash panel while a background worker contacts the server, reads
 * the detected device list and builds a split pane. The left side holds a link and legend panel,
 * the device tree and a rescan button; the right side is a desktop of internal frames. Selecting a
 * tape (type 4) or jukebox (type 6) node opens a frame for that device. Options and rescan
 * requests go through doWork on a SwingWorker thread, which drives a TsmcCommObject and shows
 * progress; a successful rescan reloads the tree and rebuilds the info frame. ShutdownClient sends
 * a logout once, and stop and destroy wait on m_bWaitingForShutdown.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TsmcClient extends JApplet
{
	String m_sVersionInfo = "2.0.2";

	/**
	 * Holds the most recent background job; init, handleOptionsFrame and forceRescan each replace
	 * it with a new worker.
	 */
	SwingWorker worker;

	/**
	 * Recreated on every doWork call, so it only describes the latest server request.
	 */
	TsmcCommObject m_comm;

	/**
	 * Set in buildGui to the host with a fixed port suffix appended; every logout, help and
	 * command URL is built from it.
	 */
	String server;
	/**
	 * Taken from the HOST applet parameter, so it may be null; it is only passed on to info
	 * frames.
	 */
	String hostname;

	/**
	 * Array copied from the splash screen's vector; forceRescan replaces it and hands the new
	 * array to splitPane.updateDeviceList.
	 */
	TsmcDevice[] devices;

	/**
	 * Assigned by the splash screen; sent as the "Client=" argument of each command, as the logout
	 * query string and to every opened frame.
	 */
	int m_nClientId;
	/**
	 * CustomDesktopPane.setStatusFlag forwards status changes to the tree only while this is true.
	 */
	boolean m_bPrimary;

	TsmcSplitPane splitPane;
	JTree deviceTree;

	PanelWithBg titlePanel;
	TsmcLinkButton btnSummary = new TsmcLinkButton("Summary");
	TsmcLinkButton btnSignOff = new TsmcLinkButton("Sign Off");
	TsmcLinkButton btnOptions = new TsmcLinkButton("Options");
	TsmcLinkButton btnHelp = new TsmcLinkButton("Agent Help");
	TsmcLinkButton btnTsmcHelp = new TsmcLinkButton("TSMC Help");
	/**
	 * getIcons replaces this with a plain JButton wired to RescanAction before the split pane
	 * places it at the bottom of the left side.
	 */
	JButton btnRescan = new TsmcLinkButton("Force Rescan");

	/**
	 * Created in the TsmcSplitPane constructor; resetInfoFrame, closeAll and the actions all
	 * require it to exist.
	 */
	CustomDesktopPane rightPane;

	/**
	 * Filled by getIcons; the tree selection listener reads its "tape", "tapewm" and "juke" keys
	 * for frame icons.
	 */
	Hashtable m_treeIcons;
	boolean m_bUseLargeIcons = false;

	/**
	 * Tape colours are passed to jukebox frames when they open and to the options frame for
	 * editing.
	 */
	Color m_clrTest = new Color(0xfd, 0xda, 0x57);
	Color m_clrData = new Color(0x8d, 0xb0, 0xae);
	Color m_clrClean = new Color(0xd1, 0xce, 0xc8);

	/**
	 * Current option values; handleOptionsFrame overwrites them and sends serial, units and sim to
	 * the server as Com, Unit and Sim.
	 */
	String m_sLaf = "Metal";
	int m_nSerial = 2;
	int m_nUnits = 0;
	int m_nSim = 0;

	/**
	 * Written only by doWork for the "Rescan" task; forceRescan's finished step reads it to decide
	 * between reloading and showing an error.
	 */
	boolean m_bGoodRescan = false;
	/**
	 * handleOptionsFrame sets this before starting its worker so that the worker's finished step
	 * runs forceRescan.
	 */
	boolean m_bNeedsRescan = false;
	Color m_clrBlue = new Color(0x00,0x66,0x99);		
	private final int ICONHEIGHT  = 24;
	TsmcInfoFrame iframe;
	/**
	 * Once set, ShutdownClient does nothing, so a second stop, destroy or Sign Off sends no second
	 * logout.
	 */
	boolean m_bAlreadyShutdown = false;
	/**
	 * True only while a ShutdownClient call is in progress; stop and destroy poll it.
	 */
	boolean m_bWaitingForShutdown = false;
	JPanel splashPanel = null;
	/**
	 * Kept so OptionsAction can reuse a visible options frame instead of adding another to the
	 * desktop.
	 */
	TsmcOptionFrame m_optFrame = null;
	private boolean m_bOptionsOpen = false;

	/**
	 * Initialize client
	 */
	public void init()
	{
		// Initialize everything
		Container contentPane = getContentPane();
		// The content pane first shows only the splash panel; the worker's finished step clears it
		// and installs the split pane.
		contentPane.setLayout(new BorderLayout());
		contentPane.setBackground(Color.white);

		splashPanel = new JPanel();
		splashPanel.setBackground(Color.white);
		splashPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// Add logo
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(25, 5, 0, 5);

		// The logo is loaded from the classpath, so the image must be packaged under /img.
		ImageIcon logoIcon = new ImageIcon(getClass().getResource("/img/cpqlogo.gif"));
		JLabel lblLogo = new JLabel(logoIcon, SwingConstants.LEFT);
		splashPanel.add(lblLogo, c);
		splashPanel.add(Box.createVerticalStrut(15));
		// Add Title Label
		c.insets = new Insets(5, 25, 0, 25);
		// Row bookkeeping: the logo sits in row 0 and the title in row 1 spanning three rows, so
		// the progress bar goes to row 1+3 = 4 and the status label to row 5.
		c.gridy++;
		c.gridheight = 3;
		JComponent lblTitle = new JLabel("TSMC Client");
		lblTitle.setFont(new Font("Serif", Font.PLAIN, 35));
		lblTitle.setForeground(Color.black);
		splashPanel.add(lblTitle, c);
		splashPanel.add(Box.createVerticalStrut(15));
		// Add progress bar
		c.insets = new Insets(5, 35, 0, 35);
		c.gridy+= 3;
		c.gridheight = 1;
		// The bar and label are handed to the splash screen in buildGui, which reports connection
		// progress through them.
		JProgressBar bar = new JProgressBar();
		splashPanel.add(bar, c);
		// Add status message
		c.gridy++;
		JLabel lblStatus = new JLabel("Connecting to server...");
		splashPanel.add(lblStatus, c);
		
        contentPane.add(splashPanel, BorderLayout.NORTH);

		// construct runs buildGui off the event thread; finished can only install splitPane
		// because buildGui assigned it before returning.
		worker = new SwingWorker() {
		    public Object construct() {
		    	return buildGui(bar, lblStatus);
		    }
			public void finished() {
				contentPane.removeAll();
				contentPane.setLayout(new BorderLayout());
				contentPane.add(splitPane, BorderLayout.CENTER);
				contentPane.validate();
		    }
		};
		worker.start();
	}

	public Object buildGui(JProgressBar bar, JLabel lblStatus)
	{
		System.out.println("Client Version " + m_sVersionInfo);
		// A missing SERVER parameter falls back to a local default, one specific value is replaced
		// by "localhost", and the port suffix is then appended in every case.
		server = getParameter("SERVER");
		if(server == null) server = "127.0.0.1";
		else if (server.equals("192.192.192.192")) server = "localhost";
		server += ":2301";
		hostname = getParameter("HOST");

		System.out.println("Using server " + server);
		
		System.out.println("Showing splash screen.");
		// The splash screen performs the server handshake and device detection; its own window
		// stays hidden and it reports through the splash panel's bar and label.
		TsmcSplashScreen screen = new TsmcSplashScreen(server, true);
		screen.setDisplay(bar, lblStatus);
		screen.setVisible(false);
		// Must run before the TsmcSplitPane is built, since the split pane places btnRescan and
		// the selection listener reads m_treeIcons.
		getIcons();

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		System.out.println("Start waiting.");
		// Spins until the splash screen finishes; client id, primary status and device list are
		// only read after this point.
		while(screen.isBusy())
		{
		}
		System.out.println("Stop waiting.");

		m_nClientId = screen.getClientId();
		m_bPrimary = screen.isPrimaryClient();
		// A failed handshake only shows a dialog; the code continues with whatever device list the
		// splash screen returns.
		if(!screen.initSuccessful())
		{
			JOptionPane.showMessageDialog(new Frame(), "Initialization failed! If the server has " +
				"multiple IP addresses\nyou might need to connect to a different address.\n" +
				"Close all browser windows and connect again.",
       			"TsmcClient Error", JOptionPane.ERROR_MESSAGE);
		}
		Vector devVec = screen.getDeviceList();

		// An empty vector gives a zero-length array, which makes refreshTree show the "No devices
		// detected!" placeholder.
		int size = devVec.size();
		devices = new TsmcDevice[size];
		for(int i = 0; i < size; i++)
		{
			devices[i] = (TsmcDevice)devVec.get(i);
			System.out.println(devices[i].getPriVendor() + " " +
				devices[i].getPriProduct());
		}
		// The constructor also creates deviceTree, titlePanel and rightPane on this client, which
		// later steps depend on.
		splitPane = new TsmcSplitPane(this, devices);
		// Sets the divider 180 pixels from the left edge.
		splitPane.setDividerLocation(180);

		// Set cursor back to default
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		// Needs rightPane from the split pane constructor; passing true skips the primary status
		// comparison done on later resets.
		resetInfoFrame(hostname, devices, m_bPrimary, server, m_nClientId, true);
		screen.dispose();
		// The result string is not read by the worker's finished step.
		return "All done.";
	}

	/**
	 * Holds one status report: whether to execute, whether the step completed, a message, a device
	 * address, a test letter and a task number, all stored unchanged by the constructor.
	 */
	static class UpdateStatus {
		boolean bExec;
		boolean bUpdate;
		String status;
		String device;
		char task;
		int taskNumber;

		public UpdateStatus(boolean bExecute, boolean bCompleted,
							String message, String devAddress,
							char testLetter, int nTask) {
			status = message;
			bUpdate = bCompleted;
			bExec = bExecute;
			device = devAddress;
			task = testLetter;
			taskNumber = nTask;
		}

	}

	/**
	 * Nothing happens on start; all setup runs once in init and its worker.
	 */
	public void start()
	{
	}

	/**
	 * ShutdownClient clears the waiting flag before it returns, so this loop only waits when a
	 * shutdown started on another thread, such as Sign Off, is still running.
	 */
	public void stop()
	{
		ShutdownClient();
		while(m_bWaitingForShutdown)
		{
			try
			{
				Thread.sleep(100);
			}
			catch(Throwable t)
			{
				System.out.println(t.getMessage());
			}
		}
	}

	/**
	 * Same shutdown and wait sequence as stop, for when the applet is unloaded.
	 */
	public void destroy()
	{
		ShutdownClient();
		while(m_bWaitingForShutdown)
		{
			try
			{
				Thread.sleep(100);
			}
			catch(Throwable t)
			{
				System.out.println(t.getMessage());
			}
		}
	}

	/**
	 * Resizes through resize with a Dimension and revalidates, logging each call.
	 */
	public void setSize(int width, int height)
	{
		System.out.println("setSize");
		super.resize(new Dimension(width, height));
		validate();
	}

	/**
	 * Any exception is logged and the remaining steps are skipped, so m_treeIcons can stay null if
	 * creating the button fails; the return value is a constant.
	 */
	Object getIcons()
	{
		try
		{
			btnRescan = new JButton(new RescanAction(this));
			btnRescan.setIcon(new ImageIcon(getClass().getResource("/img/Refresh24.gif")));
			btnRescan.setText("Force Rescan");
			btnRescan.setBackground(m_clrBlue);
			btnRescan.setForeground(Color.white);
			m_treeIcons = makeIcons();
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
		System.out.println("done getting icons");
		return "All Done.";
	}

	/**
	 * Rescans refuse to start while a tool frame is running, and the button stays disabled from
	 * the confirmation until forceRescan's worker finishes or the user declines.
	 */
	static class RescanAction extends AbstractAction
	{
		private final TsmcClient client;
		public RescanAction(TsmcClient client)
		{
			super("Force Rescan");
			this.client = client;
		}
		public void actionPerformed(ActionEvent ae)
		{
			// hasToolsRunning checks every TsmcToolFrame on the desktop and stops at the first
			// running one.
			if(client.rightPane.hasToolsRunning())
			{
				JOptionPane.showMessageDialog(null, "All tests must be complete before the server forces a rescan." ,
					"Force Rescan", JOptionPane.ERROR_MESSAGE);
				return;
			}
			client.btnRescan.setEnabled(false);
			int n = JOptionPane.showConfirmDialog(null,
				"Are you sure you want to force the server to rescan all busses?",
				"Force Rescan",
				JOptionPane.YES_NO_OPTION);
			// Only Yes starts the rescan; No or closing the dialog re-enables the button.
			if(n != JOptionPane.YES_OPTION)
			{
				client.btnRescan.setEnabled(true);
				return;
			}
			client.forceRescan();
		}
	}

	/**
	 * Signs off through ShutdownClient, so pressing it again after a finished shutdown has no
	 * effect.
	 */
	static class ExitAction extends AbstractAction
	{
		private final TsmcClient client;
		public ExitAction(TsmcClient client)
		{
			super("Sign Off");
			this.client = client;
		}
		public void actionPerformed(ActionEvent ae)
		{
			client.ShutdownClient();
		}
	}

	/**
	 * Sends the logout request, then points the browser at the server's root page; both steps log
	 * or report their own failures, and the flags are updated afterwards either way.
	 */
	protected void ShutdownClient()
	{
		if(!m_bAlreadyShutdown)
		{
			m_bWaitingForShutdown = true;
			System.out.println("Signing off from server...");
			URL url = null;
			HttpURLConnection httpcon = null;
			InputStream is = null;
			String sLine = "";
			try
			{
				// Sign off this client by calling Logout
				url = new URL("http://" + server + "/tsmc/Logout?" + m_nClientId);

				httpcon = (HttpURLConnection) url.openConnection();
				httpcon.setDoInput(true);
				httpcon.setDoOutput(true);

				is = httpcon.getInputStream();
				BufferedReader r = new BufferedReader(new InputStreamReader(is));
				// Prints every response line until readLine returns null; that final null is
				// printed too before the loop ends.
				while(sLine != null)
				{
					sLine = r.readLine();
					System.out.println(sLine);
				}
				httpcon.disconnect();
				is.close();
			}
			catch(Throwable t)
			{
				System.out.println("Logout: " + t.getClass().getName() + " error: " + t.getMessage());
				if(httpcon != null) httpcon.disconnect();
			}
			try
			{
				// showDocument with one argument replaces the page that holds the applet.
				getAppletContext().showDocument(new URL("http://" + server));
			}
			catch(Throwable t)
			{
				JOptionPane.showMessageDialog(new Frame(), "Error closing window:" + t.getMessage(),
					"Error Closing Window", JOptionPane.ERROR_MESSAGE);
			}
			// end Logout
			m_bWaitingForShutdown = false;
			m_bAlreadyShutdown = true;
		}
	}

	/**
	 * Opens the options frame inside the desktop, refusing while a tool frame runs, and loads the
	 * client's current settings into it each time.
	 */
	static class OptionsAction extends AbstractAction
	{
		private final TsmcClient client;
		public OptionsAction(TsmcClient client)
		{
			super("Options");
			this.client = client;
		}
		public void actionPerformed(ActionEvent ae)
		{
			boolean bNewOptFrame = false;

			if(client.rightPane.hasToolsRunning())
			{
				JOptionPane.showMessageDialog(null, "All tests must be complete before the server forces a rescan." ,
					"Force Rescan", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Clearing the tree selection lets the same device node fire a selection event again
			// later.
			client.deviceTree.clearSelection();
			// A new frame is made when none exists or the old one is hidden; the open flag is
			// reset so the new frame is added to the desktop below.
			if(client.m_optFrame == null) bNewOptFrame = true;
			else
			{
				if(!client.m_optFrame.isVisible()) bNewOptFrame = true;
			}

			if(bNewOptFrame)
			{
				client.m_optFrame = new TsmcOptionFrame(client, null);
				client.m_bOptionsOpen = false;
			}
			// Settings are pushed on every press, so a reused frame shows the values last accepted
			// by handleOptionsFrame.
			client.m_optFrame.useLargeIcons(client.m_bUseLargeIcons);
			client.m_optFrame.setTapeColors(client.m_clrTest, client.m_clrData,
				client.m_clrClean, true);
			client.m_optFrame.setLaf(client.m_sLaf, true);
			client.m_optFrame.setSerialPort(client.m_nSerial, true);
			client.m_optFrame.setUnits(client.m_nUnits, true);
			client.m_optFrame.setSim(client.m_nSim, true);

			// True only after an earlier press added this same frame, so only the
			// raise-and-validate path runs.
			if(client.m_bOptionsOpen)
			{
				// Already open
				client.m_optFrame.toFront();
				client.rightPane.validate();
			}
			else
			{
				// Open it
				client.m_optFrame.setVisible(false);
				client.m_optFrame.drawDialog();
				client.rightPane.add(client.m_optFrame);
				try
				{
					// Maximizing first and then disabling maximize keeps the frame filling the
					// desktop; a veto is only logged.
					client.m_optFrame.setMaximum(true);
					client.m_optFrame.setMaximizable(false);
				}
				catch(Throwable t)
				{
					System.out.println("Cannot maximize window:\n" + t.getMessage());
				}
				client.m_optFrame.toFront();
				client.m_optFrame.setVisible(true);
				client.rightPane.validate();
				client.m_bOptionsOpen = true;
			}
		}
	}

	/**
	 * Called with the user's new settings. It stores them, sends Unit, Com and Sim to the server
	 * with SSO, and then forces a rescan.
	 */
	public void handleOptionsFrame(boolean bUseLargeIcons, Color clrTest,
		Color clrData, Color clrClean, String sLaf, int nSerial,
		int nUnits, int nSim)
	{
		// Example: with the default values the vector holds "Unit=0", "Com=2" and "Sim=0", and
		// doWork appends "Client=" plus the client id before sending SSO.
		System.out.println("** handling options **");
		m_bNeedsRescan = false;
		m_bUseLargeIcons = bUseLargeIcons;
		m_clrTest = clrTest;
		m_clrData = clrData;
		m_clrClean = clrClean;
		m_sLaf = sLaf;
		m_nSerial = nSerial;
		m_nUnits = nUnits;
		// Set before the worker starts, so finished always runs forceRescan, even when the SSO
		// request failed, because doWork reports no result for Options.
		m_bNeedsRescan = true;
		m_nSim = nSim;
		Vector v = new Vector();
		v.add("Unit=" + m_nUnits);
		v.add("Com=" + m_nSerial);
		v.add("Sim=" + m_nSim);
		// doWork blocks while polling, so it runs in construct; forceRescan runs from finished
		// after the SSO exchange has ended.
		worker = new SwingWorker() {
		    public Object construct() {
				return doWork("Options", v);
		    }
    		public void finished() {
				if(m_bNeedsRescan)
				{
					forceRescan();
				}
		    }
		};
		worker.start();
	}

	/**
	 * Opens the agent help page from the same server in a new browser window; a bad URL or context
	 * failure shows an error dialog.
	 */
	static class HmmdHelpAction extends AbstractAction
	{
		private final TsmcClient client;
		public HmmdHelpAction(TsmcClient client)
		{
			super("Agent Help");
			this.client = client;
		}
		public void actionPerformed(ActionEvent ae)
		{
			try
			{
				client.getAppletContext().showDocument(new URL("http://" + client.server +
					"/WEBAGENT/HELP/FINDHELP.TPL"), "_blank");
			}
			catch(Throwable t)
			{
				JOptionPane.showMessageDialog(new Frame(), "Cannot open agent help:\n" + t.getMessage(),
					"Help Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Opens the client help index from the same server in a new browser window, reporting failures
	 * in a dialog.
	 */
	static class TsmcHelpAction extends AbstractAction
	{
		private final TsmcClient client;
		public TsmcHelpAction(TsmcClient client)
		{
			super("Tsmc Help");
			this.client = client;
		}
		public void actionPerformed(ActionEvent ae)
		{
			try
			{
				client.getAppletContext().showDocument(new URL("http://" + client.server +
					"/tsmc/help/index.htm"), "_blank");
			}
			catch(Throwable t)
			{
				JOptionPane.showMessageDialog(new Frame(), "Cannot open agent help:\n" + t.getMessage(),
					"Help Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Brings the info frame forward on its main tab and clears the tree selection so the same
	 * device can be reselected.
	 */
	static class SummaryAction extends AbstractAction
	{
		private final TsmcClient client;
		public SummaryAction(TsmcClient client)
		{
			super("Summary");
			this.client = client;
		}
		public void actionPerformed(ActionEvent ae)
		{
			client.iframe.toFront();
			client.iframe.selectMainTab();
			client.deviceTree.clearSelection();
		}
	}

	/**
	 * Delegates to closeAll, which disposes every frame that is not iconified and is not the info
	 * frame.
	 */
	static class CloseAllAction extends AbstractAction
	{
		private final TsmcClient client;
		public CloseAllAction(TsmcClient client)
		{
			super("Minimize All");
			this.client = client;
		}
		public void actionPerformed(ActionEvent ae)
		{
			client.rightPane.closeAll();
		}
	}

	/**
	 * Returns a key-to-icon map; if loading fails, the icons added before the failure are still
	 * returned and the error is logged.
	 */
	private Hashtable makeIcons()
	{
		Hashtable result = new Hashtable();
		String sProto = "http://" + this.server;
		try
		{
			System.out.println("Hashing device tree graphics...");
			// The computer icon comes from the Metal look and feel factory; the others are loaded
			// from /img on the classpath.
			result.put("computer", MetalIconFactory.getTreeComputerIcon());
			result.put("chip", new ImageIcon(getClass().getResource("/img/chiplg.gif")));
			result.put("hdd", new ImageIcon(getClass().getResource("/img/hddlg.gif")));
			result.put("optical", new ImageIcon(getClass().getResource("/img/opticallg.gif")));
			result.put("network", new ImageIcon(getClass().getResource("/img/networklg.gif")));
			result.put("tape", new ImageIcon(getClass().getResource("/img/tapelg.gif")));
			result.put("tapewm", new ImageIcon(getClass().getResource("/img/tapewmlg.gif")));
			result.put("bridge", new ImageIcon(getClass().getResource("/img/bridgelg.gif")));
			result.put("juke", new ImageIcon(getClass().getResource("/img/jukelg.gif")));
		}
		catch(Throwable t)
		{
			System.out.println(t);
		}
		return result;
	}

	//**************************************************************************************//
	//                                     InnerClasses                                     //
	//**************************************************************************************//

	static class CustomDesktopPane extends JDesktopPane
	{
		private int xoffset;
		private int yoffset;
		private int w;
		private int h;
		private final TsmcClient client;

		/**
		 * Desktop that hosts the info, options, tape, jukebox and tool frames and forwards device
		 * status and updates to the client's split pane.
		 */
		public CustomDesktopPane(TsmcClient client)
		{
			this.client = client;
			xoffset = 20;
			yoffset = 20;
			w = 250;
			h = 350;
			setBackground(Color.white);
		}

		/**
		 * Iconified frames and the TsmcInfoFrame are kept; a failed dispose is logged and the loop
		 * moves on to the next frame.
		 */
		public void closeAll()
		{
			JInternalFrame[] arr = getAllFrames();
			for(int i = 0; i < arr.length; i++)
			{
				if(!arr[i].isIcon() && !(arr[i] instanceof TsmcInfoFrame))
				{
					try
					{
						arr[i].dispose();
					}
					catch(Throwable t)
					{
						System.out.println("Cannot close window: " + t.getMessage());
						continue;
					}
				}
			}
		}

		/**
		 * Matches when the address appears anywhere in a frame's title and returns the first such
		 * frame in getAllFrames order, or null when none matches.
		 */
		public JInternalFrame findOpen(String address)
		{
			boolean bFound = false;
			int i = 0;
			JInternalFrame[] arr = getAllFrames();
			while(!bFound && i < arr.length)
			{
				if(arr[i].getTitle().indexOf(address) != -1) bFound = true;
				else i++;
			}
			if(bFound) return arr[i];
			else return null;
		}

		/**
		 * Status changes from frames reach the tree only on the primary client; on a secondary
		 * client they are dropped.
		 */
		public void setStatusFlag(TsmcDevice sd, int nFlag)
		{
			if(client.m_bPrimary)
			{
				client.splitPane.setStatusFlag(sd, nFlag);
			}
		}

		public void updateDevWith(TsmcDevice thisDev, TsmcDevice that)
		{
			client.splitPane.updateDevWith(thisDev, that);
		}

		/**
		 * Returns false on an empty desktop and true as soon as one running TsmcToolFrame is
		 * found.
		 */
		public boolean hasToolsRunning()
		{
			JInternalFrame[] arr = getAllFrames();
			boolean bTools = false;
			int i = 0;
			while(!bTools && i < arr.length)
			{
				if(arr[i] instanceof TsmcToolFrame)
				{
					if(((TsmcToolFrame)arr[i]).isRunning()) bTools = true;
				}
				i++;
			}
			return bTools;
		}

		/**
		 * Does nothing when the status is unchanged; otherwise it stores the new status and
		 * replaces the info frame using the client's stored host, devices, server and id.
		 */
		public void setPrimaryStatus(boolean bPrimary)
		{
			System.out.println("Set primary to " + bPrimary);
			if(bPrimary == client.m_bPrimary) return;
			client.m_bPrimary = bPrimary;
			if(client.iframe != null) client.iframe.dispose();
			client.iframe = new TsmcInfoFrame(client.hostname, client.devices,
				client.m_bPrimary, client.server, client.m_nClientId);
			client.iframe.setVisible(true);
			client.iframe.pack();
			client.rightPane.add(client.iframe);
			try
			{
				client.iframe.setMaximum(true);
				client.iframe.setMaximizable(false);
			}
			catch(PropertyVetoException pve)
			{
				System.out.println(pve.getMessage());
			}
		}

	}

	/**
	 * Builds the whole working area: the left component stacks title and link panel, device tree
	 * and rescan button, and the right component is the desktop; the constructor stores
	 * deviceTree, titlePanel and rightPane on the client.
	 */
	static class TsmcSplitPane extends JSplitPane
	{
		/**
		 * Starts as the array passed in and is replaced by updateDeviceList; updateDevWith and
		 * refreshTree read it.
		 */
		private TsmcDevice[] m_devices;
		final TsmcClient client;

		public TsmcSplitPane(TsmcClient client, TsmcDevice[] ad)
		{
			// Horizontal split with continuous layout, so components are redrawn while the divider
			// is dragged.
			super(JSplitPane.HORIZONTAL_SPLIT, true);
			this.client = client;
			setOneTouchExpandable(true);

			m_devices = ad;
			// The tree model comes from refreshTree, so m_devices must be set before this call.
			client.deviceTree = new JTree(refreshTree())
			{
				ImageIcon image = new ImageIcon(getClass().getResource("/img/treebg.gif"));
				public void paint (Graphics g)
				{
					// Tile the background image behind the tree
					Dimension d = getSize();
					// Tiles the image across the tree; for example, a 50x50 image on a 180x120
					// tree is drawn at x 0, 50, 100, 150 and y 0, 50, 100, which is twelve tiles,
					// and super.paint then draws the tree over them.
					for (int x = 0; x < d.width; x += image.getIconWidth())
					{
						for (int y = 0; y < d.height; y += image.getIconHeight())
						{
							g.drawImage(image.getImage(), x, y, null, null);
						}
					}
					super.paint(g);
				}
			};
			client.deviceTree.addMouseMotionListener(new MouseMotionListener()
			{
				public void mouseMoved(MouseEvent me)
				{
					// setCursor here belongs to the enclosing split pane, not the tree; the hand
					// cursor marks nodes that selection can open.
					int selRow = client.deviceTree.getRowForLocation(me.getX(), me.getY());
					if(selRow != -1)
					{
						TreePath path = client.deviceTree.getPathForRow(selRow);
						TsmcDeviceNode treeNode = null;
						if(path != null)
						{
							Object node = path.getLastPathComponent();
							if(node instanceof TsmcDeviceNode)
								treeNode = (TsmcDeviceNode)node;
						}
						// A row whose node is not a TsmcDeviceNode leaves the cursor as it was.
						if (treeNode != null)
						{
							int nDevType = treeNode.getDevType();
							// Tape drives (4) and jukeboxes (6) can be opened
							if(nDevType == 4 || nDevType == 6)
							{
								setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
							}
							else setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					}
					else
					{
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
					me.consume();
				}

				public void mouseDragged(MouseEvent me)
				{
				}

			});
			
			// Non-opaque so the tiled background shows; hiding the root makes each top-level
			// device appear as its own root with a handle.
			client.deviceTree.setOpaque(false);
			client.deviceTree.setRootVisible(false);
			client.deviceTree.setShowsRootHandles(true);
			// A separate icon map from m_treeIcons is built here and stored as a client property.
			client.deviceTree.putClientProperty("JTree.icons", client.makeIcons());
			client.deviceTree.setCellRenderer(new TsmcNodeRenderer());
			
			Font hdrFont = new Font("SansSerif", Font.BOLD, 11);
			Font smallFont = new Font("SansSerif", Font.BOLD, 9);
			
			client.titlePanel = new PanelWithBg();
			client.titlePanel.setBackgroundImage(new ImageIcon(getClass().getResource("/img/webbum.gif")));
			client.titlePanel.setBackground(client.m_clrBlue);

			// Rows: title 0, version 1, spacer 2, Summary and Sign Off 3, Options and Agent Help
			// 4, TSMC Help 5, legend header 6, then legend pairs 7 to 9 and the device header 10.
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			client.titlePanel.setLayout(gbl);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			// REMAINDER makes the title, version and spacer each take a full row.
			gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.insets = new Insets(0,0,0,0);
			JComponent lblTitle = new JLabel("Acme TSMC", SwingConstants.CENTER);
			lblTitle.setFont(new Font("Serif", Font.PLAIN, 20));
			lblTitle.setOpaque(false);
			lblTitle.setForeground(client.m_clrBlue);
			client.titlePanel.add(lblTitle, gbc);

			JComponent lblVersion = new JLabel("VERSION " + client.m_sVersionInfo, SwingConstants.CENTER);
			lblVersion.setFont(smallFont);
			lblVersion.setOpaque(false);
			lblVersion.setForeground(client.m_clrBlue);
			gbc.gridy++;
			client.titlePanel.add(lblVersion, gbc);

			gbc.gridy++;
			client.titlePanel.add(Box.createVerticalStrut(10), gbc);

			client.btnSummary.setFont(hdrFont);
			client.btnSummary.setForeground(client.m_clrBlue);
			client.btnSummary.setOpaque(false);
			client.btnSummary.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
			client.btnSummary.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			client.btnSummary.addActionListener(new SummaryAction(client));
			client.btnSummary.setPreferredSize(new Dimension(80, 14));
			client.btnSummary.setMaximumSize(new Dimension(80, 14));
			gbc.gridy++;
			// Width 1 puts Summary in column 0 so Sign Off can take column 1 of the same row.
			gbc.gridwidth = 1;
			client.titlePanel.add(client.btnSummary, gbc);
			
			client.btnSignOff.setFont(hdrFont);
			client.btnSignOff.setForeground(client.m_clrBlue);
			client.btnSignOff.setOpaque(false);
			client.btnSignOff.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
			client.btnSignOff.addActionListener(new ExitAction(client));
			client.btnSignOff.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			client.btnSignOff.setPreferredSize(new Dimension(80, 14));
			client.btnSignOff.setMaximumSize(new Dimension(40, 14));
			gbc.gridx = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
			client.titlePanel.add(client.btnSignOff, gbc);

			gbc.gridy++;
			client.btnOptions.setFont(hdrFont);
			client.btnOptions.setForeground(client.m_clrBlue);
			client.btnOptions.setOpaque(false);
			client.btnOptions.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
			client.btnOptions.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			client.btnOptions.addActionListener(new OptionsAction(client));
			client.btnOptions.setPreferredSize(new Dimension(80, 14));
			client.btnOptions.setMaximumSize(new Dimension(80, 14));
			gbc.gridx = 0;
			gbc.gridwidth = 1;
			client.titlePanel.add(client.btnOptions, gbc);

			client.btnHelp.setFont(hdrFont);
			client.btnHelp.setForeground(client.m_clrBlue);
			client.btnHelp.setOpaque(false);
			client.btnHelp.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
			client.btnHelp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			client.btnHelp.addActionListener(new HmmdHelpAction(client));
			client.btnHelp.setPreferredSize(new Dimension(80, 14));
			client.btnHelp.setMaximumSize(new Dimension(80, 14));
			gbc.gridx = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
			client.titlePanel.add(client.btnHelp, gbc);

			client.btnTsmcHelp.setFont(hdrFont);
			client.btnTsmcHelp.setForeground(client.m_clrBlue);
			client.btnTsmcHelp.setOpaque(false);
			client.btnTsmcHelp.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
			client.btnTsmcHelp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			client.btnTsmcHelp.addActionListener(new TsmcHelpAction(client));
			client.btnTsmcHelp.setPreferredSize(new Dimension(80, 14));
			client.btnTsmcHelp.setMaximumSize(new Dimension(80, 14));
			// gridwidth is still REMAINDER from Agent Help, so TSMC Help spans all of row 5.
			gbc.gridx = 0;
			gbc.gridy++;
			client.titlePanel.add(client.btnTsmcHelp, gbc);

			JComponent lblLegend = new JLabel("L E G E N D", SwingConstants.CENTER);
			lblLegend.setFont(smallFont);
			lblLegend.setForeground(Color.white);
			lblLegend.setBackground(client.m_clrBlue);
			lblLegend.setOpaque(true);
			gbc.gridx = 0;
			gbc.gridy++;
			// The top inset of 10 separates the legend header from the links above it.
			gbc.insets = new Insets(10, 0,0,0);
			client.titlePanel.add(lblLegend, gbc);

			JLabel lblPassed = new JLabel("Passed");
			lblPassed.setIcon(new ImageIcon(getClass().getResource("/img/leg_grn.gif")));
			lblPassed.setFont(smallFont);
			lblPassed.setForeground(client.m_clrBlue);
			lblPassed.setOpaque(false);
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.insets = new Insets(2, 10, 0, 0);
			gbc.gridwidth = 1;
			client.titlePanel.add(lblPassed, gbc);

			JLabel lblUnknown = new JLabel("Unknown");
			lblUnknown.setIcon(new ImageIcon(getClass().getResource("/img/leg_blu.gif")));
			lblUnknown.setFont(smallFont);
			lblUnknown.setForeground(client.m_clrBlue);
			lblUnknown.setOpaque(false);
			gbc.gridx = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(2, 3, 0, 0);
			client.titlePanel.add(lblUnknown, gbc);

			JLabel lblRunning = new JLabel("Running");
			lblRunning.setIcon(new ImageIcon(getClass().getResource("/img/leg_org.gif")));
			lblRunning.setFont(smallFont);
			lblRunning.setForeground(client.m_clrBlue);
			lblRunning.setOpaque(false);
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.gridwidth = 1;
			gbc.insets = new Insets(2, 10, 0, 0);
			client.titlePanel.add(lblRunning, gbc);

			JLabel lblFailed = new JLabel("Failed");
			lblFailed.setIcon(new ImageIcon(getClass().getResource("/img/leg_red.gif")));
			lblFailed.setFont(smallFont);
			lblFailed.setForeground(client.m_clrBlue);
			lblFailed.setOpaque(false);
			gbc.gridx = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(2, 3, 0, 0);
			client.titlePanel.add(lblFailed, gbc);

			JComponent lblNone = new JLabel("(No Indicator)", SwingConstants.RIGHT);
			lblNone.setFont(smallFont);
			lblNone.setForeground(client.m_clrBlue);
			lblNone.setOpaque(false);
			gbc.gridx = 0;
			gbc.gridwidth = 1;
			gbc.gridy++;
			gbc.insets = new Insets(2, 10, 0, 3);
			client.titlePanel.add(lblNone, gbc);

			JComponent lblNotSelected = new JLabel("Not yet selected");
			lblNotSelected.setFont(smallFont);
			lblNotSelected.setForeground(client.m_clrBlue);
			lblNotSelected.setOpaque(false);
			gbc.gridx = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(2, 3, 0, 0);
			client.titlePanel.add(lblNotSelected, gbc);

			JComponent lblDevices = new JLabel("Detected Devices", SwingConstants.CENTER);
			lblDevices.setFont(hdrFont);
			lblDevices.setForeground(Color.white);
			lblDevices.setBackground(client.m_clrBlue);
			lblDevices.setOpaque(true);
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.insets = new Insets(15, 0, 0, 0);
			client.titlePanel.add(lblDevices, gbc);

			// Created before the left and right components are assembled; resetInfoFrame later
			// adds the info frame to it.
			client.rightPane = new CustomDesktopPane(client);

			JPanel leftPane = new JPanel();
			leftPane.setLayout(new BorderLayout());
			
			// UIManager defaults affect scroll bars created after this call, including the three
			// scroll panes below.
			UIManager.put("ScrollBar.thumb", client.m_clrBlue);
			// Scroll panes without bars act as bordered containers for the title panel and the
			// rescan button.
			JScrollPane pane = new JScrollPane(client.titlePanel,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			leftPane.add(pane, BorderLayout.NORTH);
			pane = new JScrollPane(client.deviceTree);
			leftPane.add(pane, BorderLayout.CENTER);
			JScrollPane scroll = new JScrollPane(client.btnRescan,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			// The rescan strip has a fixed height of 34 pixels at the bottom of the left side.
			scroll.setPreferredSize(new Dimension(140,34));
			scroll.setMaximumSize(new Dimension(1000,34));
			leftPane.add(scroll, BorderLayout.SOUTH);
			this.setLeftComponent(leftPane);
			pane = new JScrollPane(client.rightPane);
			this.setRightComponent(pane);
			
			client.deviceTree.addTreeExpansionListener(new TsmcClientTreeExpansionListener());
			client.deviceTree.addTreeSelectionListener(
				new TreeSelectionListener()
				{
					// Shows a wait cursor on the glass pane while a frame opens; every exit path
					// must hide the glass pane and restore the default cursor again.
					public void valueChanged(TreeSelectionEvent e)
					{
						TreePath selPath = client.deviceTree.getSelectionModel().getSelectionPath();
						Object node = null;
						TsmcDeviceNode treeNode = null;

						client.getGlassPane().setVisible(true);
						client.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						if(selPath != null)
						{
							node = selPath.getLastPathComponent();
							if(!(node instanceof TsmcDeviceNode))
							{
								client.getGlassPane().setVisible(false);
								client.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								// Non-device nodes, such as placeholder entries, open nothing.
								return; // It's probably the root node labeled "DETECTED DEVICES"
							}
							treeNode = (TsmcDeviceNode)node;
							treeNode.setOpen(true);
							TsmcDevice thisDev = treeNode.getDevice();
							// A frame whose title contains the device address is raised, together
							// with its child dialog, instead of opening a second frame.
							JInternalFrame frm = client.rightPane.findOpen(thisDev.getAddressString());
							if(frm != null)
							{
								frm.toFront();
								if(frm instanceof TsmcToolFrame)
								{
									JInternalFrame testFrm = ((TsmcToolFrame)frm).childDialog();
									if(testFrm != null)
										testFrm.toFront();
								}
								client.getGlassPane().setVisible(false);
								client.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								return; // Window already open
							}
							String sTitle = "";
							// Only types 4 (tape) and 6 (jukebox) open a frame; any other device
							// type just restores the cursor.
							if(thisDev.getDevType() == 4)
							{
								TsmcTapeFrame tf = new TsmcTapeFrame(client.server, thisDev);
								// When capacity, vendor and media type are all "Unknown" the plain
								// tape icon is used, otherwise the "tapewm" icon.
								String sMedia = thisDev.getMediaCap() + thisDev.getMediaVendor();
								String sType = sMedia + thisDev.getMediaType();
								if(sType.equals("UnknownUnknownUnknown"))
									tf.setFrameIcon((ImageIcon)client.m_treeIcons.get("tape"));
								else
									tf.setFrameIcon((ImageIcon)client.m_treeIcons.get("tapewm"));
								tf.setClientId(client.m_nClientId);
								tf.setVisible(true);
								tf.pack();
								client.rightPane.add(tf);
								try
								{
									// Each new frame fills the desktop and cannot be resized by
									// maximize.
									tf.setMaximum(true);
									tf.setMaximizable(false);
								}
								catch(PropertyVetoException pve)
								{
									System.out.println(pve.getMessage());
								}
								tf.toFront();
							}
							else if(thisDev.getDevType() == 6)
							{
								TsmcJukeFrame jukeFrame = new TsmcJukeFrame(client.server, thisDev);
								jukeFrame.setFrameIcon((ImageIcon)client.m_treeIcons.get("juke"));
								// Colours are read when the frame opens, so later option changes
								// reach only frames opened afterwards.
								jukeFrame.setTapeColors(client.m_clrTest, client.m_clrData, client.m_clrClean);
								jukeFrame.setClientId(client.m_nClientId);
								jukeFrame.setVisible(true);
								jukeFrame.pack();
								client.rightPane.add(jukeFrame);
								try
								{
									jukeFrame.setMaximum(true);
									jukeFrame.setMaximizable(false);
								}
								catch(PropertyVetoException pve)
								{
									System.out.println(pve.getMessage());
									client.getGlassPane().setVisible(false);
									client.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								}
								jukeFrame.toFront();
							}
						}
						client.getGlassPane().setVisible(false);
						client.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			);

		} // end constructor

		/**
		 * With zero devices both root and child carry the message, so one visible row remains even
		 * though the root is hidden.
		 */
		public DefaultMutableTreeNode refreshTree()
		{
			DefaultMutableTreeNode root;

			if (m_devices.length > 0)
			{
				root = new DefaultMutableTreeNode("DETECTED DEVICES");
				createNodes(root);
			}
			else
			{
				root = new DefaultMutableTreeNode("No devices detected!");
				root.add(new DefaultMutableTreeNode("No devices detected!"));
			}

			return root;
		} // end refreshTree

		/**
		 * One pass that relies on list order: a parent with children starts a group, child devices
		 * join the most recent parent, and everything else goes under the root. Example: [A
		 * (parent with 2 children), a1, a2, B] gives root{A{a1, a2}, B}; a child seen before any
		 * parent becomes a leaf under root.
		 */
		private void createNodes(DefaultMutableTreeNode root)
		{
			DefaultMutableTreeNode parent = null;
			DefaultMutableTreeNode child = null;
			TsmcDeviceNode treeNode = null;

			if(m_devices != null) for(int i = 0; i < m_devices.length; i++)
			{
				System.out.println(m_devices[i].toStringExt());
				if(m_devices[i].isParent() && m_devices[i].enumChildren() > 0)
				{
					// New parent
					parent = new TsmcDeviceNode(m_devices[i]);
					root.add(parent);
				}
				else if(m_devices[i].isChild() && parent != null)
				{
					// Add to current parent
					treeNode = new TsmcDeviceNode(m_devices[i]);
					parent.add(treeNode);
				}
				else
				{
					child = new TsmcDeviceNode(m_devices[i]);
					// Marked as not allowing children, so nothing can be attached to this node.
					child.setAllowsChildren(false);
					// Add directly to root
					root.add(child);
				}
			}
			else
			{
				root.add(new DefaultMutableTreeNode("No devices detected."));
			}
		}

		/**
		 * Registered on the tree; both callbacks are empty, so expanding or collapsing has no side
		 * effect.
		 */
		class TsmcClientTreeExpansionListener implements TreeExpansionListener
		{
			// Required by TreeExpansionListener interface.
			public void treeExpanded(TreeExpansionEvent e)
			{
			}

			// Required by TreeExpansionListener interface.
			public void treeCollapsed(TreeExpansionEvent e)
			{
			}
		}

		/**
		 * Replaces the device array and rebuilds the whole model root, so the tree reflects
		 * exactly the new list.
		 */
		public void updateDeviceList(TsmcDevice[] devices)
		{

			DefaultTreeModel model = (DefaultTreeModel)client.deviceTree.getModel();
			m_devices = devices;
			model.setRoot(refreshTree());
			model.reload();
			client.deviceTree.repaint();
		}

		/**
		 * Matches a tree node to the device by toString() and sets its status. The walk ends at
		 * the root, which depthFirstEnumeration returns last and which is no device node.
		 */
		public void setStatusFlag(TsmcDevice staDevice, int nFlag)
		{
			boolean bFound = false;
			Enumeration e = ((DefaultMutableTreeNode)(client.deviceTree.getModel().
				getRoot())).depthFirstEnumeration();
			Object oTreeNode = e.nextElement();
			// Skips one leading non-device node, the placeholder of an empty tree.
			if(!(oTreeNode instanceof TsmcDeviceNode)) oTreeNode = e.nextElement();
			// Depth-first order visits children before their parent; the first node whose toString
			// matches wins and the walk stops there.
			while(!bFound && oTreeNode instanceof TsmcDeviceNode)
			{
				TsmcDeviceNode tdn = (TsmcDeviceNode)oTreeNode;
				if((tdn.toString()).equals(staDevice.toString()))
				{
					bFound = true;
					tdn.setStatus(nFlag);
				}
				else oTreeNode = e.nextElement();
			}
			// Repaints only on a match, so an unknown device changes nothing on screen.
			if(bFound) client.deviceTree.repaint();
		}

		/**
		 * Searches top-level devices and, for parents, one level of their child vectors, updating
		 * the first match by toString. Example: when thisDev is the second child of m_devices[0],
		 * index k goes from 0 to 1, the match sets bFound and i stays 0.
		 */
		public void updateDevWith(TsmcDevice thisDev, TsmcDevice that)
		{
			boolean bFound = false;
			boolean bChildFound = false;
			int i = 0;
			int j = m_devices.length;

			while(i < j && !bFound)
			{
				if((m_devices[i].toString()).equals(thisDev.toString()))
				{
					m_devices[i].updateWith(that);
					bFound = true;
				}
				else if(m_devices[i].isParent())
				{
					bChildFound = false;
					Vector v = m_devices[i].getChildren();
					int k = 0;
					int l = v.size();
					while(k < l && !bChildFound)
					{
						TsmcDevice tempDevice = (TsmcDevice)v.get(k);
						if((tempDevice.toString()).equals(thisDev.toString()))
						{
							tempDevice.updateWith(that);
							bChildFound = true;
							bFound = true;
						}
						else k++;
					}
					// i advances only when this parent's children held no match; a match ends the
					// outer loop through bFound.
					if(!bFound && !bChildFound) i++;
				}
				else i++;
			}

			if(!bFound) System.out.println("Device not found; update failed.");
			else client.deviceTree.repaint();
		}

		public TsmcDevice[] getDevices()
		{
			return m_devices;
		}

	} // end Inner Class TsmcSplitPane

	/**
	 * Sends one command and polls it once a second, updating a ProgressMonitor only when the
	 * progress value or note changes; the loop ends when the comm object is done, reports task id
	 * 0, or reports an error.
	 */
	public Object doWork(String task, Vector args)
	{
		String szNote = "";
		// Starting values lie outside real readings (900 is above the monitor's 0 to 100 range),
		// so the first poll always updates the dialog.
		String szOldNote = "OldStatusText";
		int nProgress = 0;
		int nOldProgress = 900;
		int nSleeper = 1000;
		ProgressMonitor dlgProgress = new ProgressMonitor(getContentPane(),
			"Communicating with Server", "Starting communication...",
			0, 100);

		// The monitor pops up after 90 ms, so even short exchanges show it.
		dlgProgress.setMillisToPopup(90);
		
		m_comm = new TsmcCommObject(this.server);
		Vector sendToServer = new Vector();
		int nTaskId = 0;

		if(task.equalsIgnoreCase("Options"))
		{
			m_comm.setCommand("SSO");
			// Example: Options with the default values sends SSO with "Unit=0", "Com=2", "Sim=0",
			// then "Client=" plus the id; Rescan sends RSN with only the client argument, so its
			// null args are never read.
			sendToServer.addAll(args);
		}
		else if(task.equalsIgnoreCase("Rescan"))
		{
			m_comm.setCommand("RSN");
		}
		else System.out.println("unknown request: " + task);

		sendToServer.add("Client=" + m_nClientId);
		m_comm.setArgs(sendToServer);
		m_comm.setPollRate(nSleeper);

		m_comm.start();
		while(!m_comm.isDone())
		{
			boolean bAllDone = false;
			nProgress = m_comm.getStatusInt();
			szNote = m_comm.getStatusText();
			if(nProgress != nOldProgress || !szNote.equals(szOldNote))
			{
				dlgProgress.setProgress(nProgress);
				dlgProgress.setNote(szNote);
			}
			nOldProgress = nProgress;
			szOldNote = szNote;
			Thread.yield();
			repaint();
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception e) {}
			// Read after the one-second sleep; a task id of 0 ends polling even if isDone is still
			// false.
			nTaskId = m_comm.getTaskId();
			if(nTaskId != 0) System.out.println("Starting task " + nTaskId);
			else
			{
				bAllDone = true;
			}

			if(m_comm.hasError()) bAllDone = true;
			if(bAllDone) break;
		}
		// Only the "Rescan" task records its outcome; forceRescan reads this flag in its finished
		// step.
		if(task.equals("Rescan")) m_bGoodRescan = !m_comm.hasError();
		szNote = m_comm.getStatusText();
		// Setting progress to the maximum closes the ProgressMonitor.
		dlgProgress.setProgress(100);
		dlgProgress.setNote(szNote);
		return "All Done";
	}

	/**
	 * On later resets, m_bPrimary takes the given value only when it differs; in every case the
	 * old info frame is disposed and a new maximized one is added to rightPane.
	 */
	public void resetInfoFrame(String hostname, TsmcDevice[] devices,
				   boolean bPrimary, String server, int clientId, boolean bInitial)
	{
		if(!bInitial)
		{
			if(bPrimary == m_bPrimary)
			{
				System.out.println("Primary/Secondary status unchanged.");
			}
			else
			{
				m_bPrimary = bPrimary;
			}
		}
		if(iframe != null) iframe.dispose();
		iframe = new TsmcInfoFrame(hostname, devices,
				   bPrimary, server, clientId);
		iframe.setVisible(true);
		iframe.pack();
		rightPane.add(iframe);
		try
		{
			iframe.setMaximum(true);
			iframe.setMaximizable(false);
		}
		catch(PropertyVetoException pve)
		{
			System.out.println(pve.getMessage());
		}
	}

	/**
	 * The button stays disabled until the worker's finished step, and closeAll keeps only the info
	 * frame and iconified frames open while the rescan runs.
	 */
	public void forceRescan()
	{
		btnRescan.setEnabled(false);
		rightPane.closeAll();
		this.deviceTree.clearSelection();
		System.out.println("Forcing rescan...");
		worker = new SwingWorker() {
			public Object construct() {
				return doWork("Rescan", null);
			}
    		public void finished() {
				TsmcSplashScreen screen;
				// After a good rescan a new splash screen repeats the handshake and device
				// detection; its list replaces devices, the tree and the info frame.
				if(m_bGoodRescan)
				{
					screen = new TsmcSplashScreen(server, true);

					System.out.println("Start waiting.");
					while(screen.isBusy())
					{
					}
					System.out.println("Stop waiting.");
					// As in buildGui, a failed detection only shows a dialog and the device list
					// is still read.
					if(!screen.initSuccessful())
					{
						JOptionPane.showMessageDialog(new Frame(), "Initialization and device detection failed! Close all browser windows and connect again.",
						"TsmcClient Error", JOptionPane.ERROR_MESSAGE);
					}

					Vector devVec = screen.getDeviceList();

					int size = devVec.size();
					devices = new TsmcDevice[size];
					System.out.println("TsmcClient: transferring devices...");
					for(int i = 0; i < size; i++)
					{
						devices[i] = (TsmcDevice)devVec.get(i);
						System.out.println(devices[i].getPriVendor() + " " +
							devices[i].getPriProduct());
					}
					System.out.println("Refresh device listing.");
					splitPane.updateDeviceList(devices);
					// Passes m_bPrimary itself, so the primary status is left unchanged.
					resetInfoFrame(hostname, devices, m_bPrimary, server, m_nClientId, false);
					screen.dispose();
				}
				else
				{
					JOptionPane.showMessageDialog(new Frame(), "Force rescan failed. " +
						"Please verify that you are the primary client.", "Command Failed",
						JOptionPane.ERROR_MESSAGE);
				}
				// Re-enabled on both the success and failure paths.
				btnRescan.setEnabled(true);
		    }
		};
		worker.start();
	}
}
