import java.awt.Color;

import javax.swing.JInternalFrame;

public class TsmcCommFrame extends JInternalFrame
	implements TsmcCommInterface {
			
	TsmcToolFrame parentToolFrame;
	TsmcDevice 	  m_device;
	TsmcCommObject  m_comm;
	String        m_sTitle;
	Color         m_clrBlue;
	
	//////////////////////////////////////////////////////////////////////
    //	Constructor

	public TsmcCommFrame(TsmcToolFrame caller, TsmcDevice device){

		// Stored but never used in this class.
		m_clrBlue = new Color(0,102,153);
		// Custom UI must be set before the frame is shown to get the image title bar.
		setUI(new MyInternalFrameUI(this));
		parentToolFrame = caller;
		m_device 		= device;
		addInternalFrameListener(new CommDialogListener(this));	
                m_sTitle = "";
	}
	
	
	//////////////////////////////////////////////////////////////////////////////
	public void displayCommInfo(TsmcCommObject commObj){
		System.out.println("TsmcSenseDialog displayCommInfo not implemented!");
	}
	/**
	 * Overrides JInternalFrame.setTitle, so the visible title is not changed; only m_sTitle is
	 * stored.
	 */
	public void setTitle(String sTitle){
		m_sTitle = sTitle;
	}
} // class TsmcCommFrame
