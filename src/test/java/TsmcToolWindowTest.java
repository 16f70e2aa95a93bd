import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tape and library tool windows of a client signed on to the server
 * stand-in, opened from the device tree and worked through their own buttons.
 */
public class TsmcToolWindowTest extends ClientTestSupport
{
	static final String WARN = "Destructive Test Warning";
	static TsmcServerStub server;
	static TsmcClient client;

	@BeforeClass
	public static void start() throws Exception
	{
		server = new TsmcServerStub("stubs/devices.xml");
		server.start();
		client = signOn();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		close(client);
		server.stop();
	}

	/** In a tape window: Refresh, Ready, Reset and Standard after Yes. */
	@Test
	public void tapeCommandsShowStatusProgressLogsAndDot() throws Exception
	{
		TsmcToolFrame f = open("[0:4:0]");
		TsmcDeviceNode n = node("[0:4:0]");
		String before = f.m_device.getTimeStamp();
		run(f, "Refresh", "Device information refreshed");
		assertFalse(before.equals(f.m_device.getTimeStamp()));
		run(f, "Ready", "Unit ready");
		assertEquals(0, n.getStatus());
		run(f, "Reset", "Device reset");
		assertEquals(1, n.getStatus());
		click(f, "Standard");
		assertTrue(answer(WARN, JOptionPane.YES_OPTION).contains("data on tape will be destroyed"));
		waitFor("running dot", () -> n.getStatus() == 3);
		done(f, "Standard test completed");
		assertEquals(0, n.getStatus());
		assertEquals(100, f.progressBar.getValue());
		assertTrue(col(f.msgmodel, 1).containsAll(Arrays.asList("Unit ready", "Device reset", "Writing test pattern")));
		assertTrue(col(f.scsimodel, 9).contains("Reading back and comparing"));
		assertEquals(0, f.errmodel.getRowCount());
	}

	/** In a library window: No or closing the warning cancels; Abort stops a running Extended test. */
	@Test
	public void libraryTestAsksFirstAndAbortStopsIt() throws Exception
	{
		TsmcToolFrame f = open("[1:2:0]");
		TsmcDeviceNode n = node("[1:2:0]");
		String status = f.progressLabel.getText();
		int rows = f.msgmodel.getRowCount(), errs = f.errmodel.getRowCount();
		click(f, "Standard");
		assertTrue(answer(WARN, JOptionPane.NO_OPTION).contains("All tapes are subject to testing"));
		done(f, status);
		click(f, "Standard");
		answer(WARN, JOptionPane.CLOSED_OPTION);
		done(f, status);
		assertEquals(1, f.tabPane.getSelectedIndex());
		assertEquals(rows, f.msgmodel.getRowCount());
		click(f, "Extended");
		answer(WARN, JOptionPane.YES_OPTION);
		waitFor("Extended running", () -> n.getStatus() == 3 && col(f.msgmodel, 1).contains("Extended test started: 8 steps"));
		click(f, "Abort");
		done(f, "Extended test aborted at step");
		waitFor("buttons back", () -> find(f, AbstractButton.class, "Extended").isEnabled());
		assertEquals(2, n.getStatus());
		assertEquals(errs + 1, f.errmodel.getRowCount());
		assertTrue(((String)f.errmodel.getValueAt(errs, 9)).startsWith("Extended test aborted"));
	}

	/** Ready fails without a tape; the dot, the Error log and Request Sense show it. */
	@Test
	public void failedCommandShowsInErrorLogDotAndRequestSense() throws Exception
	{
		TsmcToolFrame f = open("[0:5:0]");
		int errs = f.errmodel.getRowCount();
		run(f, "Ready", "Medium not present");
		assertEquals(2, node("[0:5:0]").getStatus());
		assertEquals(errs + 1, f.errmodel.getRowCount());
		assertEquals("Medium not present", f.errmodel.getValueAt(errs, 9));
		TsmcReqSnsFrame d = (TsmcReqSnsFrame)child(f, "Request Sense");
		assertEquals("2", value(d.contentModel, "Sense Key"));
		assertEquals("Medium not present", value(d.contentModel, "Meaning"));
		closeChild(f, d);
	}

	/** Refresh needs a page; a clicked page is asked for again, in hex, then in decimal on Refresh; Close returns. */
	@Test
	public void sensePagesAskTheServerForTheClickedPage() throws Exception
	{
		TsmcToolFrame f = open("[0:4:0]");
		final TsmcTwoPanelBaseFrame d = (TsmcTwoPanelBaseFrame)child(f, "Inquiry");
		assertEquals(Arrays.asList("Standard Inquiry", "Unit Serial Number (80h)", "Device Identification (83h)"), d.m_vPages);
		assertEquals("DLT-8000", value(d.contentModel, "Product Identification"));
		click(d, "Refresh");
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(d.getGlassPane().isVisible());
		SwingUtilities.invokeLater(() -> {
			d.pagelist.setSelectedIndex(1);
			d.pagelist.dispatchEvent(new MouseEvent(d.pagelist, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		});
		waitFor("page in hex", () -> "0x80".equals(value(d.contentModel, "Page Code")));
		click(d, "Dec");
		click(d, "Refresh");
		waitFor("page in decimal", () -> "128".equals(value(d.contentModel, "Page Code")));
		closeChild(f, d);
		assertEquals(0, f.getX());
	}

	/** A Manual entry, the dialog filled from the server's settings (boxes off for 0), and its download. */
	@Test
	public void firmwareDownloadFromManualListing() throws Exception
	{
		TsmcToolFrame f = open("[1:4:0]");
		run(f, "Manual", "1 firmware files on the server");
		select(f.fmList, 0);
		JInternalFrame d = child(f, "Use Selected");
		List<String> fields = new ArrayList<String>();
		for (JTextField t : all(d, JTextField.class)) fields.add(t.getText());
		assertEquals(Arrays.asList("0", "5", "7"), fields);
		assertEquals("32768", all(d, JComboBox.class).get(0).getSelectedItem());
		for (JCheckBox c : all(d, JCheckBox.class)) assertFalse(c.getText(), c.isSelected());	// AutoIncr=0, Offset=0
		click(d, "Proceed with Download");
		done(f, "Firmware download completed: revision now V086");
		assertEquals("V086", f.m_device.getRevision());
		assertNull(f.childDialog());
	}

	/**
	 * Firmware branches: Use Selected on the list's placeholder gives its message and leaves
	 * nothing running; an Auto entry not on the server aborts without a dialog; Proceed checks
	 * Identification; Cancel closes the dialog.
	 */
	@Test
	public void firmwareRefusalsAndCancel() throws Exception
	{
		TsmcToolFrame f = open("[0:5:0]");
		select(f.fmList, 0);
		click(f, "Use Selected");
		assertTrue(answer("Command Execution Error", 0).startsWith("First press a firmware retrieval method"));
		waitFor("buttons back", () -> !f.abortButton.isEnabled());
		assertFalse(client.rightPane.hasToolsRunning());
		assertEquals(1, node("[0:5:0]").getStatus());
		run(f, "Auto", "1 firmware files on the server");
		assertEquals("SDLT-320_R043.fw", f.fmList.getModel().getElementAt(0));
		select(f.fmList, 0);
		run(f, "Use Selected", "ABORT: SDLT-320_R043.fw is not on the server");
		assertNull(f.childDialog());
		run(f, "Manual", "1 firmware files on the server");
		select(f.fmList, 0);
		TsmcDownloadDlg d = (TsmcDownloadDlg)child(f, "Use Selected");
		all(d, JTextField.class).get(0).setText("");
		click(d, "Proceed with Download");
		assertEquals("Error: Please enter a value for Identification.", answer("Download Parameter Error", 0));
		click(d, "Cancel");
		waitFor("dialog closed", () -> f.childDialog() == null && !client.rightPane.hasToolsRunning());
	}

	/** Inventory; GO finds a tape and Set Position goes there, or to a selected drive. */
	@Test
	public void libraryLayoutCommands() throws Exception
	{
		TsmcJukeFrame f = (TsmcJukeFrame)open("[1:2:0]");
		List<TsmcDNDList> bins = all(f, TsmcDNDList.class);
		run(f, "Inventory", "Inventory: 10 of 15 elements hold media");
		go(f, "DAT105");
		assertEquals(8, bins.get(0).getSelectedIndex());
		run(f, "Set Position", "Transport positioned at bin 8");
		select(bins.get(2), 1);
		run(f, "Set Position", "Transport positioned at drive 1");
	}

	/**
	 * Layout branches: Set Position with no slot chosen sends nothing; GO with an empty field
	 * keeps the selection, with an unknown label says so; a drop on a full slot is refused, the
	 * lists redrawn on the event thread; a cleaning tape dropped on a drive comes back to its slot.
	 */
	@Test
	public void layoutRefusalsAndTheCleaningTapeThatComesBack() throws Exception
	{
		TsmcJukeFrame a = (TsmcJukeFrame)open("[2:1:0]");
		String status = a.progressLabel.getText();
		click(a, "Set Position");
		done(a, status);
		assertEquals(0, a.msgmodel.getRowCount());
		List<TsmcDNDList> bins = all(a, TsmcDNDList.class);
		select(bins.get(0), 1);
		go(a, "");
		assertEquals(1, bins.get(0).getSelectedIndex());
		go(a, "XYZ");
		assertEquals("No media was found with that label.", answer("Label Not Found", 0));
		assertEquals(-1, bins.get(0).getSelectedIndex());

		TsmcJukeFrame f = (TsmcJukeFrame)open("[1:2:0]");
		bins = all(f, TsmcDNDList.class);
		List<Boolean> onEventThread = new ArrayList<Boolean>();
		PropertyChangeListener redraw = e -> onEventThread.add(SwingUtilities.isEventDispatchThread());
		bins.get(0).addPropertyChangeListener("model", redraw);
		drop(f, bins.get(0), 2, bins.get(0), 1);
		done(f, "Medium destination element full: bin 1");
		bins.get(0).removePropertyChangeListener("model", redraw);
		assertEquals(Arrays.asList(true), onEventThread);
		assertEquals(2, node("[1:2:0]").getStatus());
		assertEquals("DAT101", label(bins.get(0), 2));
		assertEquals("TST002", label(bins.get(0), 1));
		drop(f, bins.get(0), 6, bins.get(2), 1);
		done(f, "Device information refreshed");
		assertTrue(col(f.msgmodel, 1).contains("Clean completed: CLN001 cleaned drive 1 and went back to bin 6"));
		assertEquals("CLN001", label(bins.get(0), 6));
		assertNull(label(bins.get(2), 1));
	}

	/** Rewind; Erase and Custom with their dialogs' choices; Eject, then Refresh shows no tape. */
	@Test
	public void tapeOnlyCommands() throws Exception
	{
		TsmcToolFrame f = open("[1:3:0]");
		run(f, "Rewind", "Media rewound");
		click(f, "Erase");
		final TsmcEraseFrame e = (TsmcEraseFrame)dialog(TsmcEraseFrame.class);
		SwingUtilities.invokeAndWait(() -> {
			e.m_cbBlockSize.setSelectedItem(1024);
			e.m_spPartition.setValue(3);
			e.m_chkQuick.setSelected(true);
		});
		click(e, "OK");
		answer(WARN, JOptionPane.YES_OPTION);
		done(f, "Erase completed");
		List<Object> log = col(f.msgmodel, 1);
		assertTrue(log.contains("Setting block size 1024, partition size 3"));
		assertFalse(log.contains("Erasing pass 1 of 3"));
		click(f, "Custom");
		final TsmcCustomNtfFrame c = (TsmcCustomNtfFrame)dialog(TsmcCustomNtfFrame.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 1; i < 4; i++) c.m_chkTests[i].setSelected(false);
		});
		click(c, "OK");
		answer(WARN, JOptionPane.YES_OPTION);
		done(f, "Custom test completed");
		log = col(f.msgmodel, 1);
		assertTrue(log.containsAll(Arrays.asList("Running custom test TUR", "Running custom test REW")));
		assertFalse(log.contains("Running custom test WRD"));
		run(f, "Eject", "Media ejected");
		run(f, "Refresh", "Device information refreshed");
		assertEquals("Unknown", f.m_device.getMediaType());
		assertFalse(node("[1:3:0]").hasMedia());
	}

	/** The test mains of the page windows run and return. */
	@Test
	public void testMainsRunAndReturn()
	{
		TsmcTwoPanelBaseFrame.main(new String[0]);
		TsmcInquiryFrame.main(new String[0]);
		TsmcLogSnsFrame.main(new String[0]);
		TsmcModeSnsFrame.main(new String[0]);
	}

	/** The tree node of the device at the address, e.g. "[0:4:0]". */
	static TsmcDeviceNode node(String adr)
	{
		Enumeration e = ((DefaultMutableTreeNode)client.deviceTree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			Object o = e.nextElement();
			if (o instanceof TsmcDeviceNode && ((TsmcDeviceNode)o).getDevice().getAddressString().equals(adr))
				return (TsmcDeviceNode)o;
		}
		return null;
	}

	/** Selects the device in the tree, as its user does, and returns its tool window. */
	static TsmcToolFrame open(String adr) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			client.deviceTree.clearSelection();
			client.deviceTree.setSelectionPath(new TreePath(node(adr).getPath()));
		});
		return (TsmcToolFrame)client.rightPane.findOpen(adr);
	}

	/** Clicks the window's button and waits until its command has ended with the status. */
	static void run(TsmcToolFrame f, String button, String status) throws Exception
	{
		click(f, button);
		done(f, status);
	}

	/** Waits until the window's command has ended with the status and its buttons are back. */
	static void done(TsmcToolFrame f, String status) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {});
		waitFor(status, () -> f.progressLabel.getText().startsWith(status) && !f.abortButton.isEnabled());
	}

	/** Clicks the button and returns the window's dialog that it opens. */
	static JInternalFrame child(TsmcToolFrame f, String button) throws Exception
	{
		click(f, button);
		SwingUtilities.invokeAndWait(() -> {});
		waitFor(button, () -> f.childDialog() != null && !f.abortButton.isEnabled());
		return f.childDialog();
	}

	/** Closes the dialog with its Close button and waits until its window is back. */
	static void closeChild(TsmcToolFrame f, JInternalFrame d) throws Exception
	{
		click(d, "Close");
		waitFor("Close", () -> f.childDialog() == null && !f.isRunning());
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** The shown dialog of the class on the desktop. */
	static JInternalFrame dialog(Class type) throws Exception
	{
		JInternalFrame[] d = new JInternalFrame[1];
		waitFor(type.getName(), () -> {
			for (JInternalFrame i : client.rightPane.getAllFrames())
				if (type.isInstance(i) && i.isVisible()) d[0] = i;
			return d[0] != null;
		});
		return d[0];
	}

	/** Selects the entry of the list, as a click on it does. */
	static void select(JList l, int i) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> l.setSelectedIndex(i));
	}

	/** Types the label into the library window's search field and clicks GO. */
	static void go(TsmcJukeFrame f, String label) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> f.tfLabelToFind.setText(label));
		click(f, "GO");
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Drags the tape in slot i of one list onto slot j of another, as TsmcDNDList reports it. */
	static void drop(TsmcJukeFrame f, JList from, int i, JList to, int j) throws Exception
	{
		f.reportDrag(from, label(from, i), i);
		f.reportDrop(to, label(from, i), j);
		waitFor("drop", () -> !f.abortButton.isEnabled());
	}

	static String label(JList l, int i)
	{
		BinItem b = (BinItem)l.getModel().getElementAt(i);
		return b == null ? null : b.getLabel();
	}

	/** The cells of column c. */
	static List<Object> col(TableModel m, int c)
	{
		List<Object> r = new ArrayList<Object>();
		for (int i = 0; i < m.getRowCount(); i++) r.add(m.getValueAt(i, c));
		return r;
	}

	/** The cell after the one that reads key, or null. */
	static Object value(TableModel m, String key)
	{
		for (int i = 0; i < m.getRowCount(); i++)
			for (int j = 0; j + 1 < m.getColumnCount(); j++)
				if (key.equals(m.getValueAt(i, j))) return m.getValueAt(i, j + 1);
		return null;
	}

	/** The components of the type under c, in the order they were added. */
	static <T> List<T> all(Component c, Class<T> type)
	{
		List<T> r = new ArrayList<T>();
		if (type.isInstance(c)) r.add(type.cast(c));
		if (c instanceof Container)
			for (Component k : ((Container)c).getComponents()) r.addAll(all(k, type));
		return r;
	}
}
