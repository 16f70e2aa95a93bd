import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A tape move changes the library's tables; a refresh takes the server's data in. */
public class TsmcDeviceTest
{
	TsmcDevice library() throws Exception
	{
		return (TsmcDevice)new TsmcDeviceList(TsmcDeviceListTest.LIBRARY).getDeviceList().get(0);
	}

	@Test
	public void moveTakesTheTapeFromItsSlotToAnEmptyOne() throws Exception
	{
		TsmcDevice lib = library();
		// drag from media slot 3 (bin 0) to drive 0 (bin 2): slot before bin
		assertTrue(lib.setBinContents(3, 0, 0, 2));
		assertFalse(lib.getMediaBinTable().containsKey(3));
		assertEquals("DAT003", lib.getDrivesTable().get(0));
		// bin before slot: back from drive 0 to media slot 1
		assertTrue(lib.moveBinItem(2, 0, 0, 1));
		assertEquals("DAT003", lib.getMediaBinTable().get(1));
		assertEquals("{1=DAT004}", lib.getDrivesTable().toString());
		// onto a full slot or from an empty one: nothing moves
		assertFalse(lib.moveBinItem(0, 0, 2, 1));
		assertFalse(lib.moveBinItem(0, 3, 2, 0));
		assertEquals(3, lib.getMediaBinTable().size());
		assertEquals("{1=DAT004}", lib.getDrivesTable().toString());
	}

	@Test
	public void updateWithTakesTheReplyDataAndKeepsTheChildren() throws Exception
	{
		TsmcDevice lib = library();
		TsmcDevice fresh = new TsmcResponseParser("<TsmcServerResponse>"
			+ TsmcDeviceListTest.dev(6, "0,2,0", "</Address><Refresh>10:05</Refresh><BinCount>4</BinCount>"
			+ "<BinItem>1,NEW001</BinItem>") + "</TsmcServerResponse>").getDevice();
		lib.updateWith(fresh);
		assertEquals("10:05", lib.getTimeStamp());
		assertEquals("{1=NEW001}", lib.getMediaBinTable().toString());
		assertEquals(1, lib.getBinItems().length);
		assertEquals(2, lib.enumChildren());
		assertTrue(lib.isParent());
		// the device keeps its own tables: a later move leaves the reply's device alone
		lib.moveBinItem(0, 1, 0, 0);
		assertEquals("{1=NEW001}", fresh.getMediaBinTable().toString());
	}
}
