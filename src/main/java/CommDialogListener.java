/*
 * Restores the owning tool window when a communication frame shuts. When the frame is closing, and
 * again once it is closed, the listener re-enables the parent tool frame's buttons, clears its
 * modalChild and moves it to the origin. Both handlers repeat the same steps, so the parent is
 * restored whichever event fires.
 */
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

//////////////////////////////////////////////////////////////////////////////
////                                                                      ////
////                   ** COMM DIALOG LISTENER  **                       ////
////                                                                      ////
//////////////////////////////////////////////////////////////////////////////

class CommDialogListener extends InternalFrameAdapter 
{	
	TsmcCommFrame commDlg;
	/**
	 * Keeps the frame itself, so each handler reads its parentToolFrame when the event arrives.
	 */
	public CommDialogListener(TsmcCommFrame commInternalFrame) {
		super();
		commDlg = commInternalFrame;
	}
	public void internalFrameClosed(InternalFrameEvent event) {
		// A frame built with a null caller has no parent, and then nothing is restored.
		if (commDlg.parentToolFrame != null)
		{
			System.out.println("WindowClosed: releasing modality");
			commDlg.parentToolFrame.activateButtons(true);
			commDlg.parentToolFrame.modalChild = null;
			commDlg.parentToolFrame.setLocation(0,0);
		}
	}
        public void internalFrameClosing(InternalFrameEvent event) {
		if (commDlg.parentToolFrame != null)
		{
			System.out.println("WindowClosed: releasing modality");
                        commDlg.parentToolFrame.modalChild = null;
                        commDlg.parentToolFrame.activateButtons(true);
                        commDlg.parentToolFrame.setLocation(0,0);
                }
	}
} //class CommDialogListener
