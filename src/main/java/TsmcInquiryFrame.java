/*
 * Shows inquiry results for one device in the inherited two-panel frame. The constructor sets the
 * caption, title and command type "INQ". Each list selection sends an "INQ" request through the
 * inherited sendServerRequest while a busy indicator is up. The main method builds a sample device
 * and opens the frame with no parent tool frame.
 */
import java.awt.Cursor;
import java.util.Vector;

/**
 * TsmcInquiryFrame extends the TsmcTwoPanelBaseFrame to display inquiry
 * data returned from the server for the selected device.
 * @see TsmcDevice
 */
public class TsmcInquiryFrame extends TsmcTwoPanelBaseFrame {

   /**
    * The constructor for the INQ command to display inquiry
    * data.
    *@param TsmcToolFrame
    *@param TsmcDevice
    */
 	public TsmcInquiryFrame(TsmcToolFrame frame, TsmcDevice device) {
      super(frame, device, "Inquiry");
	  // Title and command type are set only after the base constructor has run, because the super
	  // call has to come first.
	  setTitle("Inquiry");
      setCmdType("INQ");
	}

   /**
    * A method that handles the selection of an item in the list
    * it also sends the request to the server.
    * and returns the data to be displayed in the details panel
    * on the right.
    *@param info The information of the selected item in the list.
    */
    protected void HandleListSelection(String info) {
	  System.out.println("Inquiry Selected "+info+".");
	  // The glass pane and wait cursor are restored only after sendServerRequest returns, so the
	  // busy state covers the whole request. The info argument is only logged, and the request
	  // carries just the command code.
	  getGlassPane().setVisible(true);
	  this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	  sendServerRequest("INQ");
	  getGlassPane().setVisible(false);
	  this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

	/**
	 * A local main method for testing purposes.
	 * @param args
	 */
    public static void main(String args[]) {
	  Vector colHdrs = new Vector();
	  Vector dataVector = new Vector();
	  TsmcDevice device = new TsmcDevice(4,0,0,0,0,0,"","0001","HP","Thing","Compaq","Thing");
	  dataVector.add("Test0");
	  dataVector.add("Test1");
	  dataVector.add("Test2");
	  dataVector.add("Test3");
	  dataVector.add("Test4");
	  dataVector.add("Test5");
	  dataVector.add("Test6");
	  dataVector.add("Test7");
	  colHdrs.add("Col0");
	  colHdrs.add("Col1");
	  colHdrs.add("Col2");
	  colHdrs.add("Col3");
	  colHdrs.add("Col4");
	  colHdrs.add("Col5");
	  colHdrs.add("Col6");
	  colHdrs.add("Col7");
	  TsmcInquiryFrame theFrame = new TsmcInquiryFrame(null,device);
      theFrame.drawDialog();
      theFrame.toFront();
	}
}
