/*
 * A Swing dialog that collects the buffer, write-mode and segment-size settings for downloading
 * one firmware file to a device, then turns them into a "DNL" server command. drawDialog creates
 * every control and lays them out, so it must run before HandleButton, activateButtons or
 * setControls touch them. Pressing "Proceed with Download" validates three text fields in
 * HandleButton and then calls sendServerRequest, which writes each control's value as a
 * "name=value" argument and passes the command to the parent frame's doWork. In the other
 * direction, displayCommInfo splits a server reply on tabs and setControls copies each
 * "name=value" pair into the matching control.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Fields such as parentToolFrame, m_device, m_comm and m_clrBlue are not declared here and come
 * from TsmcCommFrame.
 */
public class TsmcDownloadDlg extends TsmcCommFrame
{
    // object members
    private PanelWithBg buttonPanel ;
    /**
     * Both buttons are routed through HandleButton by their text, so the text set in drawDialog
     * doubles as the command string.
     */
    private JButton downloadButton;
    private JButton cancelButton;

    /**
     * drawDialog never assigns this tab pane, so it stays null unless something else sets it;
     * activateButtons guards against that.
     */
    private JTabbedPane selectionPane;

    private PanelWithBg parameterPanel;
    private PanelWithBg bufferPanel;
    private JLabel lblIdent;
    private JTextField tfIdentification;
    private JCheckBox chkAutoInc;
    private JCheckBox chkAlwaysZero;
    private PanelWithBg writemodePanel;
    private JLabel lblSingleLast;
    private JTextField tfSinglePass;
    private JLabel lblAllButLast;
    private JTextField tfAllButLast;
    private PanelWithBg segmentPanel;
    private JLabel lblSegSize;
    private JComboBox comboSegmentSize;
    /**
     * Set to true by HandleButton just before the download request is sent and read back through
     * isBusy.
     */
    private boolean m_bBusy;



    /**
     * Kept as the concrete TsmcToolFrame so closeDialog and the Cancel path can call
     * setRunning(false) on it.
     */
    private TsmcToolFrame m_tfParent           = null;
    /**
     * Shown as the file name in the dialog and sent as the File argument; it is URL-encoded only
     * when m_bUseDb is true.
     */
    private String        m_sFirmware          = null;
    /**
     * Chooses between Path=0 with the raw file name and Path=DB with the encoded name in
     * sendServerRequest.
     */
    private boolean       m_bUseDb             = false;

    /**
     * Shared fill colour for the section header labels and the blue text of the sub-headings.
     */
    Color m_clrBack = new Color(0, 102, 153);

    /**
    * Creates new dialog box.
    * @param owner parent frame for dialog box
    * @param device device to which download is targeted
    */
    public TsmcDownloadDlg(TsmcToolFrame owner, TsmcDevice device )
    {
        // This form leaves m_sFirmware null and m_bUseDb false, so no firmware name is shown or
        // sent unless another path sets it.
        super(owner,  device);
        setTitle("Download");
        m_tfParent = owner;
    }

    /**
    * Creates new dialog box.
    * @param owner parent frame for dialog box
    * @param device device to which download is targeted
    * @param firmware firmware file
    * @param downloadFromDb firmware is from database?
    */
    public TsmcDownloadDlg(TsmcToolFrame owner,
                       TsmcDevice device,
                       String firmware,
                       boolean downloadFromDb )
    {
        super(owner,  device);
        setTitle("Download");
        m_tfParent = owner;
        m_sFirmware = firmware;
        m_bUseDb = downloadFromDb;
    }

    /**
    * Initialize and draw dialog box.
    */
    public void drawDialog()
    {
        Font headerFont = new Font("SansSerif",Font.BOLD, 16);
        Font labelFont = new Font("SansSerif",Font.BOLD, 12);
        Font spinFont = new Font("SansSerif",Font.PLAIN, 12);
        Font symbolFont = new Font("SansSerif",Font.BOLD, 12);

        // One constraints object is reused for every add; GridBagLayout stores a copy per
        // component, so changing it after an add only affects later components.
        GridBagConstraints gridConstraints = new GridBagConstraints();

        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.weightx = 1.0;
        gridConstraints.anchor = GridBagConstraints.NORTH;

        downloadButton = new JButton();
        cancelButton = new JButton();

        lblIdent = new JLabel();
        tfIdentification = new JTextField();

        chkAutoInc = new JCheckBox();
        chkAlwaysZero = new JCheckBox();

        lblSingleLast = new JLabel();
        tfSinglePass = new JTextField();

        lblAllButLast = new JLabel();
        tfAllButLast = new JTextField();

        lblSegSize = new JLabel();

        PanelWithBg rootPanel = new PanelWithBg();
        rootPanel.setLayout(new GridBagLayout());
        rootPanel.setBackgroundImage(new ImageIcon(getClass().getResource("/img/webbum.gif")));

        JLabel firmwareHeader = new JLabel(" Firmware File");
        firmwareHeader.setOpaque(true);
        firmwareHeader.setBackground(m_clrBack);
        firmwareHeader.setForeground(Color.white);
        firmwareHeader.setFont(symbolFont);

        gridConstraints.insets = new Insets(10, 0, 0, 10);
        // REMAINDER makes the header the last cell in its row, so it spans both columns; the next
        // row starts again at gridx 0.
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rootPanel.add(firmwareHeader,  gridConstraints);

        JLabel firmwareLabel = new JLabel("File:", SwingConstants.RIGHT);
        firmwareLabel.setOpaque(false);
        firmwareLabel.setForeground(Color.black);
        firmwareLabel.setFont(symbolFont);

        // From here each row is a right-aligned label at column 0 with width 1, followed by its
        // control at column 1 with REMAINDER closing the row.
        gridConstraints.insets = new Insets(5, 0, 0, 15);
        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 1;
        rootPanel.add(firmwareLabel,  gridConstraints);

        JLabel fileNameLabel = new JLabel(m_sFirmware);
        fileNameLabel.setOpaque(false);
        fileNameLabel.setForeground(Color.black);
        fileNameLabel.setFont(spinFont);

        gridConstraints.gridx = 1;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rootPanel.add(fileNameLabel,  gridConstraints);

        JLabel parameterHeader = new JLabel(" Download Parameters");
        parameterHeader.setOpaque(true);
        parameterHeader.setBackground(m_clrBack);
        parameterHeader.setForeground(Color.white);
        parameterHeader.setFont(symbolFont);

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.insets = new Insets(20, 0, 0, 10);
        rootPanel.add(parameterHeader,  gridConstraints);

        JLabel bufferHeader = new JLabel("Buffer", SwingConstants.RIGHT);
        bufferHeader.setOpaque(false);
        bufferHeader.setForeground(m_clrBack);
        bufferHeader.setFont(symbolFont);

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 1;
        rootPanel.add(bufferHeader,  gridConstraints);

        // An empty label fills column 1 so the sub-heading row is closed and the next control
        // starts on a fresh row.
        JLabel dummyLabel = new JLabel("");
        dummyLabel.setOpaque(false);
        gridConstraints.gridx = 1;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rootPanel.add(dummyLabel,  gridConstraints);

        JLabel bufferLabel = new JLabel("Identification", SwingConstants.RIGHT);
        bufferLabel.setOpaque(false);
        bufferLabel.setForeground(Color.black);
        bufferLabel.setFont(symbolFont);

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 1;
        gridConstraints.insets = new Insets(5, 0, 0, 15);
        rootPanel.add(bufferLabel,  gridConstraints);

        // With fill HORIZONTAL and weightx 1.0, the layout stretches the field to the cell width,
        // so these size hints mainly affect the minimum width.
        tfIdentification.setPreferredSize(new Dimension(48, 20));
        tfIdentification.setColumns(6);
        tfIdentification.setMinimumSize(new Dimension(100, 20));

        gridConstraints.gridx = 1;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rootPanel.add(tfIdentification,  gridConstraints);

        JLabel propertiesLabel = new JLabel("Properties", SwingConstants.RIGHT);
        propertiesLabel.setOpaque(false);
        propertiesLabel.setForeground(Color.black);
        propertiesLabel.setFont(symbolFont);

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 1;
        rootPanel.add(propertiesLabel,  gridConstraints);

        chkAutoInc.setText("Auto-Increment");
        chkAutoInc.setOpaque(false);

        gridConstraints.insets = new Insets(5, 0, 0, 15);
        gridConstraints.gridx = 1;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rootPanel.add(chkAutoInc,  gridConstraints);

        JLabel dummyLabel2 = new JLabel("");
        dummyLabel2.setOpaque(false);
        dummyLabel2.setForeground(Color.black);
        dummyLabel2.setFont(symbolFont);

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 1;
        rootPanel.add(dummyLabel2,  gridConstraints);

        chkAlwaysZero.setText("Always Zero Buffer Offset");
        chkAlwaysZero.setOpaque(false);

        gridConstraints.gridx = 1;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rootPanel.add(chkAlwaysZero,  gridConstraints);

        JLabel wrtModeHeader = new JLabel("Write Mode", SwingConstants.RIGHT);
        wrtModeHeader.setOpaque(false);
        wrtModeHeader.setForeground(m_clrBack);
        wrtModeHeader.setFont(symbolFont);

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 1;
        rootPanel.add(wrtModeHeader,  gridConstraints);

        JLabel dummyLabel3 = new JLabel("");
        dummyLabel3.setOpaque(false);

        gridConstraints.gridx = 1;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rootPanel.add(dummyLabel3,  gridConstraints);

        JLabel lblSinglePass = new JLabel("Single Pass/Last Segment",
                                        SwingConstants.RIGHT);
        lblSinglePass.setOpaque(false);
        lblSinglePass.setForeground(Color.black);
        lblSinglePass.setFont(symbolFont);

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 1;
        rootPanel.add(lblSinglePass,  gridConstraints);

        tfSinglePass.setPreferredSize(new Dimension(200, 20));
        tfSinglePass.setColumns(25);
        // The initial single space has length 1, so it passes the empty check in HandleButton, but
        // Integer.parseInt(" ") throws and the user gets the "numeric value only" message until
        // real digits are typed.
        tfSinglePass.setText(" ");
        tfSinglePass.setMinimumSize(new Dimension(120, 20));

        gridConstraints.gridx = 1;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rootPanel.add(tfSinglePass,  gridConstraints);

        JLabel lblAllButLast = new JLabel("All Except Last Segment",
                                        SwingConstants.RIGHT);
        lblAllButLast.setOpaque(false);
        lblAllButLast.setForeground(Color.black);
        lblAllButLast.setFont(symbolFont);

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 1;
        rootPanel.add(lblAllButLast,  gridConstraints);

        tfAllButLast.setPreferredSize(new Dimension(200, 20));
        tfAllButLast.setColumns(25);
        tfAllButLast.setText(" ");
        tfAllButLast.setMinimumSize(new Dimension(120, 20));

        gridConstraints.gridx = 1;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rootPanel.add(tfAllButLast,  gridConstraints);

        JLabel segmentHeader = new JLabel(" Segment Transfer Size");
        segmentHeader.setOpaque(true);
        segmentHeader.setBackground(m_clrBack);
        segmentHeader.setForeground(Color.white);
        segmentHeader.setFont(symbolFont);

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.insets = new Insets(20, 0, 0, 10);
        rootPanel.add(segmentHeader,  gridConstraints);

        JLabel segSizeLabel = new JLabel("Size in Bytes", SwingConstants.RIGHT);
        segSizeLabel.setOpaque(false);
        segSizeLabel.setForeground(Color.black);
        segSizeLabel.setFont(symbolFont);

        gridConstraints.insets = new Insets(5, 0, 0, 15);
        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 1;
        rootPanel.add(segSizeLabel,  gridConstraints);

        // "Single Pass" is sent as SegXfer=0 and every other item is sent as its own text, for
        // example "65536" becomes SegXfer=65536.
        comboSegmentSize = new JComboBox();

        comboSegmentSize.addItem("Single Pass");
        comboSegmentSize.addItem("8192");
        comboSegmentSize.addItem("16384");
        comboSegmentSize.addItem("32768");
        comboSegmentSize.addItem("65536");
        comboSegmentSize.addItem("131072");
        comboSegmentSize.addItem("262144");
        comboSegmentSize.addItem("524288");

        // This listener has an empty body, so changing the selection has no effect until the value
        // is read in sendServerRequest.
        comboSegmentSize.addActionListener(new ActionListener() {
           public void actionPerformed( ActionEvent ae ) {
           }
        });

        gridConstraints.gridx = 1;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rootPanel.add(comboSegmentSize,  gridConstraints);

//   --- buttons ---
        ActionListener commandHandler = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                HandleButton(ae.getActionCommand());
            }
        };

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(commandHandler);
        // Colours come from the parent frame so the buttons match its theme: blue for Cancel and
        // red for the download button.
        cancelButton.setBackground(parentToolFrame.clrBlueBg);
        cancelButton.setPreferredSize(new Dimension(80, 24));
        cancelButton.setMinimumSize(new Dimension(80, 24));
        cancelButton.setMaximumSize(new Dimension(80, 24));

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 1;
        gridConstraints.insets = new Insets(35, 0, 0, 15);
        rootPanel.add(cancelButton, gridConstraints);

        downloadButton.setText("Proceed with Download");
        downloadButton.addActionListener(commandHandler);
        downloadButton.setBackground(parentToolFrame.clrRedBg);
        downloadButton.setPreferredSize(new Dimension(80, 24));
        downloadButton.setMinimumSize(new Dimension(80, 24));
        downloadButton.setMaximumSize(new Dimension(80, 24));

        gridConstraints.gridx = 1;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rootPanel.add(downloadButton, gridConstraints);

        Container content = getContentPane();
        JLabel headerLabel =
                new JLabel(" Download: " + m_device.toString(), SwingConstants.CENTER);
        headerLabel.setBackground(m_clrBlue);
        headerLabel.setForeground(Color.white);
        headerLabel.setOpaque(true);
        headerLabel.setFont(new Font("SansSerif", Font.BOLD, 16));
        content.setLayout(new BorderLayout());
        content.add(headerLabel, BorderLayout.NORTH);
        // Wrapping the form in a scroll pane keeps every row reachable when the dialog is smaller
        // than the form's preferred size.
        JScrollPane buttonScroller = new JScrollPane(rootPanel);
        content.add(buttonScroller, BorderLayout.CENTER);
    }


     /**
     * Close the dialog box.
     * @param we Window event
     */
    private void closeDialog(WindowEvent we)
    {
        // Clears the parent's running flag before hiding, notifying the parent and releasing the
        // window's resources.
        m_tfParent.setRunning(false);
        setVisible(false);
        parentToolFrame.reportChildDialogClose();
        dispose();
    }

      /**
     * Calls action associated with button click.
     * @param b response to button click
     */
    final void HandleButton(String b) {
        // The three checks below run in order and each failure overwrites label and focus, so only
        // the last failing field is reported. For example, an empty Identification together with
        // "x" in All Except Last Segment shows the All Except Last Segment message and focuses
        // that field.
        if(b.equals("Proceed with Download"))
        {
            String label   = "Unknown error.";

            boolean bError = false;

            String identification = tfIdentification.getText();
            if( identification.length() == 0 )
            {
                label = "Please enter a value for Identification.";
                tfIdentification.requestFocus();
                bError = true;
            }
            else
            {
                try
                {
                    // The parsed value is discarded because only the format is checked: "-5"
                    // passes, while "12a", " 3" and anything above 2147483647 fail.
                    Integer.parseInt( identification);
                }
                catch(NumberFormatException ne)
                {
                    label = "Please enter a numeric value only for Identification.";
                    tfIdentification.requestFocus();
                    bError = true;
                }
            }

            String singlePass = tfSinglePass.getText();
            if( singlePass.length() == 0 )
            {
                label = "Please enter a value for Single Pass/Last Segment.";
                tfSinglePass.requestFocus();
                bError = true;
            }
            else
            {
                try
                {
                    Integer.parseInt( singlePass);
                }
                catch(NumberFormatException ne)
                {
                    label = "Please enter a numeric value only for Single Pass/Last Segment.";
                    tfSinglePass.requestFocus();
                    bError = true;
                }
            }

            String allButLast = tfAllButLast.getText();
            if( allButLast.length() == 0 )
            {
                label = "Please enter a value for All Except Last Segment.";
                tfAllButLast.requestFocus();
                bError = true;
            }
            else
            {
                try
                {
                    Integer.parseInt( allButLast);
                }
                catch(NumberFormatException ne)
                {
                    label = "Please enter a numeric value only for All Except Last Segment.";
                    tfAllButLast.requestFocus();
                    bError = true;
                }
            }
            // On any failure the dialog stays open with its entries intact, and no request is
            // sent.
            if(bError)
            {
                JOptionPane.showMessageDialog(this,
                                    "Error: " + label,
                                    "Download Parameter Error",
                                    JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The busy flag is raised before the request is built, so isBusy reports true from
            // this point on.
            setBusy(true);

            // Moves the parent frame to the screen origin, raises it and shows its log pane, so
            // output from the download is visible once this dialog is hidden.
            parentToolFrame.showLogPane();
            parentToolFrame.setLocation(0, 0);
            parentToolFrame.toFront();
            parentToolFrame.setVisible(true);
            parentToolFrame.showLogPane();
            parentToolFrame.validate();

            // sendServerRequest hides the dialog itself, and the dialog is then disposed. Unlike
            // Cancel, this path leaves the parent's running flag unchanged.
            sendServerRequest("DNL");
            parentToolFrame.reportChildDialogClose();
            dispose();
        }

        // Both comparisons run on every call, but a command matches at most one of them, so only
        // one branch acts.
        if (b.equals("Cancel"))
        {
            m_tfParent.setRunning(false);
            parentToolFrame.reportChildDialogClose();
            dispose();
        }

        return;
    }

    /**
     * Is a download in progress?
     * @return busy flag
     */
    public boolean isBusy()
    {
        return m_bBusy;
    }

    /**
     * Set the busy flag.
     * @param busy new busy flag
     */
    public void setBusy(boolean busy)
    {
        m_bBusy = busy;
    }

    /**
     * Display settings received from the server.
     * @param comm Object from which command info is to be read
     */
    public void displayCommInfo(TsmcServerResponse comm)
    {
        // StringTokenizer skips empty tokens, so doubled or trailing tabs in getOther() do not
        // call setControls with an empty string.
        StringTokenizer sTok = new StringTokenizer( comm.getOther(), "\t" );

        while( sTok.hasMoreTokens() )
        {
            String arg = sTok.nextToken();
            setControls(arg);
        }
    }

    /**
     * Set control values from text in string.
     * @param tok String tokenized with tab whose tokens are
     * control settings, in "arg=value" format
     */
    private void setControls(String tok)
    {
        // The split is at the first "=": "BufferID=3" gives arg "BufferID" and val "3", and
        // "a=b=c" gives val "b=c". A token without "=" makes idx -1, and substring then throws
        // StringIndexOutOfBoundsException.
        int idx = tok.indexOf("=");
        String arg = tok.substring(0, idx);
        String val = tok.substring(idx+1, tok.length());
        // Each parsed pair is echoed to standard output.
        System.out.println("Arg=" + arg + "; Val=" + val);
        // Argument names match regardless of case, and unknown names are ignored. Both check boxes
        // are selected when the server sends "1", as sendServerRequest sends "1" for a selected box.
        if(arg.equalsIgnoreCase("AutoIncr"))
            chkAutoInc.setSelected(val.equals("1"));
        else if(arg.equalsIgnoreCase("Offset"))
            chkAlwaysZero.setSelected(val.equals("1"));
        else if(arg.equalsIgnoreCase("BufferID"))
            tfIdentification.setText(val);
        else if(arg.equalsIgnoreCase("WRmodeI"))
            tfSinglePass.setText(val);
        else if(arg.equalsIgnoreCase("WRModeF"))
            tfAllButLast.setText(val);
        else if(arg.equalsIgnoreCase("SegXfer"))
            comboSegmentSize.setSelectedItem(val);
        else if(arg.equalsIgnoreCase("MultiFile"))
            ;
    }

    /**
     * Enable/disable dialog box buttons.
     * @param state Enable controls?
     */
    public void activateButtons(boolean state)
    {
        // drawDialog never creates selectionPane, so its tabs are set only where it exists.
        if (selectionPane != null)
        {
            // Tab indexes 0 and 1 assume the pane has at least two tabs; otherwise setEnabledAt
            // throws IndexOutOfBoundsException.
            selectionPane.setEnabledAt(0, state);
            selectionPane.setEnabledAt(1, state);
        }
        // These controls are created in drawDialog, so calling this method before drawDialog
        // throws NullPointerException.
        downloadButton.setEnabled(state);
        cancelButton.setEnabled(state);
        chkAutoInc.setEnabled(state);
        tfIdentification.setEnabled(state);
        chkAlwaysZero.setEnabled(state);
        tfSinglePass.setEnabled(state);
        tfAllButLast.setEnabled(state);
        comboSegmentSize.setEnabled(state);
    }

    /**
    * Send command with download arguments to the server.
    * @param command Command to server
    */
    protected void sendServerRequest(String command)
    {
        // Arguments are added in a fixed order: address, Bridge, AutoIncr, Offset, BufferID,
        // WRmodeI, WRmodeF, SegXfer, MultiFile, File, Path and Client.
        Vector vArgs = new Vector();
        String file = "";
        String path = "";


        // The dialog hides itself before building the request. HandleButton disposes it right
        // after this method returns.
        setVisible(false);

        // A new comm object is built for each request against the parent frame's server and
        // replaces any earlier m_comm.
        m_comm = new TsmcCommObject(parentToolFrame.server);
        vArgs.add(parentToolFrame.m_device.getAdrArg());

        // Bridge is 1 only when the device type equals 5; every other type sends Bridge=0.
        if( parentToolFrame.m_device.getDevType() == 5 )
            vArgs.add( "Bridge=" + 1);
        else
            vArgs.add( "Bridge=" + 0);

        // Each check box maps to "1" when selected and "0" otherwise, which is the form
        // setControls reads back.
        vArgs.add((chkAutoInc.isSelected()) ? "AutoIncr=1" : "AutoIncr=0");

        vArgs.add((chkAlwaysZero.isSelected()) ? "Offset=1" : "Offset=0");

        // The field texts are sent exactly as typed, without trimming. When this method is reached
        // from HandleButton, they have already passed Integer.parseInt.
        vArgs.add("BufferID=" + tfIdentification.getText());
        vArgs.add("WRmodeI=" + tfSinglePass.getText());
        vArgs.add("WRmodeF=" + tfAllButLast.getText());
        String seg;
        // The cast is valid because every item added in drawDialog is a String.
        if(!((String)comboSegmentSize.getSelectedItem()).equals("Single Pass"))
            seg = "SegXfer=" + comboSegmentSize.getSelectedItem();
        else
            seg = "SegXfer=0";
        vArgs.add(seg);
        // MultiFile is always sent as 0 from this dialog.
        vArgs.add("MultiFile=" + 0);
        if(!m_bUseDb)
        {
            file = "File=" + m_sFirmware;
            path = "Path=0";
        }
        else
        {
            // The one-argument URLEncoder.encode uses the platform default charset and form
            // encoding, so "my fw.bin" becomes "my+fw.bin".
            file = "File=" + URLEncoder.encode(m_sFirmware);
            path = "Path=DB";
        }
        vArgs.add(file);
        vArgs.add(path);
        // The Client argument identifies this client using the parent frame's getClientId.
        vArgs.add("Client=" + parentToolFrame.getClientId());

        // The arguments and command are stored on m_comm before doWork runs, and this dialog is
        // passed along with the command name.
        m_comm.setArgs(vArgs);
        m_comm.setCommand(command);
        parentToolFrame.doWork(command, this);
    }
}
