import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** A reply's state, logs, pages and device reach the tool windows. */
public class TsmcResponseParserTest
{
	@Test
	public void replyReachesTheWindowsAsTheCommObjectCopiesIt() throws Exception
	{
		TsmcResponseParser p = new TsmcResponseParser("<TsmcServerResponse><TaskId>7</TaskId>"
			+ "<StatusInt>100</StatusInt><StatusTxt>Ready[P]</StatusTxt><Error>No</Error><Final>Yes</Final>"
			+ "<Other>AutoIncr=1\tOffset=0</Other><TotalMessage>2</TotalMessage><NewMessage>1</NewMessage>"
			+ "<TotalError>3</TotalError><NewError>2</NewError><TotalScsi>0</TotalScsi><NewScsi>0</NewScsi>"
			+ "<MessageLog><LogItem>10:00\tstarted</LogItem><LogItem>10:01\tdone</LogItem></MessageLog>"
			+ "<ErrorLog><LogItem>10:01\t0\t3\t0\t12\tfail\t2\t5\t24\tbad</LogItem></ErrorLog>"
			+ "<DlgPane0><PaneEntry>Page 00</PaneEntry><PaneEntry>Page 80</PaneEntry></DlgPane0>"
			+ "<DlgPane1><PaneEntry>Byte</PaneEntry><PaneEntry>Value</PaneEntry></DlgPane1>"
			+ "<DlgData><DataThingyRow><DataThingy>0</DataThingy><DataThingy>1F</DataThingy></DataThingyRow></DlgData>"
			+ TsmcDeviceListTest.dev(4, "0,3,0", "</Address>" + TsmcDeviceListTest.MEDIA)
			+ "</TsmcServerResponse>");
		assertTrue(p.isDone());
		TsmcServerResponse r = new TsmcServerResponse(p.getServerResponse());
		assertEquals(7, r.getTaskId());
		assertEquals("Ready", r.getStatusText());
		assertTrue(r.getPriSwitch());
		assertTrue(r.isComplete());
		assertFalse(r.isError());
		assertEquals("AutoIncr=1\tOffset=0", r.getOther());
		assertEquals(1, r.getNewMessage());
		assertEquals(3, r.getTotalError());
		assertEquals(2, r.getNewError());
		// log rows are Vectors of cells, found again with equals
		assertEquals(Arrays.asList("10:01", "done"), r.getMessageLog().get(1));
		assertEquals(1, r.getMessageLog().indexOf(TsmcServerResponse.row("10:01\tdone")));
		assertEquals(10, ((java.util.Vector)r.getErrorLog().get(0)).size());
		assertEquals(Arrays.asList("Page 00", "Page 80"), r.getDlgPane0());
		assertEquals(Arrays.asList("Byte", "Value"), r.getDlgPane1());
		assertEquals(Arrays.asList(Arrays.asList("0", "1F")), r.getDlgData());
		assertFalse(p.hasMultipleDevs());
		assertEquals("Adr=0,3,0", p.getDevice().getAdrArg());
		assertEquals("40GB", p.getDevice().getMediaCap());
	}

	@Test
	public void aReplyWithTwoDevicesHasMultipleDevs() throws Exception
	{
		assertTrue(new TsmcResponseParser("<TsmcServerResponse>" + TsmcDeviceListTest.dev(4, "0,3,0", "</Address>")
			+ TsmcDeviceListTest.dev(1, "1,0,0", "</Address>") + "</TsmcServerResponse>").hasMultipleDevs());
	}
}
