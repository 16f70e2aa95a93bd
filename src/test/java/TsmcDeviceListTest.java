import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The scan's device list, read as the splash screen reads it. */
public class TsmcDeviceListTest
{
	/** The parser hands over the text around an entity in pieces; each value is read whole. */
	@Test
	public void textSplitByTheParserIsReadWhole() throws Exception
	{
		TsmcDevice d = (TsmcDevice)new TsmcDeviceList("<DeviceList><ScsiDevice><Description><Alternate>"
			+ "<Vendor>R&amp;D</Vendor></Alternate></Description><Type>6</Type><BinCount>4</BinCount>"
			+ "<BinItem>2,R&amp;D001</BinItem><Relationships><HasChildren>No</HasChildren>"
			+ "<IsChild>No</IsChild></Relationships></ScsiDevice></DeviceList>").getDeviceList().get(0);
		assertEquals("R&D", d.getAltVendor());
		assertEquals("R&D001", d.getBinItems()[0].getLabel());
	}
}
