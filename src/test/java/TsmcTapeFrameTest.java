import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The tape window's Erase and Custom dialogs, and Abort. */
public class TsmcTapeFrameTest extends ClientTestSupport
{
	TsmcDevice device = new TsmcDevice(4, 0, 0, 5, 0, 0, "", "0001", "HP", "Thing", "Compaq", "Thing");

	/** OK and Cancel close the dialog (which re-enables the window's buttons) before handing over. */
	@Test
	public void dialogsCloseThenHandTheirChoiceToTheToolWindow()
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
		TsmcEraseFrame erase = new TsmcEraseFrame(tool, device);
		erase.drawDialog();
		erase.m_cbBlockSize.setSelectedItem(new Integer(1024));
		erase.m_spPartition.setValue(new Integer(3));
		erase.m_chkQuick.setSelected(true);
		erase.m_btns[0].doClick();
		TsmcCustomNtfFrame custom = new TsmcCustomNtfFrame(tool, device);
		custom.drawDialog();
		custom.m_chkTests[1].setSelected(false);
		custom.m_chkTests[2].setSelected(false);
		custom.m_btns[0].doClick();
		custom = new TsmcCustomNtfFrame(tool, device);
		custom.drawDialog();
		custom.m_btns[1].doClick();
		assertEquals(Arrays.asList("buttons true", "Erase [true, 1024, 3, true]",
			"buttons true", "Custom [true, TUR,WRD,REW]",
			"buttons true", "Custom [false, TUR,SLF,LOD,WRD,REW]"), calls);
	}

	/** Each Abort sends ABT for the task running when it is pressed, not the first one aborted. */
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
