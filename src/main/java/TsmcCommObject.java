/*
 * Runs one command against an HTTP server on a background thread, then keeps sending MON requests
 * for the same task until the server's parsed response reports completion or the requests give up.
 * The caller sets the server, command, args and poll rate before start(), then reads isDone,
 * getStatusInt, getStatusText and the log getters while the thread runs. run() hands each request
 * to a new CommandLauncher thread and spins until that launcher clears its busy flag. The launcher
 * writes the raw response, task id, status, device data and parsed TsmcServerResponse straight
 * into this object's fields, so the two threads share that state.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class TsmcCommObject extends Thread
{

	SwingWorker worker;

	/**
	 * False while a MON request is in flight and true once it returns, so a reader can tell when
	 * the logs have been refreshed.
	 */
	public boolean gotNewContent()
	{
		return m_bGotNewContent;
	}

	public boolean isDone()
	{
		return m_bDone;
	}

	public boolean getPriSwitch()
	{
		return m_bPriSwitch;
	}

	public void setServer(String server)
	{
		m_sServer = server;
	}

	public String getServer()
	{
		return m_sServer;
	}

	public void setBaseUrl(String baseUrl)
	{
		m_sBaseUrl = baseUrl;
	}

	public String getBaseUrl()
	{
		return m_sBaseUrl;
	}

	/**
	 * Clearing the error flag here makes hasError report false until a new response or a final
	 * failure sets it again.
	 */
	public void setCommand(String command)
	{
		m_serverResponse.setError(false);
		m_sCommand = command;
	}

	public String getCommand()
	{
		return m_sCommand;
	}

	/**
	 * The vector is kept by reference, and run clears and refills it for MON polls, so the
	 * caller's vector changes too.
	 */
	public void setArgs(Vector args)
	{
		m_vArgs = args;
	}

	public void addArg(String arg)
	{
		m_vArgs.add(arg);
	}

	/**
	 * Only the first element equal to arg is removed; the result is false when there is none.
	 */
	public boolean removeArg(String arg)
	{
		if (m_vArgs.removeElement(arg))
			return true;
		else
			return false;
	}

	public void setStatusText(String status)
	{
		m_sStatus = status;
	}

	public String getStatusText()
	{
		return m_sStatus;
	}

	/**
	 * run reports progress through this value as 5, 15, 35, 50, 75, 80, 90 and finally 100.
	 */
	public void setStatusInt(int status)
	{
		m_nStatus = status;
	}

	public int getStatusInt()
	{
		return m_nStatus;
	}

	public void setParentFrame(TsmcToolFrame parent)
	{
		m_tfParent = parent;
	}

	public JInternalFrame getParentFrame()
	{
		return m_tfParent;
	}

	public void setTaskId(int taskId)
	{
		m_nTaskId = taskId;
	}

	public int getTaskId()
	{
		return m_nTaskId;
	}

	public void setResponseText(String response)
	{
		m_sResponse = response;
	}

	public String getResponseText()
	{
		return m_sResponse;
	}

	/**
	 * Milliseconds slept between MON polls; it stays 0 unless set, and Thread.sleep rejects a
	 * negative value.
	 */
	public void setPollRate(long pollRate)
	{
		m_lPollRate = pollRate;
	}

	public long getPollRate()
	{
		return m_lPollRate;
	}

	/**
	 * Called by the launcher after its last failed attempt; message must not be null, and an empty
	 * one prints a generic notice.
	 */
	private void raiseFinalError(String message)
	{
		if (!message.equals(""))
			System.out.println("Error: " + message);
		else
			System.out.println("Unable to communicate with server.");
		m_bSuccess = false;
		m_serverResponse.setError(true);
	}

	public boolean hasError()
	{
		return m_serverResponse.isError();
	}

	public TsmcDevice getDevice()
	{
		return m_device;
	}

	public Vector getDevices()
	{
		return m_vDevices;
	}

	public boolean hasMultipleDevs()
	{
		return m_bMultipleDevs;
	}

	/**
	 * Task id stays -1 until a parsed response supplies one.
	 */
	public TsmcCommObject(String server)
	{
		m_sServer = "";
		m_sBaseUrl = "";
		m_sCommand = "";
		m_vArgs = new Vector();
		m_sEncodedArgs = "";
		m_sStatus = "";
		m_tfParent = null;
		m_nTaskId = -1;
		m_sSession = "";
		m_vMessageLog = new Vector();
		m_vErrorLog = new Vector();
		m_vScsiLog = new Vector();
		m_serverResponse = new TsmcServerResponse();
		m_device = null;
		m_vDevices = null;
		m_bMultipleDevs = false;
		m_bPriSwitch = false;
		m_sServer = server;
		m_bDone = false;
	}

	public TsmcCommObject(String server, String command, Vector args, String status, int statusInt)
	{
		m_sServer = "";
		m_sBaseUrl = "";
		m_sCommand = "";
		m_vArgs = new Vector();
		m_sEncodedArgs = "";
		m_sStatus = "";
		m_tfParent = null;
		m_nTaskId = -1;
		m_sSession = "";
		m_vMessageLog = new Vector();
		m_vErrorLog = new Vector();
		m_vScsiLog = new Vector();
		m_serverResponse = new TsmcServerResponse();
		m_device = null;
		m_vDevices = null;
		m_bMultipleDevs = false;
		m_bPriSwitch = false;
		m_sServer = server;
		m_sCommand = command;
		m_vArgs = args;
		m_sStatus = status;
		m_nStatus = statusInt;
		m_bDone = false;
	}

	public void run()
	{
		// A last arg starting with "Client" is kept so every MON poll can resend it; with no args
		// there is none.
		String lastArg = m_vArgs.isEmpty() ? "" : m_vArgs.lastElement().toString();
		if (lastArg.startsWith("Client"))
			m_sClientIdArg = lastArg;
		// Example: args "A=1" and "B=2" encode to "A=1&B=2".
		m_sEncodedArgs = encodeArgs(m_vArgs);
		CommandLauncher launcher = new CommandLauncher(this);
		m_sStatus = "Starting thread to call server...";
		m_nStatus = 5;
		try
		{
			launcher.start();
		}
		catch(Exception e)
		{
			System.out.println("An exception was caught at TsmcCommObject.java:182.");
		}
		m_sStatus = "Thread started. Waiting to receive task identification.";
		m_nStatus = 15;
		// Busy-waits on the launcher flag, which is volatile so the launcher's change is seen.
		do
		{
			if(!launcher.isBusy())
				break;
			Thread.yield();
		} while(true);
		// Stays null when no attempt got as far as reading a response.
		if (m_sResponse == null)
		{
			m_bSuccess = false;
			System.out.println("Error: Server did not respond.");
			return;
		}
		// An empty response leaves m_bSuccess false, so run returns before polling.
		if (!m_sResponse.equals(""))
		{
			m_bSuccess = true;
			m_nStatus = 35;
		} else
		{
			System.out
					.println("No content in response!");
		}
		if (!m_bSuccess)
			return;
		m_bSuccess = false;
		// A server-reported error only skips the polling status text; polling still runs.
		if (!launcher.receivedError())
		{
			m_sStatus = "Polling the server periodically for status info.";
			m_nStatus = 50;
		}
		m_nStatus = 75;
		do
		{
			// Each MON launcher replaces m_serverResponse, so isComplete reflects the latest poll;
			// timedOut is read from the newest launcher only.
			if(m_serverResponse.isComplete() || launcher.timedOut())
				break;
			m_sCommand = "MON";
			m_vArgs.clear();
			// The task id was stored by the first launcher; if no Client arg was found, the null
			// added next is skipped by encodeArgs.
			m_vArgs.add("TaskID=" + m_nTaskId);
			m_vArgs.add(m_sClientIdArg);
			m_sEncodedArgs = encodeArgs(m_vArgs);
			launcher = new CommandLauncher(this);
			m_nStatus = 80;
			launcher.start();
			m_bGotNewContent = false;
			do
			{
				if(!launcher.isBusy())
					break;
				Thread.yield();
			} while(true);
			m_bGotNewContent = true;
			m_nStatus = 90;
			try
			{
				Thread.sleep(m_lPollRate);
				Thread.yield();
			}
			// An interrupt stops the polling; the thread keeps its interrupted status.
			catch(InterruptedException e) { Thread.currentThread().interrupt(); break; }
			// The status text comes from the response of the poll that just finished.
			m_sStatus = m_serverResponse.getStatusText();
		} while(true);
		m_nStatus = 100;
		m_bDone = true;
	}

	/**
	 * Elements must be Strings or null; nulls are skipped and the rest joined with "&" as they
	 * are, so args "TaskID=7" then null give "TaskID=7&".
	 */
	public String encodeArgs(Vector args)
	{
		String arg = "";
		String encoded = "";
		if (args == null || args.isEmpty())
			return encoded;
		for (Enumeration enumeration = args.elements(); enumeration
				.hasMoreElements();)
		{
			arg = (String) enumeration.nextElement();
			if (arg != null)
			{
				encoded = encoded + arg;
				if (enumeration.hasMoreElements())
					encoded = encoded + "&";
			}
		}

		return encoded;
	}

	/**
	 * Performs one request with up to maxRetries + 1 attempts. It parses the body and copies the
	 * results into the owner before clearing m_busy. On the final failure it marks the owner done
	 * and sets its own timeout flag.
	 */
	static class CommandLauncher extends Thread
	{
		int val;
		String msg;
		/**
		 * Set true in the constructor rather than in run, so an owner that checks before this
		 * thread starts still waits.
		 */
		volatile boolean m_busy;
		boolean m_bError;
		volatile boolean m_bTimeout;
		int maxRetries;
		private boolean success;
		private final TsmcCommObject owner;

		public boolean isBusy()
		{
			return m_busy;
		}

		public boolean receivedError()
		{
			return m_bError;
		}

		public boolean timedOut()
		{
			return m_bTimeout;
		}

		public CommandLauncher(TsmcCommObject commObject)
		{
			owner = commObject;
			m_busy = true;
			m_bError = false;
			m_bTimeout = false;
			// Two retries mean three attempts in all: attempt 0, 1 and 2.
			maxRetries = 2;
			success = false;
		}

		public void run()
		{
			String line = " ";
			int attempt = 0;
			String errorText = "";
			HttpURLConnection connection = null;
			success = false;
			while (!success && attempt <= maxRetries)
			{
				if (attempt > 0)
					owner.m_sStatus = "Retry " + attempt + ": Sending command to server...";
				System.out.println("Sending command to server...");
				try
				{
					URL url;
					if (owner.m_sEncodedArgs.length() > 0)
						url = new URL("http://" + owner.m_sServer + "/tsmc/CmdEx?Cmd="
								+ owner.m_sCommand + "&" + owner.m_sEncodedArgs);
					else
						url = new URL("http://" + owner.m_sServer + "/tsmc/CmdEx?Cmd="
								+ owner.m_sCommand);
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.setDoOutput(true);
					InputStream inputStream = connection.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					owner.m_sStatus = "Reading response...";
					owner.m_sResponse = "";
					// Set anew each attempt, so a retry reads the whole response again.
					line = " ";
					// Lines are joined without separators.
					while (line != null)
					{
						line = reader.readLine();
						owner.m_sResponse = owner.m_sResponse + line;
					}
					inputStream.close();
					// The final null from readLine is appended as the text "null"; strip it off.
					String head = owner.m_sResponse.substring(0, 4);
					if (head.equals("null"))
						owner.m_sResponse = owner.m_sResponse.substring(head.length());
					// Example: body lines "A" and "B" read as "ABnull", and this check cuts it to
					// "AB".
					String tail = owner.m_sResponse.substring(owner.m_sResponse.length() - 4,
							owner.m_sResponse.length());
					if (tail.equals("null"))
						owner.m_sResponse = owner.m_sResponse.substring(0,
								owner.m_sResponse.length() - tail.length());
					owner.m_sStatus = "Parsing response...";
					System.out.println("Parsing response " + owner.m_sResponse);
					TsmcResponseParser parser = new TsmcResponseParser(owner.m_sResponse);
					// An InterruptedException from this sleep falls to the Throwable handler and
					// counts as a failed attempt.
					while (!parser.isDone())
						Thread.sleep(500L);
					TsmcServerResponse serverResponse = parser.getServerResponse();
					if (serverResponse == null)
						System.out.println("CommObj: RESPONSE IS NULL!");
					// The owner's response is replaced by one built from the parsed result; the
					// log and count getters read from it.
					owner.m_serverResponse = new TsmcServerResponse(serverResponse);
					owner.m_nTaskId = owner.m_serverResponse.getTaskId();
					owner.m_sStatus = owner.m_serverResponse.getStatusText();
					m_bError = owner.m_serverResponse.isError();
					owner.m_bPriSwitch = owner.m_serverResponse.getPriSwitch();
					owner.m_device = parser.getDevice();
					owner.m_vDevices = parser.getDevices();
					owner.m_bMultipleDevs = parser.hasMultipleDevs();
					// Owner fields are written before the volatile m_busy is cleared, so the owner
					// sees them once it observes m_busy false.
					success = true;
					m_busy = false;
					System.out.println("Last status text: " + owner.m_sStatus);
					// This runs off the Swing thread, so the dialog is queued to the event
					// dispatch thread.
					if (owner.m_sStatus.indexOf("timed out") != -1)
					{
						final String status = owner.m_sStatus;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() { JOptionPane.showMessageDialog(null, status, "Error", JOptionPane.ERROR_MESSAGE); }
						});
					}
				}
				catch (IOException e)
				{
					try
					{
						// getResponseCode can itself throw; the inner handler then takes that
						// message.
						if (connection != null && connection.getResponseCode() > 400)
							errorText = connection.getResponseMessage();
						else
							errorText = "Connection IOException: " + e.getMessage();
					}
					catch (Throwable t)
					{
						errorText = t.getMessage();
						owner.m_sStatus = errorText;
					}
					// The status always ends as a retry notice; the details survive only in
					// errorText for the final report.
					owner.m_sStatus = "Connection IO error: retrying";
				}
				catch (Throwable t)
				{
					errorText = "Connection " + t.getClass().getName() + " error: " + t.getMessage();
					owner.m_sStatus = errorText;
					owner.m_sStatus = "Connection IO error: retrying";
				}
				finally
				{
					// Runs after every attempt, success included, so the attempt count always
					// rises; the attempt's connection is closed whatever happened.
					if (connection != null)
						connection.disconnect();
					attempt++;
					// After the third failure the owner is marked done and timedOut turns true,
					// which ends the owner's polling loop; clearing m_busy releases its wait.
					if (!success && attempt > maxRetries)
					{
						if (errorText != null && errorText.length() > 0)
						{
							owner.raiseFinalError("Unable to execute command: \r\n" + errorText);
							owner.m_sStatus = "Max retries exceeded - server may have terminated";
						} else
						{
							System.out.println("An unspecified error has occurred in TsmcCommObject.java:377.");
							owner.m_sStatus = "Connection IO error: An unspecified error has occurred in TsmcCommObject.java:377.";
						}
						m_busy = false;
						owner.m_bDone = true;
						m_bTimeout = true;
						return;
					}
				}
			}
		}
	}

	/**
	 * Counts and logs come from the latest parsed response, with 0 or null when there is none.
	 */
	public int getNewMessages()
	{
		if (m_serverResponse != null)
			return m_serverResponse.getNewMessage();
		else
			return 0;
	}

	public int getTotalMessages()
	{
		if (m_serverResponse != null)
			return m_serverResponse.getTotalMessage();
		System.out.println("TsmcCommObject:425: ServerResponse is null.");
		return 0;
	}

	public int getNewErrors()
	{
		if (m_serverResponse != null)
			return m_serverResponse.getNewError();
		else
			return 0;
	}

	public int getTotalErrors()
	{
		if (m_serverResponse != null)
			return m_serverResponse.getTotalError();
		else
			return 0;
	}

	public int getNewScsi()
	{
		if (m_serverResponse != null)
			return m_serverResponse.getNewScsi();
		else
			return 0;
	}

	public int getTotalScsi()
	{
		if (m_serverResponse != null)
			return m_serverResponse.getTotalScsi();
		else
			return 0;
	}

	public Vector getMessageLog()
	{
		if (m_serverResponse != null)
			return m_serverResponse.getMessageLog();
		else
			return null;
	}

	public Vector getErrorLog()
	{
		if (m_serverResponse != null)
			return m_serverResponse.getErrorLog();
		else
			return null;
	}

	public Vector getScsiLog()
	{
		if (m_serverResponse != null)
			return m_serverResponse.getScsiLog();
		else
			return null;
	}

	public TsmcServerResponse getServerResponse()
	{
		return m_serverResponse;
	}

	String m_sServer;
	String m_sBaseUrl;
	/**
	 * Null until run finds a last arg starting with "Client".
	 */
	String m_sClientIdArg;
	String m_sCommand;
	Vector m_vArgs;
	String m_sEncodedArgs;
	String m_sStatus;
	int m_nStatus;
	boolean m_bSuccess;
	TsmcToolFrame m_tfParent;
	int m_nTaskId;
	String m_sSession;
	String m_sResponse;
	Vector m_vMessageLog;
	Vector m_vErrorLog;
	Vector m_vScsiLog;
	int m_nTimeout;
	long m_lPollRate;
	int m_nPollRate;
	boolean m_bGotNewContent;
	/**
	 * Volatile because both run and the launcher write it while other threads read it.
	 */
	volatile boolean m_bDone;
	TsmcServerResponse m_serverResponse;
	private TsmcDevice m_device;
	private Vector m_vDevices;
	private boolean m_bMultipleDevs;
	private boolean m_bPriSwitch;

}
