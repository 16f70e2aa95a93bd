/*
 * Turns the events of a SAX parse into one TsmcServerResponse plus a list of TsmcDevice objects.
 * startElement records the most recent element name and sets mode flags: which log or dialog pane
 * is active, primary or alternate values, and whether a Child device is open. characters gathers
 * an element's text, which the parser may hand over in pieces, and when the element ends
 * handleText sends it, trimmed, to a setter chosen by that element name and those flags.
 * endElement finishes data rows, attaches children to their parent and decides which devices enter
 * the device list. isProcessing turns false only when the root element closes.
 */
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;

public class TsmcServerResponseHandler extends HandlerBase
{
	/**
	 * Created anew at each root element start and null before it, so response text or a
	 * DataThingyRow end seen before the root throws NullPointerException.
	 */
	TsmcServerResponse	m_response;
	/**
	 * Picks the log that LogItem text goes to; set by the last MessageLog, ErrorLog or ScsiLog
	 * start, never reset, and 0 (message log) until one is seen.
	 */
	int					m_nLogType;
	static final int	MESSAGELOG_TYPE = 0;
	static final int	ERRORLOG_TYPE	= 1;
	static final int	SCSILOG_TYPE	= 2;

	/**
	 * Picks the pane for PaneEntry text; under DlgData the value is DLGDATA_TYPE, which the
	 * PaneEntry switch ignores, and it starts at 0 (pane 0).
	 */
	int					m_nPaneType;
	static final int	DLGPANE0_TYPE	= 0;
	static final int	DLGPANE1_TYPE	= 1;
	static final int	DLGDATA_TYPE	= 2;

	/**
	 * Collects the DataThingy values of the current row; replaced at each row start and handed to
	 * the response when the row ends.
	 */
	Vector				m_vDataRow;

	// xml element labels
	static final String	SRVRESP_ELT	  = "TsmcServerResponse";   // master element/container
	static final String	TASKID_ELT	  = "TaskId";
	static final String	STATINT_ELT	  = "StatusInt";
	static final String	STATTXT_ELT	  = "StatusTxt";
	static final String	ERR_ELT		  = "Error";
	static final String	BUSY_ELT	  = "Busy";
	static final String	FINAL_ELT	  = "Final";
	static final String	DLG_ELT		  = "Dialog";
	static final String	OTHER_ELT	  = "Other";

	static final String	TTLMSG_ELT	  = "TotalMessage";
	static final String	NEWMSG_ELT	  = "NewMessage";
	static final String	NEWERR_ELT	  = "NewError";
	static final String	NEWSCSI_ELT	  = "NewScsi";
	static final String	TTLERR_ELT	  = "TotalError";
	static final String	TTLSCSI_ELT	  = "TotalScsi";
	static final String	MSGLOG_ELT	  = "MessageLog";
	static final String	ERRLOG_ELT	  = "ErrorLog";
	static final String	SCSILOG_ELT	  = "ScsiLog";
	static final String	LOGITEM_ELT	  = "LogItem";
	static final String	DPNL0_ELT	  = "DlgPane0";
	static final String	DPNL1_ELT	  = "DlgPane1";
	static final String	PNENTRY_ELT	  = "PaneEntry";
	static final String	DLGDATA_ELT	  = "DlgData";
	static final String	DTHINGYR_ELT	= "DataThingyRow";
	static final String	DTHINGY_ELT	  = "DataThingy";

	boolean				m_bProcessing	= true;

	public boolean isProcessing()
	{
		return m_bProcessing;
	}

	public TsmcServerResponse getServerResponse()
	{
		return m_response;
	}

	/**
	 * Holds only top-level devices; children live inside their parent, and a device whose IsChild
	 * text was Yes is never added here.
	 */
	private Vector		m_vDevices		= new Vector();
	private TsmcDevice	m_device;
	private TsmcDevice	m_child;
	/**
	 * Set by the first ScsiDevice end and never cleared.
	 */
	private boolean		m_bHasDevInfo	= false;
	static final String	DEVICE_ELT		= "ScsiDevice";
	static final String	REFRESH_ELT		= "Refresh";
	static final String	PRI_ELT			= "Primary";
	static final String	ALT_ELT			= "Alternate";
	static final String	VENDOR_ELT		= "Vendor";
	static final String	PRODUCT_ELT		= "Product";
	static final String	TYPE_ELT		= "Type";
	static final String	REVISION_ELT	= "Revision";
	static final String	SERIAL_ELT		= "Serial";
	static final String	SCBUS_ELT		= "ScBus";
	static final String	SCID_ELT		= "ScID";
	static final String	SCLUN_ELT		= "ScLUN";
	static final String	WWA_ELT			= "WWAddress";
	static final String	FCPORT_ELT		= "FcPort";
	static final String	FCLUN_ELT		= "FcLUN";
	static final String	MEDCAP_ELT		= "MediaCapacity";
	static final String	MEDTYP_ELT		= "MediaType";
	static final String	MEDVEN_ELT		= "MediaVendor";
	static final String	HASKIDS_ELT		= "HasChildren";
	static final String	ISKID_ELT		= "IsChild";
	static final String	CHILD_ELT		= "Child";
	static final String	RELS_ELT		= "Relationships";
	static final String	BINC_ELT		= "BinCount";
	static final String	IEC_ELT			= "ImpExpCount";
	static final String	DRVC_ELT		= "DriveCount";
	static final String	TRANSC_ELT		= "TransportCount";
	static final String	BINI_ELT		= "BinItem";
	static final String	IEI_ELT			= "ImpExpItem";
	static final String	DRVI_ELT		= "DriveItem";
	static final String	TRANSI_ELT		= "TransportItem";
	/**
	 * Chooses the primary or alternate setter for Vendor and Product text.
	 */
	private boolean		m_bPrimary		= false;
	/**
	 * True from a Child start to its end; it sends device text to m_child and keeps a nested
	 * ScsiDevice start from replacing the parent in m_device.
	 */
	private boolean		m_bChildInfo	= false;
	/**
	 * Set when Relationships closes on a parent; a parent is listed only after this, then it is
	 * cleared for the next device.
	 */
	private boolean		m_bGotAllChildInfo = false;
	/**
	 * Never cleared at an element end, so text after a closing tag is still routed to that
	 * element; whitespace-only text is dropped in handleText and so causes no reassignment.
	 */
	String				currentElement	= "";
	/**
	 * Text gathered since the last element start or end.
	 */
	private StringBuffer	m_sbText		= new StringBuffer();

	public TsmcDevice getDevice()
	{
		return m_device;
	}

	public int enumDevices()
	{
		return m_vDevices.size();
	}

	public Vector getDevices()
	{
		return m_vDevices;
	}

	public boolean hasDevInfo()
	{
		return m_bHasDevInfo;
	}

	public void startElement(String qName, AttributeList attrs)
	{
		m_sbText.setLength(0);
		// remember the most recent non-empty element name
		if (qName == null)
			return;

		if (qName.length() > 0)
			currentElement = qName;
		// The response starts busy; it is cleared when the root closes or by Busy text.
		if (qName.equalsIgnoreCase(SRVRESP_ELT)) {
			m_response = new TsmcServerResponse();
			m_response.setBusy(true);
		}
		if (qName.equalsIgnoreCase(MSGLOG_ELT))
			m_nLogType = MESSAGELOG_TYPE;
		if (qName.equalsIgnoreCase(ERRLOG_ELT))
			m_nLogType = ERRORLOG_TYPE;
		if (qName.equalsIgnoreCase(SCSILOG_ELT))
			m_nLogType = SCSILOG_TYPE;
		if (qName.equalsIgnoreCase(DPNL0_ELT))
			m_nPaneType = DLGPANE0_TYPE;
		if (qName.equalsIgnoreCase(DPNL1_ELT))
			m_nPaneType = DLGPANE1_TYPE;
		if (qName.equalsIgnoreCase(DLGDATA_ELT))
			m_nPaneType = DLGDATA_TYPE;
		if (qName.equalsIgnoreCase(DTHINGYR_ELT))
			m_vDataRow = new Vector();
		// A ScsiDevice inside a Child does not create a new device, because the child object was
		// already created at the Child start.
		if (qName.equalsIgnoreCase(DEVICE_ELT) && ! m_bChildInfo)
			m_device = new TsmcDevice();
		if (qName.equalsIgnoreCase(CHILD_ELT)) {
			m_bChildInfo = true;
			m_child = new TsmcDevice();
		}
		if (qName.equalsIgnoreCase(PRI_ELT))
			m_bPrimary = true;
		if (qName.equalsIgnoreCase(ALT_ELT))
			m_bPrimary = false;
	}

	public void endElement(String name)
	{
		handleText(m_sbText.toString());
		m_sbText.setLength(0);
		// Root end marks parsing finished.
		if (name.equalsIgnoreCase(SRVRESP_ELT)) {
			m_bProcessing = false;
			m_response.setBusy(false);
		}
		if (name.equalsIgnoreCase(DTHINGYR_ELT))
			m_response.addDlgDataItem(m_vDataRow);
		// For a device nested in a Child, m_bChildInfo is still true here, so neither branch below
		// adds it.
		if (name.equalsIgnoreCase(DEVICE_ELT)) {
			m_bHasDevInfo = true;
			// add if not child
			if (! m_device.isParent() && ! m_device.isChild() && ! m_bChildInfo)
				m_vDevices.add(m_device);
			// add if parent and we have all relationships
			if (m_device.isParent() && m_bGotAllChildInfo && ! m_bChildInfo) {
				// A device that claimed children but received none is turned back into a plain
				// device before it is listed.
				if (m_device.isParent() && m_device.enumChildren() == 0) {
					m_device.setParent(false);
					System.out.println("Forcing false parent to be correctly identified.");
				}
				m_vDevices.add(m_device);
				m_bGotAllChildInfo = false;
			}
		}
		if (name.equalsIgnoreCase(PRI_ELT))
			m_bPrimary = false;
		if (name.equalsIgnoreCase(ALT_ELT))
			m_bPrimary = true;
		// Closing a Child marks the current device as parent and the child as child, then attaches
		// it; text after this goes to m_device again.
		if (name.equalsIgnoreCase(CHILD_ELT)) {
			m_bChildInfo = false;
			m_device.setParent(true);
			m_child.setChild(true);
			m_device.addChild(m_child);
		}
		// Needs m_device set, so a Relationships end before any ScsiDevice start throws
		// NullPointerException.
		if (name.equalsIgnoreCase(RELS_ELT) && m_device.isParent()) {
			m_bGotAllChildInfo = true;
		}
	}

	public void characters(char[] buffer, int start, int length)
	{
		m_sbText.append(buffer, start, length);
	}

	/**
	 * Handles the whole text of an element as it ends. The target device is chosen first: m_child
	 * while a Child is open, otherwise m_device.
	 */
	private void handleText(String s)
	{
		TsmcDevice dev;
		if (m_bChildInfo) dev = m_child; else dev = m_device;

		if (s == null)
			return;
		// Trimming leaves whitespace-only text empty, so the check below drops it.
		s = s.trim();

		// ignore if value was empty; not the same as assigning "no value"
		if (s.equals(""))
			return;

		// Numeric elements use Integer.parseInt, so text such as "12a" throws
		// NumberFormatException out of this method.
		if (currentElement.equalsIgnoreCase(TASKID_ELT))
			m_response.setTaskId(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(STATINT_ELT))
			m_response.setStatusInt(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(STATTXT_ELT)) {
			// A "[P]" marker sets the primary switch and cuts the text there: "Ready[P] now" is
			// stored as "Ready".
			int i = s.indexOf("[P]");
			if (i != -1) {
				m_response.setPriSwitch(true);
				s = s.substring(0, i);	// clip the substring from the string
			} else
				m_response.setPriSwitch(false);
			m_response.setStatusText(s);
		}
		// Yes/No flags of the response must match "Yes" exactly, while HasChildren and IsChild
		// below ignore case.
		if (currentElement.equalsIgnoreCase(ERR_ELT))
			m_response.setError(s.equals("Yes"));
		if (currentElement.equalsIgnoreCase(BUSY_ELT))
			m_response.setBusy(s.equals("Yes"));
		if (currentElement.equalsIgnoreCase(FINAL_ELT))
			m_response.setComplete(s.equals("Yes"));
		if (currentElement.equalsIgnoreCase(DLG_ELT))
			m_response.setDialog(s);
		if (currentElement.equalsIgnoreCase(OTHER_ELT))
			m_response.setOther(s);

		if (currentElement.equalsIgnoreCase(TTLMSG_ELT))
			m_response.setTotalMessage(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(NEWMSG_ELT))
			m_response.setNewMessage(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(TTLERR_ELT))
			m_response.setTotalError(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(NEWERR_ELT))
			m_response.setNewError(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(TTLSCSI_ELT))
			m_response.setTotalScsi(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(NEWSCSI_ELT))
			m_response.setNewScsi(Integer.parseInt(s));
		// The target log depends on m_nLogType as set by the enclosing log element.
		if (currentElement.equalsIgnoreCase(LOGITEM_ELT)) {
			switch (m_nLogType) {
				case MESSAGELOG_TYPE:
					m_response.addMessageLogItem(s);
					break;
				case ERRORLOG_TYPE:
					m_response.addErrorLogItem(s);
					break;
				case SCSILOG_TYPE:
					m_response.addScsiLogItem(s);
					break;
				default: // do nothing
					break;
			}
		}
		if (currentElement.equalsIgnoreCase(PNENTRY_ELT)) {
			switch (m_nPaneType) {
				case DLGPANE0_TYPE:
					m_response.addDlgPane0Item(s);
					break;
				case DLGPANE1_TYPE:
					m_response.addDlgPane1Item(s);
					break;
				default: // do nothing
					break;
			}
		}

		// Needs a DataThingyRow start first, since m_vDataRow is only created there.
		if (currentElement.equalsIgnoreCase(DTHINGY_ELT)) {
			if (s == null)
				m_vDataRow.add(" ");
			else
				m_vDataRow.add(s);
		}
		if (currentElement.equalsIgnoreCase(REFRESH_ELT))
			dev.setTimeStamp(s);
		// Vendor and Product go to the primary or alternate field as set by the enclosing Primary
		// or Alternate element.
		if (currentElement.equalsIgnoreCase(VENDOR_ELT))
			if (m_bPrimary) dev.setPriVendor(s); else dev.setAltVendor(s);
		if (currentElement.equalsIgnoreCase(PRODUCT_ELT))
			if (m_bPrimary) dev.setPriProduct(s); else dev.setAltProduct(s);
		if (currentElement.equalsIgnoreCase(TYPE_ELT))
			dev.setDevType(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(REVISION_ELT))
			dev.setRevision(s);
		if (currentElement.equalsIgnoreCase(SERIAL_ELT))
			dev.setSerialNum(s);
		if (currentElement.equalsIgnoreCase(SCBUS_ELT))
			dev.setScBus(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(SCID_ELT))
			dev.setScID(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(SCLUN_ELT))
			dev.setScLUN(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(WWA_ELT))
			dev.setMac(s);
		if (currentElement.equalsIgnoreCase(FCPORT_ELT))
			dev.setFcPort(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(FCLUN_ELT))
			dev.setFcLUN(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(MEDCAP_ELT))
			dev.setMediaCap(s);
		if (currentElement.equalsIgnoreCase(MEDTYP_ELT))
			dev.setMediaType(s);
		if (currentElement.equalsIgnoreCase(MEDVEN_ELT))
			dev.setMediaVendor(s);
		if (currentElement.equalsIgnoreCase(HASKIDS_ELT))
			dev.setParent(s.equalsIgnoreCase("Yes"));
		if (currentElement.equalsIgnoreCase(ISKID_ELT))
			dev.setChild(s.equalsIgnoreCase("Yes"));
		if (currentElement.equalsIgnoreCase(BINC_ELT))
			dev.setBinCount(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(IEC_ELT))
			dev.setImpExpCount(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(DRVC_ELT))
			dev.setDriveCount(Integer.parseInt(s));
		if (currentElement.equalsIgnoreCase(TRANSC_ELT))
			dev.setTransportCount(Integer.parseInt(s));
		// Item text is "index,name": "3,Slot A" gives k = 3 and name "Slot A"; text without a
		// comma makes indexOf return -1 and substring throw. As with the other item kinds, an
		// empty name such as in "4," is skipped.
		if (currentElement.equalsIgnoreCase(BINI_ELT)) {
			int i = s.indexOf(",");
			int k = Integer.parseInt(s.substring(0,i));
			s = s.substring(i+1);
			if (!s.equals("")) {
				if (! m_bChildInfo) {
					dev.addBinItem(k, s);
					int count = dev.getBinCount();
					dev.setBinCount(count++);
				} else
					dev.addBinItem(k, s);
			}
		}
		if (currentElement.equalsIgnoreCase(IEI_ELT)) {
			int i = s.indexOf(",");
			int k = Integer.parseInt(s.substring(0,i));
			s = s.substring(i+1);
			// An empty name such as in "4," is skipped.
			if (!s.equals(""))
				dev.addImpExpItem(k, s);
		}
		if (currentElement.equalsIgnoreCase(DRVI_ELT)) {
			int i = s.indexOf(",");
			int k = Integer.parseInt(s.substring(0,i));
			s = s.substring(i+1);
			if (!s.equals(""))
				dev.addDriveItem(k, s);
		}
		if (currentElement.equalsIgnoreCase(TRANSI_ELT)) {
			int i = s.indexOf(",");
			int k = Integer.parseInt(s.substring(0,i));
			s = s.substring(i+1);
			if (!s.equals(""))
				dev.addTransportItem(k, s);
		}
	}
}
