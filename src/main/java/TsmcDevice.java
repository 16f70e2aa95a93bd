/*
 * Holds what one server report says about a device: its identity strings, its bus, ID and LUN
 * address, its fibre port and LUN, its media fields, its parent and child links, and the four bin
 * tables with their slot counts. getItems turns a table into BinItems for display. moveBinItem
 * moves a label between slots of the tables in place. updateWith copies a fresher report's data
 * onto this same object, replacing its tables with copies.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One device as the server reports it. The four bin tables (0 media bins, 1 import/export,
 * 2 drives, 3 transport, the numbers of a MOV request) map an Integer slot to a tape label.
 */
public class TsmcDevice
{
	private int			m_nType;
	private String		m_sRevision = "";
	private String		m_sSerial = "";
	private String		m_sPriVendor = "";
	private String		m_sPriProduct = "";
	private String		m_sAltVendor = "";
	private String		m_sAltProduct = "";
	private String		m_sTimeStamp = "";
	/**
	 * Bus, ID and LUN make up the address used by getAddress, getAddressString and getAdrArg; the
	 * fibre port and LUN are read back only by toStringExt and updateWith.
	 */
	private int			m_nScBus, m_nScID, m_nScLUN, m_nFcPort, m_nFcLUN;
	/** The WW address; empty for a device that is not fibre-attached. */
	private String		m_sMac = "";
	/**
	 * The three media fields start as "Unknown"; TsmcDeviceNode.hasMedia treats a device whose
	 * three fields all still read "Unknown" as having no tape.
	 */
	private String		m_sMediaCap = "Unknown";
	private String		m_sMediaType = "Unknown";
	private String		m_sMediaVendor = "Unknown";
	/**
	 * These flags are set on their own: addChild does not set m_bParent, and a child added here
	 * does not get m_bChild.
	 */
	private boolean		m_bParent, m_bChild;
	/**
	 * getChildren hands out this Vector itself, so a caller that changes it changes this device's
	 * children.
	 */
	private Vector		m_vChildren = new Vector();
	private Hashtable[]	m_htBins = {new Hashtable(), new Hashtable(), new Hashtable(), new Hashtable()};
	/**
	 * Slot counts by bin index, kept apart from the tables: adding or moving an item never changes
	 * a count, and no count is checked against the slots in a table.
	 */
	private int[]		m_nCounts = new int[4];

	/**
	 * Leaves the numbers at 0 and the strings at their defaults until the setters fill them.
	 */
	public TsmcDevice()
	{
	}

	/**
	 * Serial, time stamp and the media fields keep their defaults, since this constructor takes
	 * none of them.
	 */
	public TsmcDevice(int type, int bus, int id, int lun, int fcPort, int fcLun, String mac,
		String revision, String priVendor, String priProduct, String altVendor, String altProduct)
	{
		m_nType = type;
		m_nScBus = bus;
		m_nScID = id;
		m_nScLUN = lun;
		m_nFcPort = fcPort;
		m_nFcLUN = fcLun;
		m_sMac = mac;
		m_sRevision = revision;
		m_sPriVendor = priVendor;
		m_sPriProduct = priProduct;
		m_sAltVendor = altVendor;
		m_sAltProduct = altProduct;
	}

	public int getDevType()					{ return m_nType; }
	public void setDevType(int n)			{ m_nType = n; }
	public String getRevision()				{ return m_sRevision; }
	public void setRevision(String s)		{ m_sRevision = s; }
	public String getSerialNum()			{ return m_sSerial; }
	public void setSerialNum(String s)		{ m_sSerial = s; }
	public String getPriVendor()			{ return m_sPriVendor; }
	public void setPriVendor(String s)		{ m_sPriVendor = s; }
	public String getPriProduct()			{ return m_sPriProduct; }
	public void setPriProduct(String s)		{ m_sPriProduct = s; }
	public String getAltVendor()			{ return m_sAltVendor; }
	public void setAltVendor(String s)		{ m_sAltVendor = s; }
	public String getAltProduct()			{ return m_sAltProduct; }
	public void setAltProduct(String s)		{ m_sAltProduct = s; }
	public String getTimeStamp()			{ return m_sTimeStamp; }
	public void setTimeStamp(String s)		{ m_sTimeStamp = s; }
	public void setScBus(int n)				{ m_nScBus = n; }
	public void setScID(int n)				{ m_nScID = n; }
	public void setScLUN(int n)				{ m_nScLUN = n; }
	public void setFcPort(int n)			{ m_nFcPort = n; }
	public void setFcLUN(int n)				{ m_nFcLUN = n; }
	public String getMac()					{ return m_sMac; }
	public void setMac(String s)			{ m_sMac = s; }
	public String getMediaCap()				{ return m_sMediaCap; }
	public void setMediaCap(String s)		{ m_sMediaCap = s; }
	public String getMediaType()			{ return m_sMediaType; }
	public void setMediaType(String s)		{ m_sMediaType = s; }
	public String getMediaVendor()			{ return m_sMediaVendor; }
	public void setMediaVendor(String s)	{ m_sMediaVendor = s; }

	public boolean isParent()				{ return m_bParent; }
	public void setParent(boolean b)		{ m_bParent = b; }
	public boolean isChild()				{ return m_bChild; }
	public void setChild(boolean b)			{ m_bChild = b; }
	public void addChild(TsmcDevice child)	{ m_vChildren.add(child); }
	public Vector getChildren()				{ return m_vChildren; }
	public int enumChildren()				{ return m_vChildren.size(); }

	public int getBinCount()				{ return m_nCounts[0]; }
	public void setBinCount(int n)			{ m_nCounts[0] = n; }
	public int getImpExpCount()				{ return m_nCounts[1]; }
	public void setImpExpCount(int n)		{ m_nCounts[1] = n; }
	public int getDriveCount()				{ return m_nCounts[2]; }
	public void setDriveCount(int n)		{ m_nCounts[2] = n; }
	public int getTransportCount()			{ return m_nCounts[3]; }
	public void setTransportCount(int n)	{ m_nCounts[3] = n; }
	/**
	 * Hashtable.put replaces any label already in that slot, and a null label throws
	 * NullPointerException.
	 */
	public void addBinItem(int slot, String label)			{ m_htBins[0].put(Integer.valueOf(slot), label); }
	public void addImpExpItem(int slot, String label)		{ m_htBins[1].put(Integer.valueOf(slot), label); }
	public void addDriveItem(int slot, String label)		{ m_htBins[2].put(Integer.valueOf(slot), label); }
	public void addTransportItem(int slot, String label)	{ m_htBins[3].put(Integer.valueOf(slot), label); }
	/**
	 * These return the live tables, not copies; updateWith later swaps in new tables, so a table
	 * fetched before it no longer belongs to this device.
	 */
	public Hashtable getMediaBinTable()		{ return m_htBins[0]; }
	public Hashtable getImpExpTable()		{ return m_htBins[1]; }
	public Hashtable getDrivesTable()		{ return m_htBins[2]; }
	public Hashtable getTransportTable()	{ return m_htBins[3]; }
	public BinItem[] getBinItems()			{ return getItems(0); }
	public BinItem[] getImpExpItems()		{ return getItems(1); }
	public BinItem[] getDriveItems()		{ return getItems(2); }
	public BinItem[] getTransportItems()	{ return getItems(3); }

	/** A label starting CLN is a cleaning tape, TST a test tape, any other a data tape. */
	private BinItem[] getItems(int bin)
	{
		// The array follows the Hashtable's key order, not slot order, so a caller that needs
		// slots in order must sort or place items by getPos.
		BinItem[] items = new BinItem[m_htBins[bin].size()];
		int i = 0;
		for (Enumeration e = m_htBins[bin].keys(); e.hasMoreElements(); i++) {
			Integer slot = (Integer)e.nextElement();
			String label = (String)m_htBins[bin].get(slot);
			// CLN is tested before TST and both tests are case-sensitive: "CLN004" gives kind 2,
			// "TST1" kind 0, and "cln004" or "A00123" kind 1.
			items[i] = new BinItem(label.startsWith("CLN") ? 2 : label.startsWith("TST") ? 0 : 1,
				slot.intValue(), label);
		}
		return items;
	}

	/**
	 * Moves the tape in slot srcIdx of bin srcBin to slot dstIdx of bin dstBin. A move from an
	 * empty slot or onto a full one changes nothing and returns false.
	 */
	public boolean moveBinItem(int srcBin, int srcIdx, int dstBin, int dstIdx)
	{
		Integer src = Integer.valueOf(srcIdx), dst = Integer.valueOf(dstIdx);
		// Both checks come before any change, so a refused move leaves both tables as they were. A
		// move within one bin works, e.g. bin 0 slot 3 to bin 0 slot 7; a move onto its own slot
		// is refused because the destination is taken. A bin outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		if (!m_htBins[srcBin].containsKey(src) || m_htBins[dstBin].containsKey(dst))
			return false;
		// remove returns the label it takes out, so the label goes straight into the destination
		// slot.
		m_htBins[dstBin].put(dst, m_htBins[srcBin].remove(src));
		return true;
	}

	/** moveBinItem with each slot before its bin. */
	public boolean setBinContents(int srcIdx, int srcBin, int dstIdx, int dstBin)
	{
		// Only the argument order differs; the slots and bins are passed on unchanged.
		return moveBinItem(srcBin, srcIdx, dstBin, dstIdx);
	}

	/** Bus, ID and LUN. */
	public int[] getAddress()
	{
		// A new array each call, so changing it never changes the device.
		return new int[] {m_nScBus, m_nScID, m_nScLUN};
	}

	/** "[bus:ID:LUN]", as in window titles. */
	public String getAddressString()
	{
		// Bus 0, ID 4, LUN 0 gives "[0:4:0]".
		return "[" + m_nScBus + ":" + m_nScID + ":" + m_nScLUN + "]";
	}

	/** The address argument of a device command. */
	public String getAdrArg()
	{
		// Bus 0, ID 4, LUN 0 gives "Adr=0,4,0".
		return "Adr=" + m_nScBus + "," + m_nScID + "," + m_nScLUN;
	}

	/** Tree label and match key: "vendor product [bus:ID:LUN]". */
	public String toString()
	{
		// Uses the alternate vendor and product, not the primary ones.
		return m_sAltVendor + " " + m_sAltProduct + " " + getAddressString();
	}

	public String toStringExt()
	{
		return toString() + " type " + m_nType + " " + m_sPriVendor + " " + m_sPriProduct + " rev "
			+ m_sRevision + " serial " + m_sSerial + " WW " + m_sMac + " port " + m_nFcPort + " LUN "
			+ m_nFcLUN + " media " + m_sMediaCap + " " + m_sMediaType + " " + m_sMediaVendor
			+ (m_bParent ? " parent of " + enumChildren() : "") + (m_bChild ? " child" : "")
			+ " at " + m_sTimeStamp;
	}

	/** Takes the data of a fresher report of this device; parent, child and children stay. */
	public void updateWith(TsmcDevice d)
	{
		m_nType = d.m_nType;
		m_sRevision = d.m_sRevision;
		m_sSerial = d.m_sSerial;
		m_sPriVendor = d.m_sPriVendor;
		m_sPriProduct = d.m_sPriProduct;
		m_sAltVendor = d.m_sAltVendor;
		m_sAltProduct = d.m_sAltProduct;
		m_sTimeStamp = d.m_sTimeStamp;
		m_nScBus = d.m_nScBus;
		m_nScID = d.m_nScID;
		m_nScLUN = d.m_nScLUN;
		m_nFcPort = d.m_nFcPort;
		m_nFcLUN = d.m_nFcLUN;
		m_sMac = d.m_sMac;
		m_sMediaCap = d.m_sMediaCap;
		m_sMediaType = d.m_sMediaType;
		m_sMediaVendor = d.m_sMediaVendor;
		// Each table is cloned, so later moves on either device do not show in the other; the
		// labels themselves are shared Strings.
		for (int i = 0; i < 4; i++) {
			m_htBins[i] = (Hashtable)d.m_htBins[i].clone();
			m_nCounts[i] = d.m_nCounts[i];
		}
	}
}
