/*
 * Opens the options window through the client's OptionsAction on a client whose handleOptionsFrame
 * only records its arguments, then checks that Cancel hides the window and hands nothing over,
 * even after a value was changed.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTree;

import org.junit.Before;
import org.junit.Test;

/**
 * Opens Options through the client's OptionsAction. handleOptionsFrame sends SSO and rescans on a
 * server, so here it only records what the window hands over.
 */
public class TsmcOptionFrameTest {
	List handed;
	TsmcClient client;
	TsmcOptionFrame frame;

	@Before
	public void setUp() {
		client = new TsmcClient() {
			public void handleOptionsFrame(boolean bLarge, Color t, Color d, Color c, String sLaf,
					int nSerial, int nUnits, int nSim) {
				handed = Arrays.asList(bLarge, t, d, c, sLaf, nSerial, nUnits, nSim);
			}
		};
		// The desktop pane and device tree are given before the action runs, and the window it
		// opens is then read from m_optFrame.
		client.rightPane = new TsmcClient.CustomDesktopPane(client);
		client.deviceTree = new JTree();
		new TsmcClient.OptionsAction(client).actionPerformed(null);
		frame = client.m_optFrame;
	}

	/**
	 * Searches nested containers depth first and returns the first button whose text matches, or
	 * null if there is none.
	 */
	static JButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && ((JButton)k).getText().equals(text)) return (JButton)k;
			JButton b = k instanceof Container ? button((Container)k, text) : null;
			if (b != null) return b;
		}
		return null;
	}

	@Test
	public void cancelClosesWithoutHandingAnything() {
		// A changed serial value shows that Cancel drops edits instead of passing them to
		// handleOptionsFrame.
		frame.m_spSerial.setValue(3);
		button(frame, "Cancel").doClick();
		assertNull(handed);
		assertFalse(frame.isVisible());
	}
}
