/*
 * Two single-item bin lists are shown side by side in a real frame, and a Robot drags the mouse
 * between them. The test class is itself the lists' drop listener: each callback it receives is
 * appended to events as a string, and the tests compare that whole sequence in order. The moving
 * flag is what the lists read to learn whether a move is running, and dragging is what they write
 * through setDragStatus.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Real mouse drags between two bin lists, as in CustomList. */
public class TsmcDNDListTest implements TsmcDropListener {
	/**
	 * Entries look like "drop b2 TST001", meaning list b, index 2, item TST001.
	 */
	Vector events = new Vector();
	boolean moving, dragging;
	JFrame frame;
	TsmcDNDList a, b;

	public void reportDrop(JList l, String item, int i) { events.add("drop " + l.getName() + i + " " + item); }
	public void reportDrag(JList l, String item, int i) { events.add("drag " + l.getName() + i); }
	/**
	 * The second test sets this to true, so no drag should start while it is set.
	 */
	public boolean hasDndOpInProgress() { return moving; }
	public boolean hasDragInProgress() { return dragging; }
	public void setDragStatus(boolean d) { dragging = d; }
	public void reportJukeSelect(JList l, int i) { events.add("select " + l.getName() + i); }

	@Before
	public void setUp() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			a = list("a", new BinItem(0, 0, "TST001"));
			b = list("b", new BinItem(2, 1, "CLN001"));
			frame = new JFrame();
			frame.getContentPane().add(new TsmcDNDScrollPane(a), BorderLayout.WEST);
			frame.getContentPane().add(new TsmcDNDScrollPane(b), BorderLayout.EAST);
			frame.pack();
			frame.setVisible(true);
		}});
		// Lets the frame reach the screen before the cell locations are read.
		new Robot().waitForIdle();
	}

	TsmcDNDList list(String name, BinItem item) {
		TsmcDNDList l = new TsmcDNDList(this);
		l.setName(name);
		l.setModel(new TsmcBinListModel(new BinItem[] {item}, 4));
		l.setCellRenderer(new TsmcBinRenderer(2));
		return l;
	}

	@After
	public void tearDown() { frame.dispose(); }

	/**
	 * Moves in ten equal steps so the drag gesture is recognised. For example, from x=100 to x=200
	 * it visits 110, 120 … 200. It then waits, sleeps and waits again so the drop is handled
	 * before the asserts.
	 */
	void drag(JList from, int i, JList to, int j) throws Exception {
		Point p = centre(from, i), q = centre(to, j);
		Robot r = new Robot();
		r.setAutoDelay(30);
		r.mouseMove(p.x, p.y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int k = 1; k <= 10; k++)
			r.mouseMove(p.x + (q.x - p.x) * k / 10, p.y + (q.y - p.y) * k / 10);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		r.waitForIdle();
		Thread.sleep(300);
		r.waitForIdle();
	}

	Point centre(JList l, int i) {
		// The cell bounds are relative to the list, so the list's screen origin is added.
		Rectangle c = l.getCellBounds(i, i);
		Point p = l.getLocationOnScreen();
		return new Point(p.x + c.x + c.width / 2, p.y + c.y + c.height / 2);
	}

	@Test
	public void dropReportsTheSlotLeftAndTheSlotLanded() throws Exception {
		drag(a, 0, b, 2);
		assertEquals(Arrays.asList("select a0", "drag a0", "drop b2 TST001"), events);
		assertFalse(dragging);
		// The lists change nothing themselves.
		assertEquals("TST001", ((BinItem)a.getModel().getElementAt(0)).getLabel());
		assertEquals(null, b.getModel().getElementAt(2));
	}

	@Test
	public void noDragFromAnEmptySlotNorWhileAMoveRuns() throws Exception {
		drag(b, 0, a, 2);
		moving = true;
		drag(a, 0, b, 2);
		assertEquals(Arrays.asList("select b0", "select a0"), events);
	}
}
