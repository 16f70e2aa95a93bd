/*
 * Holds one parsed server reply: task id and status flags, a new and a total count for each of the
 * message, error and SCSI logs, the log rows, and the dialog panes and data. The setters and add
 * methods fill it, and the copy constructor gives each Vector a fresh outer list.
 */
import java.util.Arrays;
import java.util.Vector;

/**
 * One parsed server reply: task state, log counts, the three logs as rows (each a Vector of the
 * tab-separated cells of one LogItem), the two dialog panes and the dialog data rows.
 */
public class TsmcServerResponse
{
	int		m_nTaskId;
	int		m_nStatusInt;
	String	m_sStatusText = "";
	boolean	m_bError;
	boolean	m_bBusy;
	boolean	m_bComplete;
	boolean	m_bPriSwitch;
	String	m_sDialog = "";
	String	m_sOther = "";
	/**
	 * A new count and a total count per log, set by their setters; none is computed from the size
	 * of a log Vector.
	 */
	int		m_nTotalMessage, m_nNewMessage, m_nTotalError, m_nNewError, m_nTotalScsi, m_nNewScsi;
	/**
	 * Each element is itself a Vector of cells, built by row.
	 */
	Vector	m_vMessageLog = new Vector();
	Vector	m_vErrorLog = new Vector();
	Vector	m_vScsiLog = new Vector();
	Vector	m_vDlgPane0 = new Vector();
	/**
	 * Plain strings; TsmcReqSnsFrame uses pane 1 as the column names of its table and DlgData as
	 * its rows.
	 */
	Vector	m_vDlgPane1 = new Vector();
	Vector	m_vDlgData = new Vector();

	public TsmcServerResponse()
	{
	}

	/**
	 * The outer Vectors are new, but the row Vectors inside them are shared, so changing a cell in
	 * the copy's log also changes it in r.
	 */
	public TsmcServerResponse(TsmcServerResponse r)
	{
		m_nTaskId = r.m_nTaskId;
		m_nStatusInt = r.m_nStatusInt;
		m_sStatusText = r.m_sStatusText;
		m_bError = r.m_bError;
		m_bBusy = r.m_bBusy;
		m_bComplete = r.m_bComplete;
		m_bPriSwitch = r.m_bPriSwitch;
		m_sDialog = r.m_sDialog;
		m_sOther = r.m_sOther;
		m_nTotalMessage = r.m_nTotalMessage;
		m_nNewMessage = r.m_nNewMessage;
		m_nTotalError = r.m_nTotalError;
		m_nNewError = r.m_nNewError;
		m_nTotalScsi = r.m_nTotalScsi;
		m_nNewScsi = r.m_nNewScsi;
		m_vMessageLog = new Vector(r.m_vMessageLog);
		m_vErrorLog = new Vector(r.m_vErrorLog);
		m_vScsiLog = new Vector(r.m_vScsiLog);
		m_vDlgPane0 = new Vector(r.m_vDlgPane0);
		m_vDlgPane1 = new Vector(r.m_vDlgPane1);
		m_vDlgData = new Vector(r.m_vDlgData);
	}

	public int getTaskId()					{ return m_nTaskId; }
	public void setTaskId(int n)			{ m_nTaskId = n; }
	public void setStatusInt(int n)			{ m_nStatusInt = n; }
	public String getStatusText()			{ return m_sStatusText; }
	public void setStatusText(String s)		{ m_sStatusText = s; }
	public boolean isError()				{ return m_bError; }
	public void setError(boolean b)			{ m_bError = b; }
	public void setBusy(boolean b)			{ m_bBusy = b; }
	public boolean isComplete()				{ return m_bComplete; }
	public void setComplete(boolean b)		{ m_bComplete = b; }
	public boolean getPriSwitch()			{ return m_bPriSwitch; }
	public void setPriSwitch(boolean b)		{ m_bPriSwitch = b; }
	public void setDialog(String s)			{ m_sDialog = s; }
	public String getOther()				{ return m_sOther; }
	public void setOther(String s)			{ m_sOther = s; }

	public int getTotalMessage()			{ return m_nTotalMessage; }
	public void setTotalMessage(int n)		{ m_nTotalMessage = n; }
	public int getNewMessage()				{ return m_nNewMessage; }
	public void setNewMessage(int n)		{ m_nNewMessage = n; }
	public int getTotalError()				{ return m_nTotalError; }
	public void setTotalError(int n)		{ m_nTotalError = n; }
	public int getNewError()				{ return m_nNewError; }
	public void setNewError(int n)			{ m_nNewError = n; }
	public int getTotalScsi()				{ return m_nTotalScsi; }
	public void setTotalScsi(int n)			{ m_nTotalScsi = n; }
	public int getNewScsi()					{ return m_nNewScsi; }
	public void setNewScsi(int n)			{ m_nNewScsi = n; }

	/** A log item "a\tb" becomes the row [a, b]. */
	static Vector row(String item)			{ return new Vector(Arrays.asList(item.split("\t"))); }
	public Vector getMessageLog()			{ return m_vMessageLog; }
	public void addMessageLogItem(String s)	{ m_vMessageLog.add(row(s)); }
	public Vector getErrorLog()				{ return m_vErrorLog; }
	public void addErrorLogItem(String s)	{ m_vErrorLog.add(row(s)); }
	public Vector getScsiLog()				{ return m_vScsiLog; }
	public void addScsiLogItem(String s)	{ m_vScsiLog.add(row(s)); }

	public Vector getDlgPane0()				{ return m_vDlgPane0; }
	public void addDlgPane0Item(String s)	{ m_vDlgPane0.add(s); }
	public Vector getDlgPane1()				{ return m_vDlgPane1; }
	public void addDlgPane1Item(String s)	{ m_vDlgPane1.add(s); }
	public Vector getDlgData()				{ return m_vDlgData; }
	/**
	 * Stores the row it is given without copying, so later changes to that row show here.
	 */
	public void addDlgDataItem(Vector row)	{ m_vDlgData.add(row); }
}
