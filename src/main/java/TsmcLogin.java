/*
 * Reads a login XML document from a URL, a file or a response string, and keeps the client id and
 * primary flag found in it. Each constructor opens a reader over its source and passes it to
 * parseIt. parseIt runs a SAX parser with a TsmcLoginHandler and copies the handler's two values
 * into fields. Any failure is printed and swallowed, so the getters then return -1, which is no
 * client id, and false.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/** Parses the login XML data for the client id and privilege level
 */
public class TsmcLogin {
    private URL m_url;
    private String m_sXML;
    private InputStreamReader m_isr;
    private int m_nId = -1;
    private boolean m_bPrimary;

    /** Returns the ClientId
     * @return int
     */
    public int getClientId() {
        return m_nId;
    }

    /** Returns the Client Privilege Level
     * @return boolean
     */
    public boolean isPrimaryClient() {
        return m_bPrimary;
    }
    
    public TsmcLogin(URL xmlURL)  {
        m_url = xmlURL;
   		try {
            m_isr = new InputStreamReader(m_url.openStream());
            parseIt(m_isr);
            m_isr.close();
        } catch (Throwable t) {
            System.out.println(t); t.printStackTrace();
        }
    }
    
    public TsmcLogin(File xmlFile)  {
   		try {
            m_isr = new InputStreamReader(new FileInputStream(xmlFile));
            parseIt(m_isr);
            m_isr.close();
        } catch (Throwable t) {
            System.out.println(t); t.printStackTrace();
        }
    }
    
    public TsmcLogin(String sResponse) {
        try {
            // getBytes encodes with the platform default charset, and the InputStreamReader
            // decodes with the same default, so the text round-trips on one machine.
            m_isr = new InputStreamReader(new ByteArrayInputStream(sResponse.getBytes()));
            parseIt(m_isr);
        } catch (Throwable t) {
            System.out.println(t); t.printStackTrace();
        }
    }
    
    private void parseIt(InputStreamReader isr) {
        InputSource inputSource;
        Parser parser;
        TsmcLoginHandler doc;
        
        try {
            inputSource = new InputSource(isr);
            doc = new TsmcLoginHandler();
            // The parser class is chosen by name through ParserFactory. The two fields are copied
            // only after parse returns, so an exception during parsing leaves both at their
            // defaults.
            parser = ParserFactory.makeParser("org.xml.sax.helpers.XMLReaderAdapter");
            parser.setDocumentHandler(doc);
            parser.parse(inputSource);
            m_bPrimary = doc.isPrimaryClient();
            m_nId = doc.getClientId();
        } catch (Throwable t) {
            System.out.println(t); t.printStackTrace();
        }
    }
}
