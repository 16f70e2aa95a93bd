/*
 * Shows a small window with a logo fetched from the server, a progress bar and a status label,
 * while it logs in to the server and fetches the device list. The constructor calls
 * GetInfoThread.run directly, so both HTTP steps run on the calling thread before it returns.
 * Login comes first and sets the client id and primary flag. Scan comes second and parses the XML
 * into the device list. Each step is tried up to three times. Every status change goes through
 * setStatus into a new SwingWorker. When it ends, m_busy is always false and success tells whether
 * the scan worked.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * displays progress of query to the Tsmc Server: ie., it's just a fancy
 * "please wait while initializing" thingy
 */
public class TsmcSplashScreen extends JWindow
{
  /**
   * Replaced by every setStatus call; it holds the most recent status update.
   */
  SwingWorker worker; // started asynchronously
  private Vector m_devices;
  private boolean m_busy = true;  // set false when finished
  JProgressBar progressBar = new JProgressBar();
  JLabel progressTxt = new JLabel("Connecting to Server...");
  /**
   * Used as the loop flag for the login phase, then reset and reused for the scan phase, so true
   * at the end means the scan succeeded.
   */
  private boolean success = false;
  /**
   * Stays -1 unless the login response was parsed.
   */
  private int m_nId;
  private boolean m_bPrimary = false;
  private boolean m_bNoWindow = false;
  private String  server;

  Toolkit toolkit = Toolkit.getDefaultToolkit();
  JLabel label;

  // constructor
  public TsmcSplashScreen( String svr, boolean bNoScr) {
	  m_busy = true;
	  m_nId = -1;
	  server = svr;
	  m_bNoWindow = bNoScr;

    if (! m_bNoWindow)
		setupScreen();

    // Because run is called rather than start, this blocks, including through any error dialog,
    // until both phases end or one gives up.
    new GetInfoThread(this).run(); // do the login, retrieve device list
  }

  // the bPri flag is not used
  public TsmcSplashScreen( String svr, boolean bPri, boolean bNoScr)
{
	  m_busy = true;
	  m_nId = -1;
	  server = svr;
	  m_bNoWindow = bNoScr;

    if (! m_bNoWindow)
		setupScreen();

    new GetInfoThread(this).run(); // do the login, retrieve device list
  }

  // if display objects exist before constructing class, re-attach here rather than creating anew
  public void setDisplay(JProgressBar bar, JLabel txt)
  {
	  // Status updates from now on go to the supplied bar and label, and the window is marked as
	  // not to be shown.
	  progressBar = bar;
	  progressTxt = txt;
	  m_bNoWindow = true;
  }

  // setup splash screen
  private void setupScreen() {
	  Color bgColor = new Color(0, 0, 51); // dark blue background
	  Container content = getContentPane();
	  content.setBackground(bgColor);
	  progressTxt.setBackground(bgColor);
	  progressTxt.setForeground(Color.white);

    // setup the borderLayout
    JPanel borderPanel = new JPanel();
    borderPanel.setLayout(new BorderLayout());

    // set raised frame border
    borderPanel.setBorder(BorderFactory.createRaisedBevelBorder());

    // add label with logo image
    try {
		// fetch image from servlet directory as a resource directly from server
		String strImg = "http://" + server + "/tsmc/pix/dtsmclogo.gif";
		// A failure here is only printed and leaves label null.
		URL logo = new URL(strImg);
		  // add image to label to then make it display
		label = new JLabel(new ImageIcon(logo));
    } catch (Exception e) {
		System.out.println("Failed to retrieve image for splash screen.");
    }

    borderPanel.add(label, BorderLayout.NORTH);
    // add progress bar, and status
    borderPanel.add(progressBar, BorderLayout.CENTER);
    borderPanel.add(progressTxt, BorderLayout.SOUTH);

    // add border panel to content
    content.add(borderPanel, BorderLayout.CENTER);

    // Centering uses the logo label's size: on a 1024x768 screen with a 400x200 label the corner
    // goes to (312, 284).
    centerWindow();

    if (! m_bNoWindow)
		setVisible(true);
  }

  // center window on the screen
  private void centerWindow() {
    Dimension screen = toolkit.getScreenSize();
    Dimension labelSize = label.getPreferredSize();
    int wid = labelSize.width;
    int hyt = labelSize.height;
    setLocation(screen.width/2 - wid/2, screen.height/2 - hyt/2);
    pack();
  }

  // intercept mouse clicks on the splash screen
  private void addMouseTrap() {
    // Pressing the mouse on the window hides and disposes it.
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent me) {
        setVisible(false);
        dispose();
      }
    });
  }

  // devices retrieved from the scan
  public Vector getDeviceList() {
    return m_devices;
  }

  // see if we're still not done yet
  public boolean isBusy() {
    return m_busy;
  }

  // did we successfully connect to server and get info?
  public boolean initSuccessful() {
    return success;
  }

  // logs into the server and retrieves the device list
  static class GetInfoThread extends Thread
  {
		Runnable runnable;
		int val;
		String msg;
		/**
		 * Allows three attempts per phase, because the counter is checked after its increment with
		 * ">": failures 1 and 2 retry, failure 3 gives up.
		 */
		int maxRetries = 2;
		final TsmcSplashScreen splash;

		public GetInfoThread(TsmcSplashScreen s) {
			splash = s;
			runnable = new Runnable() {
				public void run() {
					while (splash.worker == null) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException ie) {continue;}
					}
					splash.progressTxt.setText("Hello");
					splash.worker.interrupt();
				};
			};
		}

    public void run() {
		String s="";
		StringBuffer sb = new StringBuffer();
      HttpURLConnection urlcon=null;
      InputStream instr=null;
      InputStreamReader isr=null;
      BufferedReader br=null;
		String lastIOerror = "";

		int iRetries = 0;
		// Each attempt opens a new connection to the server's Login path and reads the whole body.
		while (! splash.success) {
          setStatus("Logging into server...", 2, false);
	      try {
		    URL url = new URL("http://" + splash.server + "/tsmc/" + "Login");
		    urlcon = (HttpURLConnection) url.openConnection();
		    urlcon.setDoInput(true);
		    urlcon.setDoOutput(true);
		    // init stream from which to read
		    instr = urlcon.getInputStream();
		    br = new BufferedReader(new InputStreamReader(instr));
			// Each attempt reads into a fresh buffer. readLine drops line breaks and finally
			// returns null, which StringBuffer.append adds as the four characters "null".
			sb = new StringBuffer();
			s = "";
			while (s != null) {
				s = br.readLine();
				sb.append(s);
			}
			instr.close();
			System.out.println("Parsing login response...");
			// Cuts that trailing "null": a body "<a/>" is read as "<a/>null", 8 characters, and
			// set back to 4.
			sb.setLength(sb.length() - 4);
	        TsmcLogin login = new TsmcLogin(sb.toString());
	        // A response that gives no client id is retried like a failed read.
	        if (login.getClientId() == -1)
	            throw new IllegalArgumentException("no client id in the login response");
	        splash.m_nId = login.getClientId();
	        splash.m_bPrimary = login.isPrimaryClient();
			splash.success = true;
		    sb = null;
		  } catch (IOException ie) {
			try {
				// For HTTP codes above 400, such as 404, the server's response message is shown;
				// otherwise the exception text is used.
				if (urlcon==null ||urlcon.getResponseCode()<=400)
					lastIOerror = "DB connection IOException: " + ie.getMessage();
				else
					lastIOerror = urlcon.getResponseMessage();
			} catch (Throwable et) {
				lastIOerror = et.getMessage();
			}
			setStatus("DB connection IO error: retrying", 10, true);
		} catch (Throwable e) {
			lastIOerror = "DB connection " + e.getClass().getName() + " error: " + e.getMessage();
			setStatus("DB connection IO error: retrying", 10, true);
		} finally {
			// The attempt's connection is closed whatever happened.
			if (urlcon!=null) urlcon.disconnect();
			if (iRetries>0)
				System.out.println("retry #"+iRetries);
			// On success the counter still increments, but the loop ends because success is true.
			if (++iRetries>maxRetries && ! splash.success) {
				raiseFinalError(lastIOerror);
				// Ends the busy state even though the scan phase never runs; m_devices stays null.
				if (iRetries>0) splash.m_busy=false;
				return;
			}
		}
    	}

      // Resets the retry count and the success flag so the scan phase gets its own three attempts.
      iRetries = 0;
      splash.success = false;
      urlcon=null;
      instr=null;
      isr=null;
      br=null;
		while (! splash.success) {
	      try {
            // set progress status and update GUI
            setStatus("Getting device list...", 15, false);
		    URL url = new URL("http://" + splash.server + "/tsmc/" + "Scan");
		    urlcon = (HttpURLConnection) url.openConnection();
		    urlcon.setDoInput(true);
		    urlcon.setDoOutput(true);
		    // init stream from which to read
		    instr = urlcon.getInputStream();
		    isr = new InputStreamReader(instr);
		    br = new BufferedReader(isr);
		    // read the response from the server, and parse it
		    System.out.println("changing status message...");
		    setStatus("Displaying scan info:", 20, false);
			sb = new StringBuffer();
			s = "";
			while (s != null) {
				s = br.readLine();
				System.out.println(s);
				sb.append(s);
			}
			instr.close();
			// Removes the same trailing "null" as in the login phase before the XML is parsed.
			sb.setLength(sb.length() - 4);
		    setStatus("Parsing XML; please wait...", 75, false);
		    TsmcDeviceList list = new TsmcDeviceList(sb.toString());
			 System.out.println("TsmcDeviceList.getDeviceList");
		    splash.m_devices = list.getDeviceList();
			 System.out.println("TsmcDeviceList.getDeviceList done");
		    splash.success = true;
		    // Busy ends only after the device list is stored, so a caller seeing isBusy false can
		    // read getDeviceList.
		    splash.m_busy = false;
		  	} catch (IOException ie) {
			try {
				if (urlcon==null || urlcon.getResponseCode()<=400)
					lastIOerror = "Initialization/Scan IOException: " + ie.getMessage();
				else
					lastIOerror = urlcon.getResponseMessage();
			} catch (Throwable et) {
				lastIOerror = et.getMessage();
			}
			setStatus("Initialization/Scan IO error: retrying", 75, true);
		} catch(Throwable e) {
			lastIOerror = "Initialization/Scan " + e.getClass().getName() + " error: " + e.getMessage();
			setStatus("Initialization/Scan IO error: retrying", 75, true);
		} finally {
			if (urlcon!=null) urlcon.disconnect();
			if (iRetries>0)
				System.out.println("retry #"+iRetries);
			if (++iRetries>maxRetries && ! splash.success) {
				raiseFinalError(lastIOerror);
				// After the final failure, busy is still cleared so callers do not wait forever;
				// initSuccessful stays false.
				splash.m_busy=false;
				return;
			}
		}
    }

  }

  // pop window with IO error displayed
  private void raiseFinalError(String s)
  {
	  // Shows a modal error dialog, owned by Swing's shared hidden frame, that blocks until the
	  // user closes it.
	  JOptionPane.showMessageDialog(null, s, "Initialization Error", JOptionPane.ERROR_MESSAGE);
  }

  private void setStatus(final String s, final int n, final boolean bError)
  {
	  // Each call builds and starts a new worker whose construct applies the status.
	  splash.worker = new SwingWorker() {
		  public Object construct() {
	  			statusSetter(s, n, bError);
			return "All Done";
		  }
	  };
		splash.worker.start();
  }

	  /** update progress bar and status text; on error show it in red and pause */
  public Object statusSetter(String operation, int progress, boolean isError)
  {
	  // Errors turn the bar red and normal steps turn it blue; progress values such as 2, 15, 20
	  // and 75 fall within the bar's default range of 0 to 100.
	  if (isError)
		  splash.progressBar.setForeground(Color.red);
	  else
		  splash.progressBar.setForeground(Color.blue);
	  splash.progressBar.setValue(progress);
	  splash.progressTxt.setText(operation);

	  if (isError) {
		  System.out.println("Error: " + operation);
		  try {
			  // An error message is held for three seconds before this returns.
			  Thread.sleep(3000);
		  } catch (Throwable done) {
		  }
	  }
	  return "All Done";
  }
  }

  /**
   * Returns -1 if login never succeeded.
   */
  public int getClientId()
{ return m_nId; }

  public boolean isPrimaryClient()
  { return m_bPrimary; }
}
