/*
 * Collects the client id and privilege flag from a login XML document as SAX callbacks arrive.
 * startElement records the name of the latest element, and characters interprets the text under
 * it, gathered over the pieces the parser may hand it in. endElement marks the document finished
 * when Client closes.
 */
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;

/** SaxParser DocumentHandler that reads the client id and privilege level from the client xml
 */
public class TsmcLoginHandler extends HandlerBase{
    private int m_nClientId;
    private boolean m_bPrimary;
    private boolean m_bDone;
    /**
     * Name of the most recently opened element. It stays set after that element ends, so text that
     * follows is still read against it.
     */
    String currentElement;
    /** Text of the current element so far. */
    private String m_sText = "";
    
    /** Returns the Client ID
     * @return the integer ClientId
     */
    public int getClientId() {
        return m_nClientId;
    }
        
    /** Returns the Client Privilege Level
     * @return true = Primary Client, False = Read Only
     */
    public boolean isPrimaryClient() {
        return m_bPrimary;
    }
    /** Parsing is done
     * @return true if the XML document has been parsed
     */
    public boolean isDone() {
        return m_bDone;
    }

    /** Receives notification of the Start of an Element
     * @param name The developer-friendly form of the element name.
     * @param attributes The collection of attributes, if any, for the element.
     */
    public void startElement (String name, AttributeList attributes) {
        if(!name.equals("")) {
		    currentElement = name;
	    }
        m_sText = "";
        // Client is matched case-sensitively here, but case-insensitively in endElement.
        if (name.equals("Client")) {
            m_bDone = false;
        }
    }
    
    /** Receive notification of the end of an element.
     * @param name The developer-friendly form of the element name.
     */
    public void endElement (String name) {
        m_sText = "";
        if (name.equalsIgnoreCase("Client")) {
            m_bDone = true;
        }
    }
    
    /** Receive notification of character data
     * @param ch The text string.
     * @param start The first position of the string.
     * @param length The length of the string.
     */
    public void characters (char ch[], int start, int length) {
        // Each piece is added to the element's text, which is read again whole and trimmed.
        m_sText += new String(ch, start, length);
        String currentValue = m_sText.trim();
        // skip whitespace-only text
		if(!currentValue.equals("")) {
			// Id text is parsed as a decimal int, so "12" gives 12, while non-numeric text throws
			// NumberFormatException out through the parser. Pri becomes true only for exactly "Y";
			// "y" or "Yes" give false.
			if (currentElement.equals("Id")){
                m_nClientId =  Integer.parseInt(currentValue);
			}
			if (currentElement.equals("Pri")){
                m_bPrimary =  currentValue.equals("Y");
			}
	    }
    }
    
   
}
