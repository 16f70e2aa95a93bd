import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Clients signed on through the applet host stand-in to the server stand-in,
 * worked through their own buttons, tree and windows.
 */
public class TsmcClientTest extends ClientTestSupport
{
	static final String SUMMARY = "|System Name: testhost|Directly Attached Devices|Controller|1|Fixed Disk|1"
		+ "|Optical|1|Network Device|1|Automation|2|Tape|4|Fibre Attached Devices|Bridge|1|Client Status|Primary Client: ";
	static final String SCANNED = "2024-05-02 09:00:00", TAPE = "[0:4:0]", LIB = "[1:2:0]";
	static TsmcServerStub server;
	List<TsmcClient> clients = new ArrayList<TsmcClient>();

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new TsmcServerStub("stubs/devices.xml");
		server.start();
	}

	@AfterClass
	public static void stopServer() { server.stop(); }

	@After
	public void closeClients() throws Exception
	{
		for (TsmcClient c : clients) close(c);
	}

	TsmcClient on() throws Exception
	{
		TsmcClient c = signOn();
		clients.add(c);
		return c;
	}

	static void edt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

	/** Clicks the button and waits for what its click does on the event thread. */
	static void press(Component c, String text) throws Exception
	{
		AbstractButton b = (AbstractButton)find(c, AbstractButton.class, text);
		assertNotNull(text, b);
		edt(b::doClick);
	}

	/** The texts of the labels under c, each after a '|'. */
	static String texts(Component c)
	{
		String s = c instanceof JLabel && !((JLabel)c).getText().trim().isEmpty() ? "|" + ((JLabel)c).getText().trim() : "";
		if (c instanceof Container) for (Component k : ((Container)c).getComponents()) s += texts(k);
		return s;
	}

	static TsmcDeviceNode node(TsmcClient c, String adr)
	{
		for (Enumeration e = ((DefaultMutableTreeNode)c.deviceTree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();)
		{
			Object n = e.nextElement();
			if (n instanceof TsmcDeviceNode && ((TsmcDeviceNode)n).getDevice().getAddressString().equals(adr)) return (TsmcDeviceNode)n;
		}
		return null;
	}

	/** Selects the device in the tree and returns the window open for it. */
	static TsmcToolFrame open(TsmcClient c, String adr) throws Exception
	{
		TsmcDeviceNode n = node(c, adr);
		edt(() -> c.deviceTree.setSelectionPath(new TreePath(n.getPath())));
		return (TsmcToolFrame)c.rightPane.findOpen(adr);
	}

	/** What the client prints to System.out while the action runs. */
	static String printed(Action action) throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			action.run();
		} finally {
			System.setOut(old);
		}
		return b.toString();
	}

	interface Action { void run() throws Exception; }

	static Component render(JList l, int i)
	{
		return l.getCellRenderer().getListCellRendererComponent(l, l.getModel().getElementAt(i), i, false, false);
	}

	@Test
	public void signOnShowsTheDeviceTreeAndSummary() throws Exception
	{
		TsmcClient c = on();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)c.deviceTree.getModel().getRoot();
		assertEquals(9, root.getChildCount());
		TsmcDeviceNode lib = node(c, LIB);
		assertSame(root, lib.getParent());
		assertEquals(2, lib.getChildCount());
		assertSame(lib, node(c, "[1:3:0]").getParent());
		assertSame(lib, node(c, "[1:4:0]").getParent());
		assertEquals(SUMMARY + "Yes", texts(c.iframe.sumPane));
	}

	@Test
	public void signOnWithNoServerSaysInitializationFailed() throws Exception
	{
		clients.add(AppletHostStub.open("SERVER=127.0.0.2", "HOST=testhost"));	// nothing listens there
		answer("Initialization Error", JOptionPane.OK_OPTION);	// the splash screen's, after its retries
		assertTrue(answer("TsmcClient Error", JOptionPane.OK_OPTION).startsWith("Initialization failed!"));
	}

	/** A tape opens a tape window, a library a library window; again, the window and its dialog come to the front. */
	@Test
	public void selectingADeviceOpensItsWindowOnce() throws Exception
	{
		TsmcClient c = on();
		TsmcToolFrame tape = open(c, TAPE);
		assertTrue(tape instanceof TsmcTapeFrame);
		click(tape, "Inquiry");
		waitFor("inquiry dialog", () -> tape.childDialog() != null);
		assertTrue(open(c, LIB) instanceof TsmcJukeFrame);
		assertSame(tape, open(c, TAPE));
		assertEquals(0, c.rightPane.getPosition(tape.childDialog()));
		assertEquals(1, c.rightPane.getPosition(tape));
		assertEquals(4, c.rightPane.getAllFrames().length);	// Summary, tape, its dialog, library
	}

	@Test
	public void summaryLinkBringsTheSummaryToTheFrontOnItsFirstTab() throws Exception
	{
		TsmcClient c = on();
		open(c, TAPE);
		edt(() -> c.iframe.infoPane.setSelectedIndex(1));
		press(c, "Summary");
		assertEquals(0, c.rightPane.getPosition(c.iframe));
		assertEquals(0, c.iframe.infoPane.getSelectedIndex());
		assertTrue(c.deviceTree.isSelectionEmpty());
	}

	@Test
	public void signOffLogsOutThenShowsTheServersPage() throws Exception
	{
		TsmcClient c = on();
		String s = printed(() -> press(c, "Sign Off"));
		int logout = s.indexOf("Client " + c.m_nClientId + " signed off");
		assertTrue(s, logout >= 0 && s.indexOf("showDocument: http://127.0.0.1:2301" + System.lineSeparator()) > logout);
		assertTrue(on().m_bPrimary);
	}

	@Test
	public void helpLinksOpenTheHelpPages() throws Exception
	{
		TsmcClient c = on();
		String s = printed(() -> { press(c, "Agent Help"); press(c, "TSMC Help"); });
		assertTrue(s, s.contains("showDocument: http://127.0.0.1:2301/WEBAGENT/HELP/FINDHELP.TPL target _blank"));
		assertTrue(s, s.contains("showDocument: http://127.0.0.1:2301/tsmc/help/index.htm target _blank"));
	}

	/**
	 * Closing the confirmation cancels; after Yes the server rescans (new Refresh times), then the
	 * tree and Summary are built anew; device windows close.
	 */
	@Test
	public void forceRescanReloadsTreeAndSummary() throws Exception
	{
		TsmcClient c = on();
		TsmcInfoFrame before = c.iframe;
		Object root = c.deviceTree.getModel().getRoot();
		open(c, TAPE);
		click(c, "Force Rescan");
		answer("Force Rescan", JOptionPane.CLOSED_OPTION);
		waitFor("rescan button", c.btnRescan::isEnabled);
		assertSame(before, c.iframe);
		click(c, "Force Rescan");
		answer("Force Rescan", JOptionPane.YES_OPTION);
		waitFor("rescan", () -> c.iframe != before && c.btnRescan.isEnabled());
		assertNotSame(root, c.deviceTree.getModel().getRoot());
		assertNotEquals(SCANNED, node(c, TAPE).getDevice().getTimeStamp());
		assertEquals(SUMMARY + "Yes", texts(c.iframe.sumPane));
		assertEquals(Arrays.asList(c.iframe), Arrays.asList(c.rightPane.getAllFrames()));
	}

	/** Options and Force Rescan are refused while a Standard test runs on a tape. */
	@Test
	public void rescanAndOptionsAreRefusedWhileATestRuns() throws Exception
	{
		TsmcClient c = on();
		TsmcToolFrame tape = open(c, TAPE);
		click(tape, "Standard");
		answer("Destructive Test Warning", JOptionPane.YES_OPTION);
		waitFor("test start", tape::isRunning);
		click(c, "Force Rescan");
		assertTrue(answer("Force Rescan", JOptionPane.OK_OPTION).startsWith("All tests must be complete"));
		click(c, "Options");
		assertTrue(answer("Force Rescan", JOptionPane.OK_OPTION).startsWith("All tests must be complete"));
		assertNull(c.m_optFrame);
		assertTrue(c.btnRescan.isEnabled());
		waitFor("test end", () -> !tape.isRunning());
	}

	@Test
	public void forceRescanFailsForASecondaryClient() throws Exception
	{
		on();
		TsmcClient c = on();
		Object root = c.deviceTree.getModel().getRoot();
		click(c, "Force Rescan");
		answer("Force Rescan", JOptionPane.YES_OPTION);
		assertTrue(answer("Command Failed", JOptionPane.OK_OPTION).startsWith("Force rescan failed"));
		waitFor("rescan button", c.btnRescan::isEnabled);
		assertSame(root, c.deviceTree.getModel().getRoot());
	}

	/** OK sends Unit, Com and Sim to the server and rescans; a library opened afterwards has the new test tape colour. */
	@Test
	public void optionsOkSetsTheServerAndRescans() throws Exception
	{
		TsmcClient c = on();
		TsmcInfoFrame before = c.iframe;
		press(c, "Options");
		TsmcOptionFrame f = c.m_optFrame;
		edt(() -> { f.m_spUnits.setValue(1); f.m_spSerial.setValue(3); f.m_spSim.setValue(2); f.m_btnTest.setBackground(Color.red); });
		press(f, "OK");
		waitFor("rescan", () -> c.iframe != before && c.btnRescan.isEnabled());
		assertEquals("Unit=1 Com=3 Sim=2", server.options);
		assertNotEquals(SCANNED, node(c, TAPE).getDevice().getTimeStamp());
		JList media = (JList)find(open(c, LIB), TsmcDNDList.class, null);	// bin 0 holds TST001
		assertEquals(Color.red, find(render(media, 0), JTextField.class, null).getBackground());
	}

	/** The server's firmware list, Select All / None, and Retrieve of two rows (FRO each). */
	@Test
	public void updatesTabRetrievesTheSelectedFirmware() throws Exception
	{
		TsmcInfoFrame f = on().iframe;
		edt(() -> f.infoPane.setSelectedIndex(1));
		waitFor("firmware list", () -> f.m_bAlreadyRefreshed);
		DownloadList l = f.fmList;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < l.getModel().getSize(); i++) rows.add((String)l.getModel().getElementAt(i));
		assertEquals(new ArrayList<String>(server.fetchable()), rows);
		press(f, "Select All");
		assertEquals(rows.size(), l.getSelectedIndices().length);
		press(f, "Select None");
		assertEquals(0, l.getSelectedIndices().length);
		assertFalse(f.btnRetrieve.isEnabled());
		assertFalse(server.files.contains(rows.get(0)) || server.files.contains(rows.get(2)));
		edt(() -> l.setSelectedIndices(new int[] {0, 2}));
		press(f, "Retrieve Selections");
		waitFor("retrieval", () -> l.m_htFiles.size() == 2 && f.btnRetrieve.isEnabled());
		for (int i : new int[] {0, 2})
		{
			assertTrue(server.files.contains(rows.get(i)));
			JLabel r = (JLabel)render(l, i);
			assertEquals(rows.get(i) + " [" + rows.get(i) + "]", r.getText());
			assertSame(l.passIcon, r.getIcon());
		}
		assertNull(((JLabel)render(l, 1)).getIcon());
	}

	/** A second client's device command is refused, and its windows say it is not primary. */
	@Test
	public void secondaryClientIsRefused() throws Exception
	{
		on();
		TsmcClient c = on();
		assertEquals(SUMMARY + "No", texts(c.iframe.sumPane));
		TsmcToolFrame tape = open(c, TAPE);
		press(tape, "Ready");
		waitFor("refusal", () -> tape.progressLabel.getText().startsWith("As a secondary user you cannot run TUR"));
		waitFor("command end", () -> !tape.isRunning());
		assertEquals(1, node(c, TAPE).getStatus());	// no status dot on a secondary's tree
		edt(() -> c.iframe.infoPane.setSelectedIndex(1));
		waitFor("firmware list", () -> c.iframe.m_bAlreadyRefreshed);
		assertEquals("Please sign off and reconnect as primary client.", c.iframe.fmList.getModel().getElementAt(0));
	}

	/** A primary client that the server no longer knows (it restarted) is refused and shows it lost primary status. */
	@Test
	public void refusedPrimaryClientLosesPrimaryStatus() throws Exception
	{
		TsmcClient c = on();
		TsmcToolFrame tape = open(c, TAPE);
		TsmcInfoFrame before = c.iframe;
		server.stop();
		server = new TsmcServerStub("stubs/devices.xml");
		server.start();
		press(tape, "Ready");
		waitFor("new Summary", () -> c.iframe != before);
		assertFalse(c.m_bPrimary);
		assertEquals(SUMMARY + "No", texts(c.iframe.sumPane));
	}
}
