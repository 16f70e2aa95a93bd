import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** A command sent to the server, its reply read again when an attempt fails. */
public class TsmcCommObjectTest extends ClientTestSupport
{
	/** The first reply does not parse; the retry reads the second whole, split text and counts included. */
	@Test
	public void aRetryReadsTheWholeReplyAgain() throws Exception
	{
		final String[] replies = {"<TsmcServerResponse>", "<TsmcServerResponse><TaskId>0</TaskId>"
			+ "<StatusTxt>Ready &amp; idle</StatusTxt><Final>Yes</Final><TotalError>3</TotalError>"
			+ "<NewError>1</NewError></TsmcServerResponse>"};
		final Vector queries = new Vector();
		HttpServer server = recordingServer(queries, q -> replies[queries.size() - 1]);
		try
		{
			// with no args, as the one-argument constructor leaves it
			TsmcCommObject comm = new TsmcCommObject("127.0.0.1:" + server.getAddress().getPort());
			comm.setCommand("GFL");
			comm.run();
			assertEquals(2, queries.size());
			assertFalse(comm.hasError());
			assertEquals("Ready & idle", comm.getServerResponse().getStatusText());
			assertEquals(3, comm.getTotalErrors());
			assertEquals(1, comm.getNewErrors());
		}
		finally
		{
			server.stop(0);
		}
	}
}
