/*
 * Shows log sense results for one device in the inherited two-panel frame. The constructor sets
 * the caption, title and command type "LGS". Each list selection sends an "LGS" request through
 * the inherited sendServerRequest while the glass pane and a wait cursor are shown. The main
 * method opens the frame for a sample device with no parent tool frame.
 */
import java.awt.Cursor;
import java.util.Vector;

/**
 * TsmcLogSnsFrame extends the TsmcTwoPanelBaseFrame to display log
 * sense data returned from the server for the selected device.
 * @see TsmcDevice
 */
public class TsmcLogSnsFrame extends TsmcTwoPanelBaseFrame {

   /**
    * The constructor for the LGS command to display log
    * sense data.
    *@param TsmcToolFrame
    *@param TsmcDevice
    */
 	public TsmcLogSnsFrame(TsmcToolFrame frame, TsmcDevice device) {
      super(frame, device, "Log Sense");
	  // The title and command type can only be set once the base constructor has finished, since
	  // the super call must come first.
	  setTitle("Log Sense");
      setCmdType("LGS");
	}

   /**
    * A method that handles the selection of an item in the list
    * it also sends the request to the server.
    * and returns the data to be displayed in the details panel
    * on the right.
    *@param info The information of the selected item in the list.
    */
    protected void HandleListSelection(String info) {
	  System.out.println("Log Sense Selected "+info+".");
	  // The busy state is cleared only after sendServerRequest returns, so it spans the whole
	  // request. The selected info is only printed; the request sends the command code alone.
	  getGlassPane().setVisible(true);
	  this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	  sendServerRequest("LGS");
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
	  TsmcLogSnsFrame theFrame = new TsmcLogSnsFrame(null,device);
      theFrame.drawDialog();
      theFrame.toFront();
	}
}
