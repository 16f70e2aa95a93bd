import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;

/** A scan document becomes the devices of the tree and the Summary. */
public class TsmcDeviceListTest
{
	/** One ScsiDevice element; adr is "bus,ID,LUN". */
	static String dev(int type, String adr, String more)
	{
		String[] a = adr.split(",");
		return "<ScsiDevice><Description><Primary><Vendor>HP</Vendor><Product>P" + type
			+ "</Product></Primary><Alternate><Vendor>Compaq</Vendor><Product>A" + type
			+ "</Product></Alternate></Description><Type>" + type + "</Type><Address><ScBus>" + a[0]
			+ "</ScBus><ScID>" + a[1] + "</ScID><ScLUN>" + a[2] + "</ScLUN>" + more + "</ScsiDevice>";
	}

	static final String MEDIA = "<MediaCapacity>40GB</MediaCapacity><MediaType>DLT</MediaType>"
		+ "<MediaVendor>Quantum</MediaVendor>";
	static final String LIBRARY = dev(6, "0,2,0", "</Address><BinCount>4</BinCount><DriveCount>2</DriveCount>"
		+ "<BinItem>0,CLN001</BinItem><BinItem>2,TST002</BinItem><BinItem>3,DAT003</BinItem>"
		+ "<DriveItem>1,DAT004</DriveItem><Relationships><HasChildren>Yes</HasChildren>"
		+ "<Child>" + dev(4, "0,3,0", "</Address>" + MEDIA) + "</Child>"
		+ "<Child>" + dev(4, "0,4,0", "</Address>") + "</Child></Relationships>");

	@Test
	public void scanGivesTopLevelDevicesWithTheLibraryDrivesInside() throws Exception
	{
		Vector list = new TsmcDeviceList("<Scan>" + LIBRARY + dev(4, "0,5,0", "</Address>" + MEDIA)
			+ dev(4, "0,6,0", "</Address><MediaCapacity>Unknown</MediaCapacity>") + dev(1, "1,0,0", "</Address>")
			+ dev(1, "2,0,0", "<WWAddress>50:06:0B:00</WWAddress></Address>") + "</Scan>").getDeviceList();
		assertEquals(5, list.size());
		TsmcDevice lib = (TsmcDevice)list.get(0);
		assertTrue(lib.isParent());
		assertEquals(2, lib.enumChildren());
		TsmcDevice drive = (TsmcDevice)lib.getChildren().get(0);
		assertTrue(drive.isChild());
		assertEquals(4, drive.getDevType());
		assertEquals("Adr=0,3,0", drive.getAdrArg());

		// tree: the library's node holds its drives; a tape's icon shows whether it has media
		TsmcDeviceNode node = new TsmcDeviceNode(lib);
		assertEquals(2, node.getChildCount());
		assertTrue(((TsmcDeviceNode)node.getChildAt(0)).hasMedia());
		assertFalse(((TsmcDeviceNode)node.getChildAt(1)).hasMedia());
		assertTrue(new TsmcDeviceNode((TsmcDevice)list.get(1)).hasMedia());
		assertFalse(new TsmcDeviceNode((TsmcDevice)list.get(2)).hasMedia());
		// labels are the keys the status dot and updates match on, so all differ
		HashSet labels = new HashSet();
		for (int i = 0; i < 5; i++)
			labels.add(list.get(i).toString());
		labels.add(drive.toString());
		labels.add(lib.getChildren().get(1).toString());
		assertEquals(7, labels.size());

		// Summary: type and fibre (non-empty WW address) or direct
		assertEquals(1, ((TsmcDevice)list.get(3)).getDevType());
		assertEquals(0, ((TsmcDevice)list.get(3)).getMac().length());
		assertEquals("50:06:0B:00", ((TsmcDevice)list.get(4)).getMac());

		// library layout: slot, label and kind (0 test, 1 data, 2 cleaning) of each tape
		TsmcBinListModel model = new TsmcBinListModel(lib.getBinItems(), lib.getBinCount());
		assertEquals(null, model.getElementAt(1));
		assertEquals("CLN001 2", label(model, 0));
		assertEquals("TST002 0", label(model, 2));
		assertEquals("DAT003 1", label(model, 3));
		assertEquals("DAT004 1", label(new TsmcBinListModel(lib.getDriveItems(), lib.getDriveCount()), 1));
	}

	static String label(TsmcBinListModel m, int i)
	{
		BinItem b = (BinItem)m.getElementAt(i);
		return b.getLabel() + " " + b.getType();
	}
}
