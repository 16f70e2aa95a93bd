import java.io.StringReader;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/**
 * Parses one server reply into a TsmcServerResponse and the devices it carries. A parse failure
 * is thrown to the caller, which retries the request.
 */
public class TsmcResponseParser
{
	private TsmcServerResponseHandler	m_handler = new TsmcServerResponseHandler();
	private boolean						m_bDone = false;

	public TsmcResponseParser(String reply) throws Exception
	{
		Parser parser = ParserFactory.makeParser("org.xml.sax.helpers.XMLReaderAdapter");
		parser.setDocumentHandler(m_handler);
		parser.parse(new InputSource(new StringReader(reply)));
		m_bDone = true;
	}

	public boolean isDone()							{ return m_bDone; }
	public TsmcServerResponse getServerResponse()	{ return m_handler.getServerResponse(); }
	/** The last top-level device of the reply. */
	public TsmcDevice getDevice()					{ return m_handler.getDevice(); }
	public Vector getDevices()						{ return m_handler.getDevices(); }
	public boolean hasMultipleDevs()				{ return m_handler.enumDevices() > 1; }
}
