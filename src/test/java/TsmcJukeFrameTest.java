import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JList;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** A drop in the Layout tab moves the tape on the server. */
public class TsmcJukeFrameTest extends ClientTestSupport
{
	/** The drop sends MOV; an accepted move reloads the device (UPD), a refused one does not. */
	@Test
	public void dropMovesOnTheServerThenShowsTheDeviceAsTheServerReportsIt() throws Exception
	{
		final Vector queries = new Vector();
		HttpServer server = recordingServer(queries, q -> "<TsmcServerResponse><TaskId>0</TaskId>"
			+ "<StatusInt>100</StatusInt><StatusTxt>done</StatusTxt><Error>"
			+ (q.indexOf("DstIndx=1") != -1 ? "Yes" : "No") + "</Error><Busy>No</Busy><Final>Yes</Final>"
			+ (q.startsWith("Cmd=UPD") ? "<ScsiDevice><Refresh>after</Refresh><Type>6</Type><BinCount>1</BinCount>"
			+ "<DriveCount>2</DriveCount><DriveItem>0,DAT001</DriveItem>"
			+ "<DriveItem>1,CLN001</DriveItem></ScsiDevice>" : "") + "</TsmcServerResponse>");
		try
		{
			TsmcDevice d = new TsmcDevice(6, 1, 2, 0, 0, 0, "", "1", "V", "P", "V", "P");
			d.setBinCount(1);
			d.setDriveCount(2);
			d.addBinItem(0, "DAT001");
			d.addDriveItem(1, "CLN001");
			TsmcJukeFrame jf = new TsmcJukeFrame("127.0.0.1:" + server.getAddress().getPort(), d);
			new TsmcClient.CustomDesktopPane(new TsmcClient())
			{
				public void updateDevWith(TsmcDevice thisDev, TsmcDevice that) {}
			}.add(jf);
			for (int slot = 1; slot >= 0; slot--)
			{
				jf.reportDrag(0, "DAT001", 0);
				jf.reportDrop(2, new JList(), "DAT001", slot);
				for (int i = 0; i < 200 && jf.abortButton.isEnabled(); i++) Thread.sleep(50);
			}
			assertEquals(Arrays.asList(
				"Cmd=MOV&Adr=1,2,0&SrcType=0&SrcIndx=0&DstType=2&DstIndx=1&Flip=0&Client=0",
				"Cmd=MOV&Adr=1,2,0&SrcType=0&SrcIndx=0&DstType=2&DstIndx=0&Flip=0&Client=0",
				"Cmd=UPD&Adr=1,2,0&Client=0"), queries);
			assertEquals("after", d.getTimeStamp());
		}
		finally
		{
			server.stop(0);
		}
	}
}
