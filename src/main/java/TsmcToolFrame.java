/*
 * Runs commands against a device server from an internal frame and shows their progress and logs.
 * A button click, or a confirmed parameter dialog via handleModalDialog, starts a SwingWorker
 * whose construct calls doWork off the event thread. doWork turns the label into a three-letter
 * server command with arguments on a TsmcCommObject, starts it and polls it once a second. It
 * forwards status and new log rows through updateStatus and updateLogs, which post the table and
 * progress changes to the event thread. When the command ends, doWork sets the desktop status
 * flag, may slide in a result frame over this one, applies drag-and-drop moves or device
 * refreshes, and clears the wait state. Subclasses supply activateButtons and updateDisplay;
 * shared fields such as m_comm, m_bRunning, childDlg and the drag, erase and custom settings carry
 * state between the listeners and doWork.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.table.DefaultTableModel;

public class TsmcToolFrame extends JInternalFrame {

    /**
     * Log selectors for updateLogs and scrollLogsDown: 0 picks the message table, 1 the error
     * table, 2 the SCSI table.
     */
    static final int MSGLOGTYPE    =0;
    static final int ERRLOGTYPE    =1;
    static final int SCSILOGTYPE   =2;

    /**
     * Bin kinds held in dragBin, dropBin and currentJukeBin; doWork sends them as plain numbers in
     * SrcType and DstType arguments.
     */
    static final int MEDIA_BIN     =0;
    static final int IMPORT_BIN    =1;
    static final int DRIVES_BIN    =2;
    static final int TRANSPORT_BIN =3;
    static final int NUM_JUKE_BINS =4;
    
    /**
     * Each label is also the action command that the listeners pass to doWork, and m_cmdTable uses
     * the same text as its help keys, so renaming a label changes the dispatch too.
     */
    static final String STANDARD_LBL      ="Standard";
    static final String CUSTOM_LBL        ="Custom";
    static final String EXTENDED_LBL      ="Extended";
    static final String READY_LBL         ="Ready";
    static final String RESET_LBL         ="Reset";
    static final String EJECT_LBL         ="Eject";
    static final String REWIND_LBL        ="Rewind"; 
    static final String INQUIRY_LBL       ="Inquiry";
    static final String LOGSNS_LBL        ="Log Sense";
    static final String MODESNS_LBL       ="Mode Sense";
    static final String REQSNS_LBL        ="Request Sense";
    static final String ERASE_LBL         ="Erase";
    static final String DOWNINIT_LBL      ="Use Selected";
    static final String FORMAT_LBL        ="Format";
    static final String HOME_LBL          ="Home";
    static final String SETHOME_LBL       ="Set Home";
    static final String MOVE_LBL          ="Maintenance";
    static final String POS_LBL           ="Set Position";
    static final String CLEAN_LBL         ="Clean Drive";
    static final String ABORT_LBL         ="Abort";
    /**
     * Not a button label: the command name doWork runs for a drag-and-drop move, which
     * setBinContents triggers.
     */
    static final String DND_MOVE          ="DND";
    static final String INIT_LBL          ="Initialize";
    static final String INVENT_LBL        ="Inventory";
    static final String SEARCH_LBL        ="GO";
    static final String REFRESH_LBL       ="Refresh";
    static final String MANREF_LBL        ="Manually Refreshed";
    
    Color clrGreenBg=new Color(186,209,195);
    Color clrBlueBg =new Color(176,199,218);
    Color clrRedBg  =new Color(221,182,189);

    /**
     * The SwingWorker most recently started by a listener or by handleModalDialog; each start
     * replaces the reference.
     */
    SwingWorker worker;
    /**
     * m_device is the device this frame drives; its address argument is added to most requests.
     */
    TsmcDevice m_device;
    /**
     * Set to the command object that doWork builds when no comm frame is given, and cleared when
     * doWork ends. This is what lets a concurrent Abort read the running task id.
     */
    TsmcCommObject m_comm;
    /**
     * Server response from the last Manual or Auto firmware listing, later handed to the download
     * dialog.
     */
    TsmcServerResponse m_rspFirmList=null;
    
    protected JSplitPane splitPane=
	new JSplitPane(JSplitPane.VERTICAL_SPLIT,true);    

    protected JPanel toolPane=new JPanel();
    protected JPanel logPane=new JPanel();
    protected JLabel progressLabel=new JLabel("Waiting for test selection...");
    protected JButton abortButton=new JButton(ABORT_LBL);
    protected JProgressBar progressBar=new JProgressBar();
    protected JPanel progressPanel=new JPanel();
    /**
     * Server address that each new TsmcCommObject is created with.
     */
    String server;
    
    /**
     * Passed to comm.setPollRate; doWork's own loop sleeps a fixed 1000 ms regardless of this
     * value.
     */
    long pollRate=1000;
    /**
     * When not null, the workers' finished methods leave the buttons disabled.
     */
    JDialog modalChild=null;
    /**
     * Result frame slid in over this one; reportChildDialogClose resets it to null.
     */
    TsmcCommFrame childDlg=null;

    /**
     * Source of a drag-and-drop move, read by doWork(DND_MOVE) both for the request arguments and
     * for moveBinItem after success.
     */
    protected int dragBin=MEDIA_BIN;
    protected int dragIdx=0;
    
    /**
     * Drop target of the move, used the same way as the drag fields.
     */
    protected int dropBin=MEDIA_BIN;
    protected int dropIdx=0;
    /**
     * Error state of the last drag-and-drop command; getDevice skips the Refresh when it is true.
     */
    protected boolean m_bMoveFailed=false;

    /**
     * Target of Set Position; -1 means nothing is chosen, and doWork refuses POS while either
     * value is negative.
     */
    protected int currentJukeBin=-1;
    protected int currentJukeIdx=-1;

    /**
     * Erase parameters and the custom test list, filled by handleModalDialog before its worker
     * runs doWork with them.
     */
    protected int m_nBlockSize=0;
    protected int m_nPartitionSize=0;
    protected int m_nQuickErase=0;
    protected String m_sCustomTests;
    
    /**
     * This frame, kept for anonymous listeners where this refers to the listener.
     */
    TsmcToolFrame m_selfref=null;
    
    JTabbedPane logTab=new JTabbedPane();
    JPanel messagePane=new JPanel();
    JPanel errorPane=new JPanel();
    JPanel scsiPane=new JPanel();

    /**
     * Models behind the three log tables; rows are appended only inside updateLogs' event-thread
     * runnable and AddSpecialMessage.
     */
    DefaultTableModel msgmodel=new DefaultTableModel();
    DefaultTableModel errmodel=new DefaultTableModel();
    DefaultTableModel scsimodel=new DefaultTableModel();

    JTable messageLog=new JTable(msgmodel);
    JTable errorLog=new JTable(errmodel);
    JTable scsiLog=new JTable(scsimodel);
    int msgRows=0;
    int msgCols=2;
    int errRows=0;
    int errCols=10;
    int scsiRows=0;
    int scsiCols=10;
    /**
     * Last row added to each table. updateLogs skips a row equal to it, so a row seen again on the
     * next poll is not added twice in a row.
     */
    Vector m_vOldMessage;
    Vector m_vOldError;
    Vector m_vOldScsi;

    /**
     * Set while a drag-and-drop move is being built and run; after the command it is consumed to
     * record m_bMoveFailed.
     */
    boolean dndOpInProgress=false;
    private int m_nClientId;

    /**
     * Tabs are addressed by index: during a run 1 and 2 are disabled (and 4 on library frames), 3
     * is selected, and 2 is shown after a firmware listing.
     */
    JTabbedPane tabPane=null;
    
    /**
     * Firmware entries filled by Manual or Auto; Use Selected reads its selection.
     */
    JList fmList=new JList();
    /**
     * Listing panes from the server response: Auto shows dbList, Manual shows dirList.
     */
    private Vector dbList;
    private Vector dirList;
    protected String m_sFirm=null;
    /**
     * True when the list came from Auto; then the DNI request also carries the chosen entry as a
     * File argument.
     */
    private boolean m_bAutoList;
    /**
     * Help text keyed by button label.
     */
    Hashtable m_cmdTable=new Hashtable();
    
    /**
     * True while doWork runs, and set true again when a result frame opens, so it stays true until
     * setRunning(false) is called.
     */
    private boolean m_bRunning=false;
    /**
     * -1 when no abort is pending; otherwise the task id captured by Abort and sent as TaskID.
     */
    int m_nTaskIdToAbort=-1;

    protected ImageIcon m_bgImage=null;
    /**
     * Buttons disabled along with the rest when a download says a force rescan is required.
     */
    protected Vector m_vRefreshBtns=new Vector();
    
    /**
     * Subclasses override this to enable or disable their buttons; doWork and the workers call it
     * around each run.
     */
    public void activateButtons(boolean flag){
	System.out.println("TsmcToolFrame.activateButtons not implemented!");
    }

    /**
     * Called after a refreshed device has been merged into m_device; subclasses redraw from it.
     */
    protected void updateDisplay(){
	System.out.println("Nothing done here.");
    }

    /* Internal frame UI whose north pane is drawn with a background image. */
    public static class MyInternalFrameUI extends BasicInternalFrameUI{
	private final TsmcToolFrame toolFrame;

	public MyInternalFrameUI(TsmcToolFrame tf, JInternalFrame f){
	    super(f);
	    toolFrame=tf;
        }
	
        /**
         * Replaces the title bar with a PanelWithBg painted with the cimbg.gif resource.
         */
        protected JComponent createNorthPane(JInternalFrame w){
            PanelWithBg n=new PanelWithBg();
	    n.setBackgroundImage(new ImageIcon(
		getClass().getResource("/img/cimbg.gif")));

            return n;
        }
    }
    
    /**
     * Frame can be maximized but not resized, closed or iconified (JInternalFrame's argument
     * order). It installs the custom UI, starts the three dedup vectors empty and fills the help
     * table.
     */
    public TsmcToolFrame(String title){
        super(title,false,false,true,false);
	this.setUI(new MyInternalFrameUI(this,this));
	m_vOldMessage=new Vector();
	m_vOldError=new Vector();
	m_vOldScsi=new Vector();

	m_selfref=this;
	m_bAutoList=false;

	m_cmdTable.put("Default","Move the mouse over a button to learn about its function.");
	m_cmdTable.put("Standard",
		       "Standard Test (No Trouble Found). Runs a series of diagnostic tests.");
	m_cmdTable.put("Extended",
		       "Extended Test (No Trouble Found). Runs an extended series of diagnostic tests.");
	m_cmdTable.put("Custom","Custom Test (No Trouble Found). Runs a series of selected diagnostic tests.");
	m_cmdTable.put("Ready","Test Unit Ready. Determines if the device is ready to receive commands.");
	m_cmdTable.put("Reset","Reset. Resets the device to its default state.");
	m_cmdTable.put("Set Home","Set Home. Tells the server to save the position of all media as Home.");
	m_cmdTable.put("Home","Home. Returns media to position defined by Set Home.");
	m_cmdTable.put("Rewind","Rewind. Tells the device to rewind media.");
	m_cmdTable.put("Inquiry","Inquiry. Shows the inquiry pages maintained by the device.");
	m_cmdTable.put("Log Sense","Log Sense. Shows the log pages maintained by the device.");
	m_cmdTable.put("Mode Sense","Mode Sense. Shows the mode pages maintained by the device.");
	m_cmdTable.put("Request Sense","Request Sense. Shows the status as reported by the device itself.");
	m_cmdTable.put("Maintenance","Maintenance. Displays utility for moving media and initializing device.");
	m_cmdTable.put("Set Position","Set Position. Positions changer transport to media or drive.");
	m_cmdTable.put("Clean Drive","Clean. Displays utility for moving cleaning media into drive.");
	m_cmdTable.put("Initialize","Initialize. Initializes library and updates configuration data.");
	m_cmdTable.put("Inventory","Inventory. Updates the configuration data for this library.");
	m_cmdTable.put("GO","Media search. Searches media for specified label and highlights first match.");
	m_cmdTable.put("Refresh","Refresh. Requests updated information about this device.");
	m_cmdTable.put("Erase","Erase. Clears data from media in the device.");
	m_cmdTable.put("Eject","Eject. Removes media from device.");

	// Background image loaded from the classpath.
	m_bgImage=new ImageIcon(this.getClass().getResource("/img/webbum.gif"));

    }
    
    /**
     * Runs one command on the calling thread and blocks until it finishes, polling once a second,
     * so callers run it inside a SwingWorker. With commFrame null it builds a new request from
     * cmd; otherwise it reuses commFrame.m_comm and refreshes that frame afterwards. It returns
     * "All Done." once the command has run, or a short string when cancelled or rejected.
     */
    public Object doWork(String cmd, TsmcCommFrame commFrame){

	TsmcCommObject comm;

	// Values from the previous poll; updateStatus runs only when the number or the text differs
	// from them.
	String oldStatusText="OldStatusText";
	int Stat=0;
	int oldStatusInt=900;
	String statusText=null;
	String ret="All Done.";

	boolean isReqSns=false;
	boolean isLogSns=false;
	boolean isModeSns=false;
	boolean isInquiry=false;
	boolean isDownload=false;
	TsmcServerResponse rsp=null;
	/* force rescan handling after a download is switched off */
	boolean bForceRescanCheck=false;
	boolean isManualList=false;

	/*   -----------------LOG VARIABLES----------------  */
	Vector msgRow=new Vector();
	// Last row already shown for each log. An empty vector is never found by indexOf, so the first
	// update starts at row 0 and shows the whole log.
	Vector msgEntriesBefore=new Vector();
	Vector errRow=new Vector();
	Vector errEntriesBefore=new Vector();
	Vector scsiRow=new Vector();
	Vector scsiEntriesBefore=new Vector();

	// Destructive commands ask for confirmation first. Only Yes runs them; No or closing the dialog
	// cancels.
	if (cmd.equals(STANDARD_LBL)||
	    cmd.equals(CUSTOM_LBL)||
	    cmd.equals(EXTENDED_LBL)||
	    cmd.equals(ERASE_LBL)){
	    
	    // Defaults to Yes, so frames that are neither tape nor library frames run destructive
	    // commands without a prompt.
	    int nRet=JOptionPane.YES_OPTION;
	    
	    if (this instanceof TsmcTapeFrame){

		nRet=JOptionPane.showConfirmDialog(null,
							"Warning: All current data on tape will be destroyed. Continue?",
							"Destructive Test Warning",
							JOptionPane.YES_NO_OPTION);
	    }
	    else if (this instanceof TsmcJukeFrame){
		nRet=JOptionPane.showConfirmDialog(null,
							"Warning: All tapes are subject to testing. Current Tape/Slot correspondence will be lost. Continue?",
							"Destructive Test Warning",
							JOptionPane.YES_NO_OPTION);
	    }
	    if (nRet!=JOptionPane.YES_OPTION){
		
		// A cancel returns before the wait cursor or status flag is touched, so nothing needs
		// undoing.
		tabPane.setSelectedIndex(1);
		return "Understood: don't want destructive test.";

	    }
	}
	
	// The glass pane and wait cursor block input while the command runs. Status flag 3 marks
	// running, and each early return below restores both and sets flag 1.
	getFrame().getGlassPane().setVisible(true);
	getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	((TsmcClient.CustomDesktopPane)
	 (getDesktopPane())).setStatusFlag(m_device,3);

	m_bRunning=true;
	
	if(commFrame==null){

	    // An Abort records the running task's id, which its ABT request then clears, and disables
	    // the button until another command runs. Any other command enables Abort.
	    if (cmd.equals(ABORT_LBL)&&m_nTaskIdToAbort==-1&&m_comm!=null){
		// The Abort button stays enabled during a run, so this executes on a second worker while
		// the first doWork still holds m_comm in its poll loop.
		m_nTaskIdToAbort=m_comm.getTaskId();
		abortButton.setEnabled(false);
	    }
	    else abortButton.setEnabled(true);

	    // Each command gets its own comm object, bound to this frame as its parent.
	    comm=new TsmcCommObject(server);
	    comm.setParentFrame(this);
	    
	    // command arguments
	    Vector args=new Vector();
		
	    // Dispatch on the label; most branches add the device address argument. An unknown label
	    // only prints, and the request is still sent with whatever command and arguments it has.
	    if (cmd.equalsIgnoreCase(READY_LBL)){

		System.out.println("testing unit ready");
		args.add(m_device.getAdrArg());
		
		comm.setCommand("TUR");
		

		
	    } 
	    else if (cmd.equalsIgnoreCase(INVENT_LBL)){
		
		System.out.println("inventory");
		comm.setCommand("INV");
		args.add(m_device.getAdrArg());
	    }
	    else if (cmd.equalsIgnoreCase(INIT_LBL)){
		
		System.out.println("initialize");
		comm.setCommand("INI");
		args.add(m_device.getAdrArg());
	    }
	    else if (cmd.equalsIgnoreCase(RESET_LBL)){

		System.out.println("reset");
		comm.setCommand("RST");
		args.add(m_device.getAdrArg());

	    }
	    else if (cmd.equalsIgnoreCase(EJECT_LBL)){

		System.out.println("eject");
		comm.setCommand("EJE");
		args.add(m_device.getAdrArg());
		
	    }
	    else if (cmd.equalsIgnoreCase(REWIND_LBL)){

		System.out.println("rewind");
		comm.setCommand("REW");
		args.add(m_device.getAdrArg());
		
	    }
	    else if (cmd.equalsIgnoreCase(REFRESH_LBL)||
		     cmd.equals(MANREF_LBL)){

		System.out.println("refresh");
		comm.setCommand("UPD");
		
		args.add(m_device.getAdrArg());

	    }
	    else if (cmd.equalsIgnoreCase(STANDARD_LBL)){

		// Device type 4 sends STD and 6 sends LIB; any other type leaves the command unset.
		switch (m_device.getDevType()){

		case 4:
		    System.out.println("tape standard");
		    comm.setCommand("STD");
		    break;

		case 6:
		    System.out.println("library standard");
		    comm.setCommand("LIB");
		    break;
		default:break;
		}
		
		args.add(m_device.getAdrArg());

	    }
	    else if (cmd.equalsIgnoreCase(CUSTOM_LBL)){
		System.out.println("custom");
		comm.setCommand("CST");

		args.add(m_device.getAdrArg());
		    
		// m_sCustomTests comes from handleModalDialog's custom branch, which runs before this
		// worker starts.
		args.add("Tests="+m_sCustomTests);
		    
	    }
	    else if (cmd.equalsIgnoreCase(EXTENDED_LBL)){

		System.out.println("library extended");
		args.add(m_device.getAdrArg());
		comm.setCommand("EXT");

	    }
	    else if (cmd.equalsIgnoreCase(HOME_LBL)){

		System.out.println("home");
		args.add(m_device.getAdrArg());
		comm.setCommand("HOM");

	    }
	    else if (cmd.equalsIgnoreCase(SETHOME_LBL)){

		System.out.println("set home");
		args.add(m_device.getAdrArg());
		comm.setCommand("SHL");
		    
	    }
	    else if (cmd.equalsIgnoreCase(MOVE_LBL)){

		System.out.println("move");
		// Maintenance sends MOV with only the Client argument added below.
		comm.setCommand("MOV");

	    }
	    else if (cmd.equalsIgnoreCase(POS_LBL)){

		System.out.println("position");
		
		// Set Position needs both a bin and an index; while either is still -1 the wait state is
		// undone and the command is refused.
		if (currentJukeBin<0||currentJukeIdx<0){
		    System.out.println("Bad POS parm: JukeBin "+currentJukeBin+
		    " BinIdx "+currentJukeIdx);

		    getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    getFrame().getGlassPane().setVisible(false);
	    
		    ((TsmcClient.CustomDesktopPane)
		     (getDesktopPane())).setStatusFlag(m_device,1);
		    m_bRunning=false;
		    return "failure";
		}

		args.add(m_device.getAdrArg());
		
		args.add("DstType="+currentJukeBin);
		args.add("DstIndx="+currentJukeIdx);

		comm.setCommand("POS");

	    }
	    else if (cmd.equalsIgnoreCase(ABORT_LBL)){

		// Sends the id captured above and resets it, so the next Abort captures a fresh one; for
		// example, a running task 17 gives TaskID=17.
		args.add("TaskID="+m_nTaskIdToAbort);
		m_nTaskIdToAbort=-1;
		comm.setCommand("ABT");

	    }
	    else if (cmd.equalsIgnoreCase(REQSNS_LBL)){
		
		System.out.println("req sense");
		comm.setCommand("RQS");
		args.add(m_device.getAdrArg());
		args.add("Hex=0");
		// commFrame is null throughout this branch, so the flag is set and the result frame opens
		// after a successful run.
		if (commFrame==null) isReqSns=true;

	    }
	    else if (cmd.equalsIgnoreCase(LOGSNS_LBL)){
		
		System.out.println("log sense");
		comm.setCommand("LGS");
		args.add(m_device.getAdrArg());
		args.add("Job=0");
		args.add("Page=Index");
		args.add("Hex=0");
		if (commFrame==null) isLogSns=true;

	    }
	    else if (cmd.equalsIgnoreCase(INQUIRY_LBL)){
		
		System.out.println("inquiry");
		comm.setCommand("INQ");
		args.add(m_device.getAdrArg());
		args.add("Job=0");
		args.add("Page=Index");
		args.add("Hex=0");
		if (commFrame==null) isInquiry=true;

	    }
	    else if (cmd.equalsIgnoreCase(MODESNS_LBL)){
		
		System.out.println("inquiry");
		comm.setCommand("MDS");
		args.add(m_device.getAdrArg());
		args.add("Job=0");
		args.add("Page=Index");
		args.add("Hex=0");
		if (commFrame==null) isModeSns=true;

	    }
	    else if (cmd.equalsIgnoreCase(DND_MOVE)){
		
		System.out.println("dnd move");
		
		args.add(m_device.getAdrArg());
		
		args.add("SrcType="+dragBin);
		args.add("SrcIndx="+dragIdx);

		args.add("DstType="+dropBin);
		args.add("DstIndx="+dropIdx);
		
		// Move arguments come from the drag and drop fields; Flip is fixed at 0.
		args.add("Flip=0");
		
		comm.setCommand("MOV");

		// Marks the move so its error state is recorded in m_bMoveFailed once it ends.
		dndOpInProgress=true;

	    }
	    else if (cmd.equalsIgnoreCase(ERASE_LBL)){
		
		System.out.println("Erase");
		
		args.add(m_device.getAdrArg());
		
		// Values set by handleModalDialog's erase branch; QuickFormat is 1 or 0.
		args.add("Psize="+m_nPartitionSize);
		args.add("Bsize="+m_nBlockSize);
		args.add("QuickFormat="+m_nQuickErase);
		
		comm.setCommand("ERA");
		
	    }
	    else if (cmd.equals(DOWNINIT_LBL)){

		System.out.println("Download init.");
		// A missing selection or the list's placeholder rows are refused with an error dialog, and
		// the wait state is undone before returning.
		String entry=(String)fmList.getSelectedValue();
		m_sFirm=entry;
		if (entry==null||
		    entry.startsWith("Please select")||
		    entry.equals("No items found.")){
		    
		    String msg="First press a firmware retrieval method button. Then select a valid file from the resulting list.";
		    System.out.println(msg);
		    JOptionPane.showMessageDialog(new Frame(),msg,
						  "Command Execution Error",
						  JOptionPane.ERROR_MESSAGE);
		    if (tabPane!=null){
			tabPane.setSelectedIndex(2);
		    }
		    getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    getFrame().getGlassPane().setVisible(false);
		    ((TsmcClient.CustomDesktopPane)(getDesktopPane())).setStatusFlag(m_device,1);
		    m_bRunning=false;
		    return "Error";
		}
		
		args.add(m_device.getAdrArg());

		if (m_bAutoList){
		    // The one-argument URLEncoder.encode uses the platform default charset.
		    args.add("File="+URLEncoder.encode(entry));
		}
		
		comm.setCommand("DNI");
		if (commFrame==null) isDownload=true;
		    
	    }
	    else if (cmd.equals("Manual")||cmd.equals("Auto")){
		
		System.out.println("Manual firmware listing retrieval");
		args.add(m_device.getAdrArg());
		comm.setCommand("DNI");
		isManualList=true;
		
	    }
	    else System.out.println("unknown request: "+cmd);

	    // The client id is the last argument of every request built here.
	    args.add("Client="+m_nClientId);
	    
	    comm.setArgs(args);
	    // Published so that a concurrent Abort can read the task id.
	    m_comm=comm;

	}
	else{
	    // The reused-frame path disables buttons and tabs for DNL, just as the workers do before
	    // their run.
	    if (cmd.equals("DNL")){

		activateButtons(false);

		if (tabPane!=null){
		    tabPane.setSelectedIndex(3);
		    tabPane.setEnabledAt(1,false);
		    tabPane.setEnabledAt(2,false);
		    if (this instanceof TsmcJukeFrame)
			tabPane.setEnabledAt(4,false);

		}
		
	    }

	    comm=commFrame.m_comm;
	    // The client id is appended to the reused request's existing arguments.
	    comm.addArg("Client="+m_nClientId);
	}

	comm.setPollRate(pollRate);
	
	try{
	    // If the start throws, the wait state and running flag are cleared here and the code below
	    // still runs.
	    comm.start();
	}
	catch (Exception abortexc){
	    System.out.println("comm.start message exception: "+abortexc.getMessage());
	    abortexc.printStackTrace();

	    getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    getFrame().getGlassPane().setVisible(false);
	    
	    ((TsmcClient.CustomDesktopPane)
	     (getDesktopPane())).setStatusFlag(m_device,1);
	    m_bRunning=false;
	}
	
	// Poll once a second until the command reports done or its task id reads 0.
	while(!comm.isDone()){

	    Stat=comm.getStatusInt();
	    statusText=comm.getStatusText();

	    if (Stat!=oldStatusInt||
		(!statusText.equals(oldStatusText))){

		updateStatus(Stat, statusText);
	    }

	    oldStatusInt=Stat;
	    oldStatusText=statusText;

	    /* incremental log updates, if not aborting */
	    if (!cmd.equals(ABORT_LBL)){
	
		// The whole log is fetched each time, and updateLogs adds rows after the last one already
		// shown. For example, with 3 rows shown and 5 now present, indexOf gives 2, so rows 4 and
		// 5 are added. The last element then becomes the new marker.
		if (comm.getNewMessages()>0){
	    
		    Vector entriesAfter=comm.getMessageLog();
		    updateLogs(MSGLOGTYPE,entriesAfter,msgEntriesBefore);
		    if (entriesAfter.size()>0){
			msgEntriesBefore=(Vector)entriesAfter.lastElement();
		    }
		}
	
		if (comm.getNewErrors()>0){
	    
		    Vector entriesAfter=comm.getErrorLog();
		    updateLogs(ERRLOGTYPE,entriesAfter,errEntriesBefore);
		    if (entriesAfter.size()>0){
			errEntriesBefore=(Vector)entriesAfter.lastElement();
		    }
		}
	
		if (comm.getNewScsi()>0){

		    Vector scsiEntriesAfter=comm.getScsiLog();
		    updateLogs(SCSILOGTYPE,scsiEntriesAfter,scsiEntriesBefore);
		    if (scsiEntriesAfter.size()>0){
			scsiEntriesBefore=(Vector)scsiEntriesAfter.lastElement();
			// When the command reports an error, the same SCSI rows are also sent to the error
			// table and become its marker.
			if (comm.hasError()){
			    updateLogs(ERRLOGTYPE,
				       scsiEntriesAfter,
				       errEntriesBefore);
			    errEntriesBefore=(Vector)scsiEntriesAfter.lastElement();
			}
		    }
		}
	    }

	    // Yields and repaints between polls, then sleeps a second.
	    Thread.yield();
	    repaint();
	    
	    try{
		Thread.sleep(1000);
	    }
	    catch (Exception ex){
	    }
	    
	    if (comm.getTaskId()==0) break;
	}
	
	/* we have to call again to get the final log. */
	if (!cmd.equals(ABORT_LBL)){
		
	    // Rows produced after the last poll are picked up here; each is taken only when the
	    // fetched log is not empty.
	    if (comm.getNewMessages()>0){
		
		Vector entriesAfter=comm.getMessageLog();
		if (entriesAfter.size()>0){
		    updateLogs(MSGLOGTYPE,entriesAfter,msgEntriesBefore);
		    msgRow=(Vector)entriesAfter.lastElement();
		}
		
	    }
		
	    if (comm.getNewErrors()>0){
		
		Vector entriesAfter=comm.getErrorLog();
		if (entriesAfter.size()>0){
		    updateLogs(ERRLOGTYPE,entriesAfter,errEntriesBefore);
		    errEntriesBefore=(Vector)entriesAfter.lastElement();
		}

	    }
		
	    if (comm.getNewScsi()>0){

		Vector scsiEntriesAfter=comm.getScsiLog();
		updateLogs(SCSILOGTYPE,scsiEntriesAfter,scsiEntriesBefore);
		
		if (scsiEntriesAfter.size()>0){
		    
		    scsiRow=(Vector)scsiEntriesAfter.lastElement();
		    if (comm.hasError()){
			updateLogs(ERRLOGTYPE,scsiEntriesAfter,errEntriesBefore);
			errRow=(Vector)scsiEntriesAfter.lastElement();
		    }
		}
	    }
	}
	
	/* final status update */
	statusText=comm.getStatusText();
	// Progress is set to 100 when the command ends.
	updateStatus(100, statusText);

	// Texts about a secondary user or a timeout mean this client lost primary status; otherwise
	// DNL results decide how the controls are restored.
	if (statusText.indexOf("As a secondary user you")==-1&&
	    statusText.indexOf("timed out")==-1){

	    if (cmd.equals("DNL")){

		if (bForceRescanCheck){

		    if (statusText.indexOf("FORCE RESCAN must be issued")!=-1){

			// A force rescan is required: every button, including the refresh buttons, and the
			// tabs stay disabled, and a banner row is added to the message log.
			activateButtons(false);

			int nBtns=m_vRefreshBtns.size();
			for (int i=0;i<nBtns;i++){
			    ((JButton)m_vRefreshBtns.get(i)).setEnabled(false);
			}

			if (tabPane!=null){
			    tabPane.setSelectedIndex(3);
			    tabPane.setEnabledAt(1,false);
			    tabPane.setEnabledAt(2,false);
			    if (this instanceof TsmcJukeFrame)
				tabPane.setEnabledAt(4,false);

			    AddSpecialMessage("You must issue a force rescan in order to use this device again.");
			}
		    }
		}
		else{

		    // Download ended normally: buttons and tabs 1, 2 (and 4 on library frames) are
		    // re-enabled and tab 3 is shown.
		    activateButtons(true);

		    if (tabPane!=null){
			tabPane.setSelectedIndex(3);
			tabPane.setEnabledAt(1,true);
			tabPane.setEnabledAt(2,true);
			if (this instanceof TsmcJukeFrame)
			    tabPane.setEnabledAt(4,true);
		    }
		}
	    }
	}
	else{
	    
	    // secondary user or timeout: primary status is lost
	    ((TsmcClient.CustomDesktopPane)
	     (getDesktopPane())).setPrimaryStatus(false);
	}
	
	/*update the toplevel desktop status flag */
	if (comm.hasError()){
	    ((TsmcClient.CustomDesktopPane)
	     (getDesktopPane())).setStatusFlag(m_device,2);
	}
	else if (cmd.equalsIgnoreCase(READY_LBL)||
		 cmd.equalsIgnoreCase(STANDARD_LBL)||
		 cmd.equalsIgnoreCase(CUSTOM_LBL)||
		 cmd.equalsIgnoreCase(EXTENDED_LBL)){

	    ((TsmcClient.CustomDesktopPane)
	     (getDesktopPane())).setStatusFlag(m_device,0);
	}
	else{
	    
	    ((TsmcClient.CustomDesktopPane)
	     (getDesktopPane())).setStatusFlag(m_device,1);
	}
	
	// Cleared here, but set true again if a result frame opens below.
	m_bRunning=false;
	/*------------------------------  respose frames -------------------*/
	if (isReqSns){

	    // A result frame opens only for a command without error.
	    if (!comm.hasError()){

		// The frame is added just off the right edge and slides in while this frame slides left.
		// It ends at x=0 and this frame ends at x=-width.
		int xposition=this.getWidth();
	    
		TsmcReqSnsFrame dialog=new TsmcReqSnsFrame(this,m_device);

		dialog.setVisible(false);
		dialog.drawDialog();
		this.getDesktopPane().add(dialog);
	    
		try{	    
		    dialog.setMaximum(true);
		    dialog.setMaximizable(false);
		}
		catch (Throwable pve){
		    System.out.println("Cannot maximize window:\n"+pve.getMessage());
		}

		dialog.setLocation(xposition,0);

		dialog.displayCommInfo(comm);

		dialog.toFront();
		dialog.setVisible(true);

		// The slide runs on this worker thread; the exact final positions are set right after it.
		this.slideAnimate(dialog,xposition);
	    
		this.setLocation(-xposition,0);
		dialog.setLocation(0,0);
		this.getDesktopPane().validate();
		
		// Running stays true while the result frame is open; childDlg lets the frame report its
		// own close.
		m_bRunning=true;
		childDlg=dialog;

	    }
	}
	else if (isInquiry){

	    if (!comm.hasError()){

		int xposition=this.getWidth();
	    
		TsmcInquiryFrame dialog=new TsmcInquiryFrame(this,m_device);

		dialog.setVisible(false);
		dialog.drawDialog();
		this.getDesktopPane().add(dialog);

		try{	    
		    dialog.setMaximum(true);
		    dialog.setMaximizable(false);
		}
		catch (Throwable pve){
		    System.out.println("Cannot maximize window:\n"+pve.getMessage());
		}

		dialog.setLocation(xposition,0);

		dialog.displayCommInfo(comm);
	    
		dialog.toFront();
		dialog.setVisible(true);

		this.slideAnimate(dialog,xposition);
	    
		this.setLocation(-xposition,0);
		dialog.setLocation(0,0);
		this.getDesktopPane().validate();
		
		m_bRunning=true;
		childDlg=dialog;

	    }
	}
	else if (isLogSns){

	    if (!comm.hasError()){

		int xposition=this.getWidth();
	    
		TsmcLogSnsFrame dialog=new TsmcLogSnsFrame(this,m_device);

		dialog.setVisible(false);
		dialog.drawDialog();
		this.getDesktopPane().add(dialog);

		try{	    
		    dialog.setMaximum(true);
		    dialog.setMaximizable(false);
		}
		catch (Throwable pve){
		    System.out.println("Cannot maximize window:\n"+pve.getMessage());
		}

		dialog.setLocation(xposition,0);
		
		dialog.displayCommInfo(comm);
	    
		dialog.toFront();
		dialog.setVisible(true);

		this.slideAnimate(dialog,xposition);
	    
		this.setLocation(-xposition,0);
		dialog.setLocation(0,0);

		this.getDesktopPane().validate();
		
		m_bRunning=true;
		childDlg=dialog;

	    }
	}
	else if (isModeSns){

	    if (!comm.hasError()){

		int xposition=this.getWidth();
	    
		TsmcModeSnsFrame dialog=new TsmcModeSnsFrame(this,m_device);

		dialog.setVisible(false);
		dialog.drawDialog();
		this.getDesktopPane().add(dialog);

		try{	    
		    dialog.setMaximum(true);
		    dialog.setMaximizable(false);
		}
		catch (Throwable pve){
		    System.out.println("Cannot maximize window:\n"+pve.getMessage());
		}

		dialog.setLocation(xposition,0);

		dialog.displayCommInfo(comm);
	    
		dialog.toFront();
		dialog.setVisible(true);

		this.slideAnimate(dialog,xposition);
	    
		this.setLocation(-xposition,0);
		dialog.setLocation(0,0);
		this.getDesktopPane().validate();
		
		m_bRunning=true;
		childDlg=dialog;

	    }
	}
	else if (isDownload){

	    // The download frame also needs a status without ABORT, and it is filled from the earlier
	    // listing response rather than from this command.
	    if (!comm.hasError()&&(statusText.indexOf("ABORT")==-1)){
		
		int xposition=this.getWidth();
		
		TsmcDownloadDlg dialog=new TsmcDownloadDlg(this,
							   m_device,
							   m_sFirm,
							   m_bAutoList);
		dialog.setVisible(false);
		dialog.drawDialog();
		this.getDesktopPane().add(dialog);
		
		try{	    
		    dialog.setMaximum(true);
		    dialog.setMaximizable(false);
		}
		catch (Throwable pve){
		    System.out.println("Cannot maximize window:\n"+pve.getMessage());
		}
		
		dialog.setLocation(xposition,0);
		dialog.displayCommInfo(m_rspFirmList);

		dialog.toFront();
		dialog.setVisible(true);

		this.slideAnimate(dialog,xposition);
	    
		this.setLocation(-xposition,0);
		dialog.setLocation(0,0);
		this.getDesktopPane().validate();

		m_bRunning=true;
		childDlg=dialog;

	    }
	}
	else if (isManualList){
	    
	    // The listing response carries two panes: pane 0 is the directory list and pane 1 the
	    // database list.
	    dbList=new Vector();
	    dirList=new Vector();
	    rsp=comm.getServerResponse();

	    dirList=rsp.getDlgPane0();
	    dbList=rsp.getDlgPane1();
	    m_rspFirmList=rsp;
	    
	    if (fmList!=null){
		
		if (cmd.equals("Auto")){
		    fmList.setListData(dbList);
		    m_bAutoList=true;
		}
		else{
		    fmList.setListData(dirList);
		    m_bAutoList=false;
		}
		
		fmList.repaint();
		// Shows tab 2, where the firmware list is displayed.
		tabPane.setSelectedIndex(2);
	    }
	}
	
	/* update response frame, if it's there. */
	if (commFrame!=null){
	    // A reused comm frame shows this command's results and is brought to the front.
	    commFrame.displayCommInfo(comm);
	    commFrame.toFront();
	}
	
	// Records whether the move failed so that getDevice can decide whether to refresh.
	if (dndOpInProgress){
	    m_bMoveFailed=comm.hasError();
	    dndOpInProgress=false;
	}

	if (cmd.equalsIgnoreCase(DND_MOVE)){

	    if (!comm.hasError()){
		
		// A move that ends with "Clean completed" undoes the layout change on the library frame;
		// any other successful move updates the local bin model from the drag and drop fields.
		if (statusText.indexOf("Clean completed")!=-1){

		    System.out.println("moving cleaning tape layout BACK.");
		    ((TsmcJukeFrame)this).undoMove();
		}
		else{
		    
		m_device.moveBinItem(dragBin,dragIdx,dropBin,dropIdx);
		
		}
	    }
	}

	// Commands that change device state reload it from the response, unless the response reports
	// several devices.
	if (cmd.equals("DNL")||
	    cmd.equalsIgnoreCase(REFRESH_LBL)||
	    cmd.equals(MANREF_LBL)||
	    cmd.equals(INVENT_LBL)||
	    cmd.equals(INIT_LBL)||
	    cmd.equals(INIT_LBL)||
	    cmd.equals(SETHOME_LBL)||
	    cmd.equals(HOME_LBL)){

	    if (!comm.hasMultipleDevs()){
		
		TsmcDevice dev=comm.getDevice();
		if (dev!=null){

		    // Merges the new state into m_device and into the desktop's copy, then asks the
		    // subclass to redraw.
		    m_device.updateWith(dev);
		    ((TsmcClient.CustomDesktopPane)(getDesktopPane())).updateDevWith(m_device,dev);

		    updateDisplay();

		}
	    }
	}
	
	getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	getFrame().getGlassPane().setVisible(false);

	// Clearing m_comm closes the window in which Abort can capture this task.
	m_comm=null;

	return ret;
	
    }
    
    /* A drop's move on the server: MOV through doWork(DND_MOVE), which reads the dragIdx,
       dragBin, dropIdx and dropBin fields the arguments come from. */
    public Object setBinContents(TsmcDevice dev,int fromIdx,int fromBin,int toIdx,int toBin){
	// The parameters are ignored; the request is built from dragBin, dragIdx, dropBin and dropIdx,
	// so callers must set those first.
	return doWork(DND_MOVE,null);
    }

    /* dev (m_device) as the server reports it after the move: reloaded with Refresh unless
       the move failed, which leaves it as it was. */
    public TsmcDevice getDevice(TsmcDevice dev){
	if (!m_bMoveFailed) doWork(REFRESH_LBL,null);
	return m_device;
    }

    /* animate opening of child dialogs */
    protected void slideAnimate(TsmcCommFrame frame, int xpos){

	// Moves 75 px every 50 ms. For a width of 600 this gives offsets 0, 75, …, 525: eight steps
	// and about 400 ms. It stops short of xpos, so callers set the final locations.
	int offset=0;
	int rate=75;
	while (offset<xpos){
	    setLocation(-offset,0);
	    frame.setLocation(xpos-offset,0);
	    try {
		Thread.sleep(50);
		getDesktopPane().validate();
	    }
	    catch (Throwable pveg){System.out.println(pveg.getMessage());}
	    offset+=rate;
	}
    }
    /**
     * Returns this frame, for use in the anonymous classes.
     */
    public TsmcToolFrame getFrame(){

	return this;

    }
    
    public void setClientId(int id){m_nClientId=id;}
    public int getClientId(){return m_nClientId;}

    /**
     * Erase and Custom open a parameter frame that slides in over this one, and its result comes
     * back through handleModalDialog. Maintenance only selects tab 4. Everything here runs on the
     * event thread that delivered the click.
     */
    ActionListener dialogButtonListener= new ActionListener(){
	    
	    /* this slides in test erase progress and test control window */
	    public void actionPerformed(ActionEvent e){
		
		String lbl=e.getActionCommand();
		
		if (lbl.equalsIgnoreCase(ERASE_LBL)){

		    /* get current width to use in animation offset */
		    int width=getWidth();
		    
		    TsmcEraseFrame dialog=new TsmcEraseFrame(m_selfref,
							     m_device);

		    dialog.setVisible(false);
		    dialog.drawDialog();
		    getDesktopPane().add(dialog);

		    try{	    
			dialog.setMaximum(true);
			dialog.setMaximizable(false);
		    }
		    catch (Throwable pve){
			System.out.println("Cannot maximize window:\n"+pve.getMessage());
		    }

		    dialog.setLocation(width,0);

		    dialog.toFront();
		    dialog.setVisible(true);

		    slideAnimate(dialog,width);

		    setLocation(-width,0);
		    dialog.setLocation(0,0);

		    getDesktopPane().validate();
		    
		}
		else if (lbl.equalsIgnoreCase(CUSTOM_LBL)){

		    /* get current width to use in animation offset */
		    int width=getWidth();
		    
		    TsmcCustomNtfFrame dialog=new TsmcCustomNtfFrame(getFrame(),m_device);
		    
		    dialog.setVisible(false);
		    dialog.drawDialog();
		    getDesktopPane().add(dialog);

		    try{	    
			dialog.setMaximum(true);
			dialog.setMaximizable(false);
		    }
		    catch (Throwable pve){
			System.out.println("Cannot maximize window:\n"+pve.getMessage());
		    }

		    dialog.setLocation(width,0);

		    dialog.toFront();
		    dialog.setVisible(true);

		    slideAnimate(dialog,width);

		    setLocation(-width,0);

		    dialog.setLocation(0,0);
		    getDesktopPane().validate();
		    
		    childDlg=dialog;

		}
		else if (lbl.equals(MOVE_LBL)){
		
		    tabPane.setSelectedIndex(4);

		}

	    }
	};

    /**
     * params[0] is the OK flag. Erase expects Integer block size, Integer partition size and
     * Boolean quick at indexes 1 to 3; Custom expects the test String at index 1. Null params or a
     * false flag return without running anything, and other commands run as they are.
     */
    public void handleModalDialog(final String command, Object[] params){

	int result;

	if (params==null) return;

	if (command.equalsIgnoreCase(ERASE_LBL)){

	    Boolean bOk=(Boolean)params[0];
	    if (!bOk.booleanValue()) return;

	    Integer nBlockSize=(Integer)params[1];
	    m_nBlockSize=nBlockSize.intValue();
	    Integer nPartitionSize=(Integer)params[2];
	    m_nPartitionSize=nPartitionSize.intValue();
	    Boolean bQuick=(Boolean)params[3];
	    // Stored as 1 or 0 for the QuickFormat argument.
	    m_nQuickErase=bQuick.booleanValue()?1:0;
	}
	
	if (command.equalsIgnoreCase(CUSTOM_LBL)){

	    Boolean bOk=(Boolean)params[0];
	    if (!bOk.booleanValue()) return;

	    String sCustom=(String)params[1];
	    m_sCustomTests=sCustom;
	}
	
	// construct runs doWork off the event thread after disabling the controls; finished re-enables
	// them unless a modal child has appeared.
	worker =new SwingWorker(){

	    public Object construct(){

		activateButtons(false);
		
		if (tabPane!=null){
		    tabPane.setSelectedIndex(3);
		    tabPane.setEnabledAt(1,false);
		    tabPane.setEnabledAt(2,false);
		    if (TsmcToolFrame.this instanceof TsmcJukeFrame)
			tabPane.setEnabledAt(4,false);

		}
		return (doWork(command,null));
	    }
	
	    public void finished(){
		if (modalChild==null){ // no new child, re-active
		    
		    activateButtons(true);
		    if (tabPane!=null){
			tabPane.setEnabledAt(1,true);
			tabPane.setEnabledAt(2,true);
			if (TsmcToolFrame.this instanceof TsmcJukeFrame)
			    tabPane.setEnabledAt(4,true);

		    }
		}
		
	    }
	};
	worker.start();
    }

    /**
     * Handles every command button. Abort does not disable the buttons, so it can be pressed while
     * another command runs. Its finished method also re-enables nothing, leaving that to the
     * running command's worker.
     */
    ActionListener buttonListener= new ActionListener(){
	    public void actionPerformed(final ActionEvent e){

		final String lbl=e.getActionCommand();

		if (!lbl.equalsIgnoreCase(ABORT_LBL))
		    activateButtons(false);
		
		worker =new SwingWorker(){

			public Object construct(){

			    if (tabPane!=null){
				tabPane.setSelectedIndex(3);
				tabPane.setEnabledAt(1,false);
				tabPane.setEnabledAt(2,false);
				if (TsmcToolFrame.this instanceof TsmcJukeFrame)
				    tabPane.setEnabledAt(4,false);

			    }

			    return (doWork(lbl,null));
			}
			
			public void finished(){
			    if (modalChild==null &&
				!lbl.equals(ABORT_LBL)){ // no new child, re-active

				activateButtons(true);
			    }
			    if (!lbl.equals(ABORT_LBL) && tabPane!=null) {
				tabPane.setEnabledAt(1,true);
				tabPane.setEnabledAt(2,true);
				if (TsmcToolFrame.this instanceof TsmcJukeFrame)
				    tabPane.setEnabledAt(4,true);
			    }
			}
		    };
		worker.start();
		
	    }
	};

    /**
     * Posts to the event thread; Stat goes straight into the progress bar, and doWork sends 100 at
     * the end.
     */
    void updateStatus(final int Stat, final String statusText){
	
	SwingUtilities.invokeLater(new Runnable(){
		
		public void run(){
		    
		    progressBar.setValue(Stat);
		    progressLabel.setText(statusText);
		    
		}
		
	    });
	
    }

    /**
     * Runs later on the event thread. It starts one past lastEntry in logstuff; a marker that is
     * not found gives -1, so it starts at 0 and adds the whole log.
     */
    void updateLogs(final int logtype, 
		    final Vector logstuff, 
		    final Vector lastEntry){

	SwingUtilities.invokeLater(new Runnable(){
		
		public void run(){

		    int idx=0;
		    int size=logstuff.size();

		    if (size==0) return;
		    idx=logstuff.indexOf(lastEntry);
		    idx++;

		    if (logtype==MSGLOGTYPE){
		
			for (int i=idx;i<size;i++){
		    
			    Vector row=(Vector)logstuff.elementAt(i);
			    // A single-cell message row gets a blank first cell so it fills both message
			    // columns.
			    if (row.size()==1) row.insertElementAt(" ",0);
		    
			    if (!m_vOldMessage.equals(row)){
				msgmodel.addRow(row);
				m_vOldMessage=row;
		
				scrollLogsDown(MSGLOGTYPE);
			    }
		    
			}
		    }
		    else if (logtype==ERRLOGTYPE){
		
			for (int i=idx;i<size;i++){
		    
			    Vector row=(Vector)logstuff.elementAt(i);

			    if (!m_vOldError.equals(row)){
				errmodel.addRow(row);
				m_vOldError=row;
		
				scrollLogsDown(ERRLOGTYPE);
			    }
		    
			}
		    }
		    else if (logtype==SCSILOGTYPE){
		
			for (int i=idx;i<size;i++){
		    
			    Vector row=(Vector)logstuff.elementAt(i);

			    if (!m_vOldScsi.equals(row)){
				scsimodel.addRow(row);
				m_vOldScsi=row;
		
				scrollLogsDown(SCSILOGTYPE);
			    }
		    
			}
		    }
		}
		
	    });
    }

    /**
     * Shows tab 3, the one selected during every run.
     */
    public void showLogPane(){
	
	tabPane.setSelectedIndex(3);
	
    }

    /**
     * Adds a two-cell row with an empty first cell and the message between "!!" marks, with no
     * dedup check.
     */
    private void AddSpecialMessage(String sMsg){

	Vector row=new Vector();
	row.add("");
	row.add("!!  "+sMsg+"  !!");
	
	msgmodel.addRow(row);

    }

    /**
     * Workers and child frames read and set the running flag through these.
     */
    public boolean isRunning(){return m_bRunning;}
    public void setRunning(boolean b){m_bRunning=b;}

    /**
     * Child result frames call reportChildDialogClose when they go away, so childDialog returns
     * null afterwards.
     */
    public TsmcCommFrame childDialog(){return childDlg;}
    public void reportChildDialogClose(){childDlg=null;}

    /**
     * Called right after a row is added, so the table has at least one row. It selects the last
     * row and scrolls it into view.
     */
    public void scrollLogsDown(int logType){	

	JTable log=null;

	switch (logType){
	    
	case ERRLOGTYPE:
	    log=errorLog;
	    break;
	case SCSILOGTYPE:
	    log=scsiLog;
	    break;
	case MSGLOGTYPE:
	default:
	    log=messageLog;
	}

	log.setRowSelectionInterval(log.getRowCount()-1,
				    log.getRowCount()-1);

	log.scrollRectToVisible(log.getCellRect(log.getSelectedRow(),
						log.getSelectedColumn(),
						true));
	
	log.repaint();
	
    }
    
}
