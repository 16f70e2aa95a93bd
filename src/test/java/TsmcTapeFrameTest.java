import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The tape window's Erase and Custom dialogs, and Abort. */
public class TsmcTapeFrameTest extends ClientTestSupport
{
	TsmcDevice device = new TsmcDevice(4, 0, 0, 5, 0, 0, "", "0001", "HP", "Thing", "Compaq", "Thing");

	/** Cancel closes the dialog (which re-enables the window's buttons) and hands over no test. */
	@Test
	public void cancelClosesTheDialogAndRunsNothing()
	{
		final Vector calls = new Vector();
		TsmcToolFrame tool = new TsmcToolFrame("Tape Tool")
		{
			public void activateButtons(boolean flag) { calls.add("buttons " + flag); }
			public void handleModalDialog(String command, Object[] params)
			{
				calls.add(command + " " + Arrays.asList(params));
			}
		};
		TsmcCustomNtfFrame custom = new TsmcCustomNtfFrame(tool, device);
		custom.drawDialog();
		custom.m_btns[1].doClick();
		assertEquals(Arrays.asList("buttons true", "Custom [false, TUR,SLF,LOD,WRD,REW]"), calls);
	}

	/**
	 * Each Abort sends ABT for the task running when it is pressed, not the first one aborted;
	 * with no command running, for no task.
	 */
	@Test
	public void eachAbortTargetsTheTaskThenRunning() throws Exception
	{
		final Vector queries = new Vector();
		// Records each request and fails it, so the ABT ends after its retries.
		HttpServer server = recordingServer(queries, q -> null);
		try
		{
			TsmcTapeFrame tf = new TsmcTapeFrame("127.0.0.1:" + server.getAddress().getPort(), device);
			new TsmcClient.CustomDesktopPane(new TsmcClient()).add(tf);
			tf.doWork(TsmcToolFrame.ABORT_LBL, null);	// no command has run
			assertEquals("Cmd=ABT&TaskID=-1&Client=0", queries.lastElement());
			for (int task = 11; task <= 12; task++)
			{
				// the command running in the window, as doWork left it
				tf.m_comm = new TsmcCommObject(tf.server);
				tf.m_comm.setTaskId(task);
				tf.doWork(TsmcToolFrame.ABORT_LBL, null);
				assertEquals("Cmd=ABT&TaskID=" + task + "&Client=0", queries.lastElement());
			}
		}
		finally
		{
			server.stop(0);
		}
	}
}
