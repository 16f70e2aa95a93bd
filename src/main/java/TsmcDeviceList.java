import java.io.StringReader;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/**
 * Parses a scan document into its top-level devices, children held inside their parents.
 * A parse failure is thrown to the caller, which retries the scan.
 */
public class TsmcDeviceList
{
	private TsmcDeviceListHandler m_handler = new TsmcDeviceListHandler();

	public TsmcDeviceList(String scan) throws Exception
	{
		Parser parser = ParserFactory.makeParser("org.xml.sax.helpers.XMLReaderAdapter");
		parser.setDocumentHandler(m_handler);
		parser.parse(new InputSource(new StringReader(scan)));
	}

	public Vector getDeviceList()
	{
		return m_handler.getDeviceList();
	}
}
