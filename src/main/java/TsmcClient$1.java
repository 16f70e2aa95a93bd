import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Builds the client GUI off the event thread, then swaps the content pane over to the finished
 * split pane.
 */
class TsmcClient$1 extends SwingWorker
{

	public Object construct()
	{
		return client.buildGui(progressBar, progressLabel);
	}

	public void finished()
	{
		// Clears the progress widgets shown while building; assumes construct has set
		// client.splitPane.
		contentPane.removeAll();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(client.splitPane, "Center");
		contentPane.validate();
	}

	private final JProgressBar progressBar;
	private final JLabel progressLabel;
	private final Container contentPane;
	private final TsmcClient client;

	TsmcClient$1(TsmcClient owner, JProgressBar bar, JLabel label, Container container)
	{
		client = owner;
		progressBar = bar;
		progressLabel = label;
		contentPane = container;
	}
}
