/*
 * Builds a list of device objects from the SAX1 parse events of a device-list XML document.
 * startElement records the latest recognised element name in currentElement and creates a new
 * device for each ScsiDevice, or a new child for each Child. characters gathers an element's text,
 * which the parser may hand over in pieces, and when the element ends handleText sends non-blank
 * text to setters on either the current device or the child, chosen by the child and primary flags.
 * endElement attaches each finished child to its device and decides when a device joins the list.
 * currentElement and the flags are state shared between the callbacks, so the code depends on the
 * parser calling them in document order.
 */
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;

public class TsmcDeviceListHandler extends HandlerBase{

	/**
	 * Top-level devices collected so far and returned by getDeviceList; nothing clears it, so a
	 * second parse with the same handler appends to the same list.
	 */
	private Vector DevList = new Vector();
	/**
	 * Device being built; replaced at each ScsiDevice start that is not inside a Child.
	 */
	private TsmcDevice dev = null;
	private TsmcDevice child = null;
	/**
	 * Null until the first recognised element, and handleText calls equalsIgnoreCase on it, so
	 * non-blank text must not come before one.
	 */
	private String currentElement = null;
	private boolean m_bPrimaryInfo = false;
	/**
	 * True from a Child start to its end; while set, all text goes to child instead of dev.
	 */
	private boolean m_bChildInfo = false;
	/**
	 * Set when Relationships closes on a parent device; it gates adding that device to the list
	 * and is reset once the device is added.
	 */
	private boolean m_bGotAllChildInfo = false;
	/**
	 * Text gathered since the last element start or end.
	 */
	private StringBuffer m_sbText = new StringBuffer();

	public Vector getDeviceList(){
		return DevList;
	}

	public void startElement(String element, AttributeList attr) {

		m_sbText.setLength(0);
		if (element.equalsIgnoreCase("ScsiDevice")) {
			currentElement = "ScsiDevice";
			// A ScsiDevice nested inside a Child keeps dev, so its fields fill child and the outer
			// device is not replaced.
			if(m_bChildInfo == false)
				dev = new TsmcDevice();
		}

		// Unrecognised elements leave currentElement unchanged, so their non-blank text is applied
		// to the last recognised element.
		if (element.equalsIgnoreCase("Refresh"))
			currentElement = "Refresh";

		if (element.equalsIgnoreCase("Description"))
			currentElement = "Description";

		if (element.equalsIgnoreCase("Primary")) {
			currentElement = "Primary";
			m_bPrimaryInfo = true;
		}

		if (element.equalsIgnoreCase("Alternate")) {
			currentElement = "Alternate";
			m_bPrimaryInfo = false;
		}

		if (element.equalsIgnoreCase("Vendor"))
			currentElement = "Vendor";

		if (element.equalsIgnoreCase("Product"))
			currentElement = "Product";

		if (element.equalsIgnoreCase("Other"))
			currentElement = "Other";

		if (element.equalsIgnoreCase("Address"))
			currentElement = "Address";

		if (element.equalsIgnoreCase("ScBus"))
			currentElement = "ScBus";

		if (element.equalsIgnoreCase("ScID"))
			currentElement = "ScID";

		if (element.equalsIgnoreCase("ScLUN"))
			currentElement = "ScLUN";

		if (element.equalsIgnoreCase("WWAddress"))
			currentElement = "WWAddress";

		if (element.equalsIgnoreCase("HasChildren"))
			currentElement = "HasChildren";

		if (element.equalsIgnoreCase("IsChild"))
			currentElement = "IsChild";

		if (element.equalsIgnoreCase("Relationships"))
			currentElement = "Relationships";

		if (element.equalsIgnoreCase("Child")) {
			currentElement = "Child";
			m_bChildInfo = true;
			// A fresh child for each Child element; endElement appends it to dev when the element
			// closes.
			child = new TsmcDevice();
		}

		if (element.equalsIgnoreCase("Parent"))
			currentElement = "Parent";

		if (element.equalsIgnoreCase("FcPort"))
			currentElement = "FcPort";

		if (element.equalsIgnoreCase("FcLUN"))
			currentElement = "FcLUN";

		if (element.equalsIgnoreCase("Type"))
			currentElement = "Type";

		if (element.equalsIgnoreCase("Revision"))
			currentElement = "Revision";

		if (element.equalsIgnoreCase("Serial"))
			currentElement = "Serial";

		if (element.equalsIgnoreCase("MediaCapacity"))
			currentElement = "MediaCapacity";

		if (element.equalsIgnoreCase("MediaType"))
			currentElement = "MediaType";

		if (element.equalsIgnoreCase("MediaVendor"))
			currentElement = "MediaVendor";

		if (element.equalsIgnoreCase("BinCount"))
			currentElement = "BinCount";

		if (element.equalsIgnoreCase("ImpExpCount"))
			currentElement = "ImpExpCount";

		if (element.equalsIgnoreCase("DriveCount"))
			currentElement = "DriveCount";

		if (element.equalsIgnoreCase("TransportCount"))
			currentElement = "TransportCount";

		if (element.equalsIgnoreCase("BinItem"))
			currentElement = "BinItem";

		if (element.equalsIgnoreCase("ImpExpItem"))
			currentElement = "ImpExpItem";

		if (element.equalsIgnoreCase("DriveItem"))
			currentElement = "DriveItem";

		if (element.equalsIgnoreCase("TransportItem"))
			currentElement = "TransportItem";
	}

	public void endElement(String element) {

		handleText(m_sbText.toString());
		m_sbText.setLength(0);
		if (element.equalsIgnoreCase("ScsiDevice")) {
			// A device with HasChildren "No" and IsChild "No" is added at once; an IsChild "Yes"
			// device never goes in the top-level list.
			if((dev.isParent() == false) && (dev.isChild() == false) && (m_bChildInfo == false))
				DevList.add(dev);
			// A parent device is added only if Relationships closed first and set
			// m_bGotAllChildInfo, otherwise it is dropped.
			if(dev.isParent() == true && m_bGotAllChildInfo == true && m_bChildInfo == false) {

				// Covers a device marked parent that ended up holding no children: it is stored as
				// a plain device instead.
				if (dev.isParent() == true && dev.enumChildren() == 0) {
					dev.setParent(false);
					System.out.println("Forcing false parent to be correctly identified.");
				}

				DevList.add(dev);
				m_bGotAllChildInfo = false;
			}
		}

		if (element.equalsIgnoreCase("Primary"))
			m_bPrimaryInfo = false;

		if (element.equalsIgnoreCase("Alternate")) {
			currentElement = "Alternate";
			// Closing Alternate switches Vendor and Product text back to the primary setters.
			m_bPrimaryInfo = true;
		}

		if (element.equalsIgnoreCase("Child")) {
			m_bChildInfo = false;
			// Any closed Child marks dev as a parent, even when its HasChildren text said "No".
			dev.setParent(true);
			child.setChild(true);
			dev.addChild(child);
		}

		if (element.equalsIgnoreCase("Relationships")) {
			// dev must already be a parent here, through HasChildren "Yes" or an earlier closed
			// Child, or the device will not be added.
			if(dev.isParent() == true)
				m_bGotAllChildInfo = true;
		}
	}

	public void characters(char ch[], int start, int length) {
		m_sbText.append(ch, start, length);
	}

	/**
	 * Handles the whole text of an element as it ends.
	 */
	private void handleText(String temp) {

		// Whitespace-only text is ignored, but kept text is not trimmed, so a numeric value with
		// surrounding spaces makes Integer.parseInt throw NumberFormatException.
		if(!temp.trim().equals("")){

			if (currentElement.equalsIgnoreCase("Vendor")) {
				if(m_bChildInfo == false){
					// Vendor and Product are the only fields split by m_bPrimaryInfo: text inside
					// Primary goes to the Pri setter, text inside Alternate to the Alt setter.
					if(m_bPrimaryInfo == true)
						dev.setPriVendor(temp);
					else
						dev.setAltVendor(temp);
				}
				else{
					if(m_bPrimaryInfo == true)
						child.setPriVendor(temp);
					else
						child.setAltVendor(temp);
				}
			}
			if (currentElement.equalsIgnoreCase("Product")) {
				if(m_bChildInfo == false){
					if(m_bPrimaryInfo == true)
						dev.setPriProduct(temp);
					else
						dev.setAltProduct(temp);
				}
				else{
					if(m_bPrimaryInfo == true)
						child.setPriProduct(temp);
					else
						child.setAltProduct(temp);
				}
			}
			if (currentElement.equalsIgnoreCase("ScBus")) {
				if(m_bChildInfo == false)
					dev.setScBus(Integer.parseInt(temp));
				else
					child.setScBus(Integer.parseInt(temp));
			}
			if (currentElement.equalsIgnoreCase("ScID")) {
				if(m_bChildInfo == false)
					dev.setScID(Integer.parseInt(temp));
				else
					child.setScID(Integer.parseInt(temp));
			}
			if (currentElement.equalsIgnoreCase("ScLUN")) {
				if(m_bChildInfo == false)
					dev.setScLUN(Integer.parseInt(temp));
				else
					child.setScLUN(Integer.parseInt(temp));
			}
			if (currentElement.equalsIgnoreCase("WWAddress")) {
				if(m_bChildInfo == false)
					dev.setMac(temp);
				else
					child.setMac(temp);
			}
			if (currentElement.equalsIgnoreCase("HasChildren")) {
				if(m_bChildInfo == false){
					// Only "Yes", in any case, sets the flag; any other non-blank text clears it.
					if(temp.equalsIgnoreCase("Yes"))
						dev.setParent(true);
					else
						dev.setParent(false);
				}
				else{
					if(temp.equalsIgnoreCase("Yes"))
						child.setParent(true);
					else
						child.setParent(false);
				}
			}
			if (currentElement.equalsIgnoreCase("IsChild")) {
				if(m_bChildInfo == false){
					if(temp.equalsIgnoreCase("Yes"))
						dev.setChild(true);
					else
						dev.setChild(false);
				}
				else
					child.setChild(true);
			}
			if (currentElement.equalsIgnoreCase("Type")) {
				if(m_bChildInfo == false)
					dev.setDevType(Integer.parseInt(temp));
				else
					child.setDevType(Integer.parseInt(temp));
			}
			if (currentElement.equalsIgnoreCase("Revision")) {
				if(m_bChildInfo == false)
					dev.setRevision(temp);
				else
					child.setRevision(temp);
			}
			if (currentElement.equalsIgnoreCase("Serial")) {
				if(m_bChildInfo == false)
					dev.setSerialNum(temp);
				else
					child.setSerialNum(temp);
			}
			if (currentElement.equalsIgnoreCase("MediaCapacity")) {
				if(m_bChildInfo == false)
					dev.setMediaCap(temp);
				else
					child.setMediaCap(temp);
			}
			if (currentElement.equalsIgnoreCase("MediaType")) {
				if(m_bChildInfo == false)
					dev.setMediaType(temp);
				else
					child.setMediaType(temp);
			}
			if (currentElement.equalsIgnoreCase("MediaVendor")) {
				if(m_bChildInfo == false)
					dev.setMediaVendor(temp);
				else
					child.setMediaVendor(temp);
			}
			if (currentElement.equalsIgnoreCase("BinCount")) {
				if(m_bChildInfo == false)
					dev.setBinCount(Integer.parseInt(temp));
				else
					child.setBinCount(Integer.parseInt(temp));
			}
			if (currentElement.equalsIgnoreCase("ImpExpCount")) {
				if(m_bChildInfo == false)
					dev.setImpExpCount(Integer.parseInt(temp));
				else
					child.setImpExpCount(Integer.parseInt(temp));
			}
			if (currentElement.equalsIgnoreCase("DriveCount")) {
				if(m_bChildInfo == false)
					dev.setDriveCount(Integer.parseInt(temp));
				else
					child.setDriveCount(Integer.parseInt(temp));
			}
			if (currentElement.equalsIgnoreCase("TransportCount")) {
				if(m_bChildInfo == false)
					dev.setTransportCount(Integer.parseInt(temp));
				else
					child.setTransportCount(Integer.parseInt(temp));
			}
			if (currentElement.equalsIgnoreCase("Refresh")) {
				if(m_bChildInfo == false)
					dev.setTimeStamp(temp);
				else
					child.setTimeStamp(temp);
			}
			if (currentElement.equalsIgnoreCase("BinItem")) {
				// Items are "number,text": "3,abc" gives slot 3 and label "abc"; with no comma
				// idx is -1 and substring throws StringIndexOutOfBoundsException.
				int idx = temp.indexOf(",");
				int slot = Integer.parseInt(temp.substring(0,idx));
				String label = temp.substring(idx+1);
				// As with the other item kinds, an item such as "4," is skipped.
				if(!label.equals("")){
					if(m_bChildInfo == false){
						dev.addBinItem(slot,label);
						int binCount = dev.getBinCount();
						dev.setBinCount(binCount++);
					}
					else
						child.addBinItem(slot,label);
				}
			}
			if (currentElement.equalsIgnoreCase("ImpExpItem")) {
				int idx = temp.indexOf(',');
				int slot = Integer.parseInt(temp.substring(0,idx));
				String label = temp.substring(idx+1);
				// An item such as "4," with nothing after the comma is skipped.
				if(!label.equals("")){
					if(m_bChildInfo == false)
						dev.addImpExpItem(slot,label);
					else
						child.addImpExpItem(slot,label);
				}
			}
			if (currentElement.equalsIgnoreCase("DriveItem")) {
				int idx = temp.indexOf(',');
				int slot = Integer.parseInt(temp.substring(0,idx));
				String label = temp.substring(idx+1);
				// Same "number,text" split as the other item elements; an empty text part is
				// skipped.
				if(!label.equals("")){
					if(m_bChildInfo == false)
						dev.addDriveItem(slot,label);
					else
						child.addDriveItem(slot,label);
				}
			}
			if (currentElement.equalsIgnoreCase("TransportItem")) {
				int idx = temp.indexOf(',');
				int slot = Integer.parseInt(temp.substring(0,idx));
				String label = temp.substring(idx+1);
				// Same parsing as DriveItem; the item goes to the child while a Child is open,
				// otherwise to dev.
				if(!label.equals("")){
					if(m_bChildInfo == false)
						dev.addTransportItem(slot,label);
					else
						child.addTransportItem(slot,label);
				}
			}

		}
	}

}
