/*
 * Stand-in for the device-management server, which commands real SCSI tape drives and libraries
 * and cannot be had here. A plain HTTP server on 127.0.0.1:2301 that answers the client's requests
 * from a devices file of ScsiDevice elements (default stubs/devices.xml;
 * root-level Firmware elements name the firmware files already on the server). It keeps the
 * devices in memory and changes them as the commands act on them. A command that succeeds answers
 * first with its task id and Final No; a short one's result is the final reply to its first MON
 * poll, a long one advances one step per poll. Run: java TsmcServerStub [devices.xml]
 */
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TsmcServerStub
{
	static final String[] ITEM = {"BinItem", "ImpExpItem", "DriveItem", "TransportItem"};
	static final String[] COUNT = {"BinCount", "ImpExpCount", "DriveCount", "TransportCount"};
	static final String[] KIND = {"bin", "import/export slot", "drive", "transport"};
	static final String[] LOG = {"Message", "Error", "Scsi"};
	static final String OPS = "TUR00 RST00 REW01 RQS03 INI07 STD0A CST0A ERA19 MDS1A EJE1B INQ12 UPD12 "
		+ "DNI12 POS2B HOM2B SHL2B LGS4D DNL3B INVB8 MOVA5 LIBA5 EXTA5";
	static final String LONG = "STD Standard test,LIB Library standard test,EXT Extended test,"
		+ "CST Custom test,ERA Erase,DNL Firmware download";

	Document doc;
	HttpServer http;
	List<String> files = new ArrayList<String>();	// firmware files on the server
	Map<Integer, Task> tasks = new HashMap<Integer, Task>();
	Map<String, List<String>[]> logs = new HashMap<String, List<String>[]>();	// by address
	int primary = -1, lastClient, lastTask;
	String options = "Unit=0 Com=2 Sim=0";

	/** A command run for a client, polled with MON; long ones keep a plan of steps. */
	class Task
	{
		int id, step;
		String cmd, adr = "", note;
		String[] result;	// a short command's status text and reply elements, sent at its first MON
		Element d;
		Map<String, String> a;
		List<String> plan = new ArrayList<String>();
		int[] start = new int[3], seen = new int[3];	// log sizes at the task's start and last reply
		boolean aborted;
	}

	/** A command that fails on the device, with its sense key and ASC/ASCQ. */
	static class Fail extends RuntimeException
	{
		int key, asc;
		Fail(int k, int a, String msg) { super(msg); key = k; asc = a; }
	}

	public TsmcServerStub(String devicesFile) throws Exception
	{
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(devicesFile));
		NodeList n = doc.getElementsByTagName("Firmware");
		for (int i = 0; i < n.getLength(); i++) files.add(n.item(i).getTextContent().trim());
	}

	public void start() throws IOException
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 2301), 0);
		http.createContext("/", x -> handle(x));
		http.start();
	}

	public void stop() { http.stop(0); }

	public static void main(String[] args) throws Exception
	{
		new TsmcServerStub(args.length > 0 ? args[0] : "stubs/devices.xml").start();
		System.out.println("TsmcServerStub listening on 127.0.0.1:2301");
	}

	synchronized void handle(HttpExchange x) throws IOException
	{
		String path = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery(), type = "text/xml";
		String body = null;
		int code = 200;
		try {
			if (path.equals("/tsmc/Login")) body = login();
			else if (path.equals("/tsmc/Scan")) {
				body = "<DeviceList>";
				for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
					if (n.getNodeName().equals("ScsiDevice")) body += xml(n);
				body += "</DeviceList>";
			} else if (path.equals("/tsmc/Logout")) {
				int id = num(q);
				if (id == primary) primary = -1;
				body = "Client " + id + " signed off; primary client: " + (primary < 0 ? "none" : primary);
				type = "text/plain";
			} else if (path.equals("/tsmc/CmdEx")) body = cmdEx(args(q));
		} catch (Exception e) {
			e.printStackTrace();
			body = e.toString();
			code = 500;
		}
		if (body == null) code = 404;
		byte[] b = (code == 404 ? "Not found: " + path : body).getBytes("UTF-8");
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		OutputStream os = x.getResponseBody();
		os.write(b);
		os.close();
	}

	String login()
	{
		int id = ++lastClient;
		if (primary < 0) primary = id;
		return "<Client><Id>" + id + "</Id><Pri>" + (primary == id ? "Y" : "N") + "</Pri></Client>";
	}

	String cmdEx(Map<String, String> a)
	{
		String c = a.containsKey("Cmd") ? a.get("Cmd") : "";
		if (c.equals("MON")) {
			Task t = tasks.get(num(a.get("TaskID")));
			return t != null ? mon(t) : reply(task(c, a, null), true, true, "No such task " + a.get("TaskID"), "");
		}
		Task target = c.equals("ABT") ? tasks.get(num(a.get("TaskID"))) : null;
		Task t = task(c, a, target != null ? target.d : a.containsKey("Adr") ? find(a.get("Adr")) : null);
		if (t.d == null && a.containsKey("Adr")) return reply(t, true, true, "No device at address " + a.get("Adr"), "");
		if (primary < 0 || num(a.get("Client")) != primary)
			return reply(t, true, true, "As a secondary user you cannot run " + c + "; only the primary client can.", "");
		try {
			return run(t, target);
		} catch (Fail f) {
			msg(t, "Error: " + f.getMessage());
			if (t.d != null) {
				scsi(t, f, f.getMessage());
				t.d.setUserData("sense", new Object[] {f.key, f.asc, f.getMessage()}, null);
			}
			return reply(t, true, true, f.getMessage(), "");
		}
	}

	Task task(String c, Map<String, String> a, Element d)
	{
		Task t = new Task();
		t.id = c.equals("MON") ? 0 : ++lastTask;
		t.cmd = c;
		t.a = a;
		t.d = d;
		if (d != null) t.adr = adr(d);
		List<String>[] l = log(t.adr);
		for (int i = 0; i < 3; i++) t.start[i] = t.seen[i] = l[i].size();
		return t;
	}

	/** Runs one command; a long one only starts here and goes on in mon. */
	String run(Task t, Task target)
	{
		Element d = t.d;
		Map<String, String> a = t.a;
		String c = t.cmd, s, extra = "";
		boolean sendDev = false;
		if (d == null && !in("SSO RSN GFL FRO ABT", c)) throw new Fail(5, 0x2400, c + " needs Adr=bus,id,lun");
		if (in("EJE REW STD ERA", c) || c.equals("TUR") && num(get(d, "Type")) == 4)
			if (get(d, "MediaType").equals("Unknown")) throw new Fail(2, 0x3A00, "Medium not present");
		int[] pos = d == null ? null : (int[]) d.getUserData("pos"), home = d == null ? null : (int[]) d.getUserData("home");
		if (home == null) home = new int[] {0, 0};
		if (pos == null) pos = home;
		if (c.equals("SSO")) {
			options = "Unit=" + a.get("Unit") + " Com=" + a.get("Com") + " Sim=" + a.get("Sim");
			s = "Options set: " + options;
		} else if (c.equals("RSN")) {
			for (Element e : all()) set(e, "Refresh", now());
			s = "Rescan found " + all().size() + " devices";
		} else if (c.equals("GFL")) {
			extra = pane("DlgPane0", fetchable());
			s = fetchable().size() + " firmware files can be fetched";
		} else if (c.equals("FRO")) {
			String f = a.get("File");
			if (!fetchable().contains(f)) throw new Fail(5, 0x2600, "1 " + f + " unavailable");
			if (!files.contains(f)) files.add(f);
			s = "0 " + f + " retrieved";
		} else if (c.equals("TUR")) s = "Unit ready";
		else if (c.equals("RST")) {
			pos = home;
			d.setUserData("sense", null, null);
			s = "Device reset";
		} else if (c.equals("EJE")) {
			for (String m : new String[] {"MediaCapacity", "MediaType", "MediaVendor"}) set(d, m, "Unknown");
			s = "Media ejected";
		} else if (c.equals("REW")) s = "Media rewound";
		else if (in("UPD INV INI HOM SHL", c)) {
			sendDev = true;
			set(d, "Refresh", now());
			if (c.equals("HOM")) pos = home;
			if (c.equals("SHL")) home = pos;
			int full = 0, n = 0;
			for (int k = 0; k < 4; k++)
				for (int i = 0; i < num(get(d, COUNT[k])); i++, n++) if (!label(d, k, i).isEmpty()) full++;
			s = c.equals("UPD") ? "Device information refreshed"
				: c.equals("INV") ? "Inventory: " + full + " of " + n + " elements hold media"
				: c.equals("INI") ? "Element status initialized" : "Transport at " + where(pos) + ", home " + where(home);
		} else if (c.equals("POS")) {
			int[] dst = el(d, a, "Dst");
			String carried = label(d, 3, 0);
			if (!carried.isEmpty() && dst[0] != 3) {
				if (!label(d, dst[0], dst[1]).isEmpty()) throw new Fail(5, 0x3B0D, "Medium destination element full: " + where(dst));
				place(d, 3, 0, "");
				place(d, dst[0], dst[1], carried);
				s = "Transport put " + carried + " into " + where(dst);
			} else s = "Transport positioned at " + where(dst);
			pos = dst;
		} else if (c.equals("MOV")) {
			int[] src = el(d, a, "Src"), dst = el(d, a, "Dst");
			String lab = label(d, src[0], src[1]);
			if (lab.isEmpty()) throw new Fail(5, 0x3B0E, "Medium source element empty: " + where(src));
			if (!label(d, dst[0], dst[1]).isEmpty()) throw new Fail(5, 0x3B0D, "Medium destination element full: " + where(dst));
			if (lab.startsWith("CLN") && dst[0] == 2)
				s = "Clean completed: " + lab + " cleaned " + where(dst) + " and went back to " + where(src);
			else {
				place(d, src[0], src[1], "");
				place(d, dst[0], dst[1], lab);
				s = "Moved " + lab + " from " + where(src) + " to " + where(dst);
			}
			pos = dst;
		} else if (c.equals("ABT")) {
			if (target == null) throw new Fail(5, 0x2400, "No running task " + a.get("TaskID"));
			target.aborted = true;
			s = "Abort sent to task " + target.id + " (" + target.cmd + ")";
		} else if (in("RQS INQ LGS MDS", c)) {
			extra = pages(t);
			s = t.note;
			if (c.equals("RQS")) d.setUserData("sense", null, null);
		} else if (c.equals("DNI")) {
			String f = a.get("File");
			extra = pane("DlgPane0", files) + pane("DlgPane1", Collections.singletonList(fw(d)))
				+ "<Other>" + settings(d) + "</Other>";
			s = f == null ? files.size() + " firmware files on the server, 1 database entry for " + get(d, "Product")
				: files.contains(f) ? "Ready to download " + f
				: "ABORT: " + f + " is not on the server; retrieve it on the Updates tab first";
		} else if (in("STD LIB EXT CST ERA DNL", c)) {
			plan(t);
			tasks.put(t.id, t);
			s = name(c) + " started: " + t.plan.size() + " steps";
			msg(t, s);
			scsi(t, null, s);
			return reply(t, false, false, s, "");
		} else throw new Fail(5, 0x2000, "Unknown command " + c);
		if (d != null && !c.equals("ABT")) {
			d.setUserData("pos", pos, null);
			d.setUserData("home", home, null);
		}
		t.result = new String[] {s, sendDev ? xml(d) + extra : extra};
		tasks.put(t.id, t);
		return reply(t, false, false, c + " accepted as task " + t.id, "");
	}

	/** The steps of a long command, worked out from the device and the arguments. */
	void plan(Task t)
	{
		Element d = t.d;
		Map<String, String> a = t.a;
		List<String> p = t.plan;
		if (t.cmd.equals("STD"))
			Collections.addAll(p, "Loading " + get(d, "MediaType"), "Writing test pattern", "Reading back and comparing", "Rewinding");
		else if (t.cmd.equals("LIB") || t.cmd.equals("EXT")) {
			int bin = -1, drv = -1;
			for (int i = num(get(d, "BinCount")) - 1; i >= 0; i--)
				if (!label(d, 0, i).isEmpty() && !label(d, 0, i).startsWith("CLN") && (bin < 0 || label(d, 0, i).startsWith("TST"))) bin = i;
			for (int i = num(get(d, "DriveCount")) - 1; i >= 0; i--) if (label(d, 2, i).isEmpty()) drv = i;
			if (bin < 0 || drv < 0) throw new Fail(2, 0x3A00, bin < 0 ? "No test or data tape in the bins" : "No free drive");
			Collections.addAll(p, "Reading element status", "Moving " + label(d, 0, bin) + " from bin " + bin + " to drive " + drv,
				"Moving " + label(d, 0, bin) + " back to bin " + bin, "Returning transport home");
			if (t.cmd.equals("EXT"))
				for (int k = 0; k < 4; k++) p.add(p.size() - 1, "Exercising all " + get(d, COUNT[k]) + " " + KIND[k] + " elements");
		} else if (t.cmd.equals("CST")) {
			for (String s : (a.containsKey("Tests") ? a.get("Tests") : "").split("[^A-Za-z0-9]+"))
				if (!s.isEmpty()) p.add("Running custom test " + s);
			if (p.isEmpty()) throw new Fail(5, 0x2400, "No custom tests chosen");
		} else if (t.cmd.equals("ERA")) {
			p.add("Setting block size " + a.get("Bsize") + ", partition size " + a.get("Psize"));
			if (!"1".equals(a.get("QuickFormat")))
				for (int i = 1; i <= 3; i++) p.add("Erasing pass " + i + " of 3");
			p.add("Writing end of data");
		} else {
			String f = a.get("File"), pre = (get(d, "Product") + "_").replace(' ', '_');
			if (f == null || !files.contains(f)) throw new Fail(5, 0x2600, "File " + f + " is not on the server");
			if (!f.startsWith(pre) || !f.endsWith(".fw")) throw new Fail(5, 0x2600, f + " is not firmware for " + get(d, "Product"));
			String seg = a.containsKey("SegXfer") ? a.get("SegXfer") : "0";
			Collections.addAll(p, "Sending " + f + (seg.equals("0") ? " in one pass" : " in " + seg + "-byte segments"),
				"Writing buffer " + a.get("BufferID") + " with mode " + a.get("WRmodeF"),
				"Writing last segment with mode " + a.get("WRmodeI"), "Activating new firmware");
		}
	}

	/** One MON poll: a short command's result, or a long one's next step or its end. */
	String mon(Task t)
	{
		Element d = t.d;
		if (t.result != null) {
			tasks.remove(t.id);
			if (d != null && !t.cmd.equals("ABT")) scsi(t, null, t.result[0]);
			msg(t, t.result[0]);
			return reply(t, true, false, t.result[0], t.result[1]);
		}
		if (t.aborted) {
			tasks.remove(t.id);
			Fail f = new Fail(0xB, 0, name(t.cmd) + " aborted at step " + t.step + " of " + t.plan.size());
			msg(t, f.getMessage());
			scsi(t, f, f.getMessage());
			return reply(t, true, true, f.getMessage(), "");
		}
		String s = t.plan.get(t.step++);
		msg(t, s);
		scsi(t, null, s);
		if (t.step < t.plan.size()) return reply(t, false, false, s, "");
		tasks.remove(t.id);
		s = name(t.cmd) + " completed";
		if (t.cmd.equals("ERA")) {
			d.setUserData("blk", num(t.a.get("Bsize")), null);
			d.setUserData("psz", num(t.a.get("Psize")), null);
		}
		if (t.cmd.equals("DNL")) {
			String f = t.a.get("File");
			set(d, "Revision", f.substring((get(d, "Product") + "_").length(), f.length() - 3));
			set(d, "Refresh", now());
			s += ": revision now " + get(d, "Revision");
		}
		msg(t, s);
		return reply(t, true, false, s, t.cmd.equals("DNL") ? xml(d) : "");
	}

	/** INQ, LGS, MDS and RQS pages from the device's fields, logs and state. */
	String pages(Task t)
	{
		Element d = t.d;
		int type = num(get(d, "Type"));
		List<String>[] l = log(t.adr);
		Map<String, List<Object[]>> p = new LinkedHashMap<String, List<Object[]>>();
		String[] cols;
		if (t.cmd.equals("INQ")) {
			cols = new String[] {"Description", "Value"};
			String ww = get(d, "WWAddress"), ser = get(d, "Serial");
			p.put("Standard Inquiry", rows("Peripheral Device Type", new int[] {0xC, 0, 5, 9, 1, 0xC, 8}[type],
				"Removable Medium", in("2 4 6", "" + type) ? "Yes" : "No", "Version", 3, "Vendor Identification", get(d, "Vendor"),
				"Product Identification", get(d, "Product"), "Product Revision Level", get(d, "Revision")));
			p.put("Unit Serial Number (80h)", rows("Page Code", 0x80, "Page Length", ser.length(), "Serial Number", ser));
			p.put("Device Identification (83h)", rows("Page Code", 0x83, "Identifier", ww.isEmpty() ? get(d, "Vendor") + " "
				+ get(d, "Product") + " " + ser : "NAA " + ww, "Bus", num(get(d, "ScBus")), "Target ID", num(get(d, "ScID")),
				"LUN", num(get(d, "ScLUN"))));
		} else if (t.cmd.equals("LGS")) {
			cols = new String[] {"Offset", "Parameters", "Current Value", "Default Value", "Threshold", "Threshold Default"};
			List<Object[]> sup = new ArrayList<Object[]>();
			p.put("Supported Log Pages (00h)", sup);
			// The two counts are the sizes of this stub's own SCSI and error logs for the device's
			// address, so they count only commands sent through this server since it started. The
			// current values are not read from the device, and the default and threshold cells are
			// fixed numbers.
			p.put("Error Counters (02h)", Arrays.asList(new Object[] {4, "Commands processed", l[2].size(), 0, 0xFFFF, 0xFFFF},
				new Object[] {8, "Commands failed", l[1].size(), 0, 100, 100}));
			// The temperature is made up from the SCSI log's size: 28 plus the size mod 8, so it
			// always lies between 28 and 35. A device's SCSI Temperature log page (0Dh) reports a
			// temperature the device has measured.
			p.put("Temperature (0Dh)", Collections.singletonList(new Object[] {4, "Temperature (C)", 28 + l[2].size() % 8, 25, 55, 55}));
			if (type == 6) {
				List<Object[]> r = new ArrayList<Object[]>();
				for (int k = 0; k < 4; k++) {
					int full = 0, n = num(get(d, COUNT[k]));
					for (int i = 0; i < n; i++) if (!label(d, k, i).isEmpty()) full++;
					r.add(new Object[] {4 + 4 * k, "Occupied " + KIND[k] + " elements", full, 0, n, n});
				}
				p.put("Element Statistics (30h)", r);
			}
			for (String k : p.keySet()) sup.add(new Object[] {4 + sup.size(), k, "Supported", "-", "-", "-"});
		} else if (t.cmd.equals("MDS")) {
			cols = new String[] {"Offset", "Parameters", "Current Value", "Default Value", "Save", "Modify"};
			Object blk = d.getUserData("blk"), psz = d.getUserData("psz");
			p.put("Mode Parameter Header", Arrays.asList(new Object[] {1, "Medium Type", get(d, "MediaType").equals("Unknown") ? 0 : 1, 0, "No", "No"},
				new Object[] {2, "Write Protect", 0, 0, "No", "No"}, new Object[] {3, "Block Descriptor Length", type == 4 ? 8 : 0, 0, "No", "No"},
				new Object[] {9, "Block Length", blk == null ? 0 : blk, 0, "Yes", "Yes"}));
			p.put("Control Mode (0Ah)", Arrays.asList(new Object[] {3, "Queue Algorithm Modifier", 0, 0, "Yes", "Yes"},
				new Object[] {8, "Busy Timeout Period", 600, 600, "Yes", "Yes"}));
			if (type == 4)
				p.put("Device Configuration (10h)", Arrays.asList(new Object[] {3, "Active Partition", 0, 0, "Yes", "Yes"},
					new Object[] {8, "Partition Size", psz == null ? 0 : psz, 0, "Yes", "Yes"}));
			if (type == 6) {
				List<Object[]> r = new ArrayList<Object[]>();
				// The first element addresses are fixed for each kind of element, and the counts
				// come from the devices file. In SCSI, the Element Address Assignment mode page
				// (1Dh) reports the addresses that the library itself assigns.
				int[] base = {0x1000, 0x10, 0x100, 0};
				for (int k : new int[] {3, 0, 1, 2}) {
					int n = num(get(d, COUNT[k]));
					r.add(new Object[] {2 + 2 * r.size(), "First " + KIND[k] + " address", base[k], base[k], "No", "No"});
					r.add(new Object[] {2 + 2 * r.size(), "Number of " + KIND[k] + " elements", n, n, "No", "No"});
				}
				p.put("Element Address Assignment (1Dh)", r);
			}
		} else {
			cols = new String[] {"Byte", "Field", "Value"};
			// The sense shown is only the last Fail that cmdEx stored on this element. RST and RQS
			// clear it, and it falls back to "No sense" when nothing is stored. The device is not
			// asked, so its sense is not read.
			Object[] sn = (Object[]) d.getUserData("sense");
			if (sn == null) sn = new Object[] {0, 0, "No sense"};
			int asc = (Integer) sn[1];
			p.put("Sense Data", Arrays.asList(new Object[] {0, "Response Code", 0x70}, new Object[] {2, "Sense Key", sn[0]},
				new Object[] {12, "Additional Sense Code", asc >> 8}, new Object[] {13, "Additional Sense Code Qualifier", asc & 0xFF},
				new Object[] {"-", "Meaning", sn[2]}));
		}
		String pg = t.a.containsKey("Page") ? t.a.get("Page") : "Index";
		int k = pg.equals("Index") ? 0 : num(pg);
		boolean hex = "1".equals(t.a.get("Hex"));
		t.note = new ArrayList<String>(p.keySet()).get(k) + (hex ? " (hex)" : " (decimal)");
		StringBuilder b = new StringBuilder(pane("DlgPane0", p.keySet()) + pane("DlgPane1", Arrays.asList(cols)) + "<DlgData>");
		for (Object[] r : new ArrayList<List<Object[]>>(p.values()).get(k)) {
			b.append("<DataThingyRow>");
			for (Object o : r) {
				String v = o instanceof Integer ? (hex ? String.format("0x%02X", o) : o.toString()) : o.toString();
				b.append("<DataThingy>" + esc(v.isEmpty() ? "-" : v) + "</DataThingy>");
			}
			b.append("</DataThingyRow>");
		}
		return b.append("</DlgData>").toString();
	}

	static List<Object[]> rows(Object... kv)
	{
		List<Object[]> r = new ArrayList<Object[]>();
		for (int i = 0; i < kv.length; i += 2) r.add(new Object[] {kv[i], kv[i + 1]});
		return r;
	}

	/** The task's whole log so far (its device's entries since it started), with the count new since its last reply. */
	String reply(Task t, boolean fin, boolean err, String status, String extra)
	{
		List<String>[] l = log(t.adr);
		StringBuilder b = new StringBuilder("<TsmcServerResponse><TaskId>" + t.id + "</TaskId><StatusInt>"
			+ (fin ? 100 : t.plan.isEmpty() ? 0 : t.step * 100 / t.plan.size()) + "</StatusInt><StatusTxt>" + esc(status) + "</StatusTxt><Error>"
			+ (err ? "Yes" : "No") + "</Error><Busy>" + (fin ? "No" : "Yes") + "</Busy><Final>" + (fin ? "Yes" : "No") + "</Final>");
		for (int i = 0; i < 3; i++) {
			b.append("<Total" + LOG[i] + ">" + (l[i].size() - t.start[i]) + "</Total" + LOG[i] + "><New" + LOG[i] + ">" + (l[i].size() - t.seen[i])
				+ "</New" + LOG[i] + "><" + LOG[i] + "Log>");
			for (String s : l[i].subList(t.start[i], l[i].size())) b.append("<LogItem>" + esc(s) + "</LogItem>");
			b.append("</" + LOG[i] + "Log>");
			t.seen[i] = l[i].size();
		}
		return b.append(extra).append("</TsmcServerResponse>").toString();
	}

	List<String>[] log(String adr)
	{
		if (!logs.containsKey(adr))
			logs.put(adr, new List[] {new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>()});
		return logs.get(adr);
	}

	void msg(Task t, String s) { log(t.adr)[0].add(now() + "\t" + s); }

	/** A SCSI log row (ten cells); a failed one goes to the error log too. */
	void scsi(Task t, Fail f, String details)
	{
		int i = OPS.indexOf(t.cmd);
		String row = now() + "\t" + t.adr.replace(',', '\t') + "\t" + (i < 0 ? "00" : OPS.substring(i + 3, i + 5)) + " 00 00 00 00 00\t"
			+ (f == null ? "No\t00\t0\t0000" : String.format("Yes\t02\t%X\t%04X", f.key, f.asc)) + "\t" + details;
		log(t.adr)[2].add(row);
		if (f != null) log(t.adr)[1].add(row);
	}

	// ---- devices ----

	List<Element> all()
	{
		List<Element> r = new ArrayList<Element>();
		NodeList n = doc.getElementsByTagName("ScsiDevice");
		for (int i = 0; i < n.getLength(); i++) r.add((Element) n.item(i));
		return r;
	}

	Element find(String adr)
	{
		for (Element d : all()) if (adr(d).equals(adr.trim())) return d;
		return null;
	}

	static String adr(Element d) { return num(get(d, "ScBus")) + "," + num(get(d, "ScID")) + "," + num(get(d, "ScLUN")); }

	/** The device's own elements of a tag, not those of the devices nested in it. */
	static List<Element> own(Element d, String tag)
	{
		List<Element> r = new ArrayList<Element>();
		NodeList n = d.getElementsByTagName(tag);
		for (int i = 0; i < n.getLength(); i++) {
			Node p = n.item(i).getParentNode();
			while (!p.getNodeName().equals("ScsiDevice")) p = p.getParentNode();
			if (p == d) r.add((Element) n.item(i));
		}
		return r;
	}

	static String get(Element d, String tag)
	{
		List<Element> l = own(d, tag);
		return l.isEmpty() ? "" : l.get(0).getTextContent().trim();
	}

	void set(Element d, String tag, String v)
	{
		if (own(d, tag).isEmpty()) d.appendChild(doc.createElement(tag));
		own(d, tag).get(0).setTextContent(v);
	}

	static String label(Element d, int k, int i)
	{
		for (Element e : own(d, ITEM[k])) {
			String s = e.getTextContent().trim();
			if (s.startsWith(i + ",")) return s.substring(s.indexOf(',') + 1);
		}
		return "";
	}

	void place(Element d, int k, int i, String lab)
	{
		for (Element e : own(d, ITEM[k])) if (e.getTextContent().trim().startsWith(i + ",")) d.removeChild(e);
		if (lab.isEmpty()) return;
		Element e = doc.createElement(ITEM[k]);
		e.setTextContent(i + "," + lab);
		List<Element> r = own(d, "Relationships");
		d.insertBefore(e, r.isEmpty() ? null : r.get(0));
	}

	/** The element named by the pre+"Type" and pre+"Indx" arguments; it must exist on the library. */
	static int[] el(Element d, Map<String, String> a, String pre)
	{
		int k = num(a.get(pre + "Type")), i = num(a.get(pre + "Indx"));
		if (k < 0 || k > 3 || i < 0 || i >= num(get(d, COUNT[k])))
			throw new Fail(5, 0x2101, "Invalid element address: type " + a.get(pre + "Type") + " index " + a.get(pre + "Indx"));
		return new int[] {k, i};
	}

	static String where(int[] e) { return KIND[e[0]] + " " + e[1]; }

	/** A device's newer firmware: its product and its revision with the last number raised. */
	static String fw(Element d)
	{
		String r = get(d, "Revision");
		Matcher m = Pattern.compile("(.*?)(\\d+)$").matcher(r);
		if (m.matches()) r = m.group(1) + String.format("%0" + m.group(2).length() + "d", Long.parseLong(m.group(2)) + 1);
		else r += "1";
		return (get(d, "Product") + "_" + r + ".fw").replace(' ', '_');
	}

	Set<String> fetchable()
	{
		Set<String> r = new TreeSet<String>();
		for (Element d : all()) r.add(fw(d));
		return r;
	}

	static String settings(Element d)
	{
		int type = num(get(d, "Type"));
		return "AutoIncr=0\tOffset=0\tBufferID=" + (type == 6 ? 1 : 0) + "\tWRmodeI=5\tWRModeF=7\tSegXfer="
			+ (type == 5 ? 8192 : type == 6 ? 65536 : 32768);
	}

	// ---- text ----

	static String pane(String tag, Collection<String> entries)
	{
		StringBuilder b = new StringBuilder("<" + tag + ">");
		for (String s : entries) b.append("<PaneEntry>" + esc(s) + "</PaneEntry>");
		return b.append("</" + tag + ">").toString();
	}

	static String xml(Node n)
	{
		try {
			Transformer tf = TransformerFactory.newInstance().newTransformer();
			tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			tf.transform(new DOMSource(n), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String name(String c) { return LONG.replaceAll(".*" + c + " ([^,]*).*", "$1"); }

	static boolean in(String list, String c) { return (" " + list + " ").contains(" " + c + " "); }

	static int num(String s)
	{
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	static Map<String, String> args(String q) throws IOException
	{
		Map<String, String> m = new HashMap<String, String>();
		if (q != null)
			for (String p : q.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) m.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		return m;
	}
}
