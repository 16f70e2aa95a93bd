import java.awt.Cursor;
import java.util.Vector;

/**
 * TsmcModeSnsFrame extends the TsmcTwoPanelBaseFrame to display mode
 * sense data returned from the server for the selected device.
 * @see TsmcDevice
 */
public class TsmcModeSnsFrame extends TsmcTwoPanelBaseFrame {

   /**
    * The constructor for the MDS command to display mode
    * sense data.
    *@param TsmcToolFrame
    *@param TsmcDevice
    */
 	public TsmcModeSnsFrame(TsmcToolFrame frame, TsmcDevice device) {
      super(frame, device, "Mode Sense");
	  setTitle("Mode Sense");
      setCmdType("MDS");
	}

   /**
    * A method that handles the selection of an item in the list
    * it also sends the request to the server.
    * and returns the data to be displayed in the details panel
    * on the right.
    *@param info The information of the selected item in the list.
    */
    protected void HandleListSelection(String info) {
	  System.out.println("Mode Sense Selected "+info+".");
	  getGlassPane().setVisible(true);
	  this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	  sendServerRequest("MDS");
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
	  TsmcModeSnsFrame theFrame = new TsmcModeSnsFrame(null,device);
      theFrame.drawDialog();
      theFrame.toFront();
	}

}
