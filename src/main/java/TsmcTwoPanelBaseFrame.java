/*
 * Shows a two-pane dialog with page names in a list on the left and the chosen page's fields in a
 * table on the right, plus a Hex/Dec choice and Refresh/Close buttons. Page names and column names
 * live in m_vPages and m_vPageCols, which a constructor, init or the add/set methods fill before
 * drawDialog builds the widgets from them. Refresh runs sendServerRequest, which hands the request
 * to parentToolFrame.doWork. The reply arrives through displayCommInfo, which reloads the table
 * and calls drawTable to size its columns.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TsmcTwoPanelBaseFrame extends TsmcCommFrame
{
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	
	final int LOGSENSE_TYPE = 0;
	final int MODESENSE_TYPE = 0;
	final int INQUIRY_TYPE = 0;
	
	TsmcDevice m_device;
	
	// left-hand panel GUI components
	JPanel pgpanel = new JPanel();
	/**
	 * Single selection is set only by init when a type is given; the selected index becomes the
	 * Page= argument in sendServerRequest.
	 */
	JList pagelist = new JList();
	/**
	 * Holds the table's scroll pane, which drawTable reads for logging; drawDialog's local split
	 * pane of the same name does not replace it.
	 */
	JScrollPane sp=null;
	

	// right-hand panel GUI components
	JPanel contpanel = new JPanel();
	DefaultTableModel contentModel = new DefaultTableModel();
	JTable contents = new JTable(contentModel);
	
	//Temporary arrays used to store left-hand panel and header information received from server.
	Vector m_vPages = new Vector();
	/**
	 * Column names; drawDialog and displayCommInfo pass this vector to the table model as its
	 * header, and its size sets how many cells each data row keeps.
	 */
	Vector m_vPageCols = new Vector();
	
	JPanel hexdecpanel = new JPanel();
	/**
	 * Each button's text is also its action command, and HandleButtons matches on that text, so a
	 * label change must be made there too. Hex starts selected, matching m_bShowHex.
	 */
	JRadioButton[] hexdec = { new JRadioButton("Hex", true), new JRadioButton("Dec")};
	ButtonGroup group = new ButtonGroup();
	
	JPanel btnpanel = new JPanel();
	final JButton[] buttons = { new JButton("Refresh"), new JButton("Close")};
	
	// store a copy of the dialog type for reference
	String m_sType;
	
	// indicates whether the user wants to use hex or decimal numbers
	boolean m_bShowHex = true;
	// should we reset the current page list?
	int currentPageListIndex = -1;

	
	// type of command; empty until setCmdType is called
	private String m_sCmdType = "";
	
	
	/**
	 * Uses the given vectors themselves, so later addPage or addColumn calls also change the
	 * caller's vectors; m_sCmdType starts empty, so Refresh sends nothing until setCmdType is
	 * called.
	 */
	public TsmcTwoPanelBaseFrame(TsmcToolFrame _parent, TsmcDevice _device, Vector _pages, Vector _pageCols)
	{
		super(_parent, _device);
		m_device = _device;
		
		m_vPages = _pages;
		m_vPageCols = _pageCols;
		
		m_sCmdType = "";
	}
	
	
	
	public TsmcTwoPanelBaseFrame(TsmcToolFrame _parent, TsmcDevice _device, String[] _pages, String[] _pageCols)
	{
		super(_parent, _device);
		m_device = _device;
		
		m_vPages.addAll(Arrays.asList(_pages));
		m_vPageCols.addAll(Arrays.asList(_pageCols));
	}
	
	
	
	/**
	 * Stores the dialog type and lets init fill the column names for it; pages arrive later
	 * through addPage, setPages or displayCommInfo.
	 */
	public TsmcTwoPanelBaseFrame(TsmcToolFrame _parent, TsmcDevice _device, String _type)
	{
		super(_parent, _device);
		m_device = _device;
		m_sType = _type;
		init();
	}
	

	
	/**
	 * Picks headers by type, ignoring case: two for Inquiry, six for Log Sense or Mode Sense, and
	 * none for a null or other type. Columns are appended, so a second call lists them twice.
	 */
	public void init() {
		if (m_sType != null)
		{
			pagelist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			if (m_sType.equalsIgnoreCase("Inquiry")) {
				addColumn("Description");
				addColumn("Value");
			} else if (m_sType.equalsIgnoreCase("Log Sense")) {
				addColumn("Offset");
				addColumn("Parameters");
				addColumn("Current Value");
				addColumn("Default Value");
				addColumn("Threshold");
				addColumn("Threhold Default");
			} else if (m_sType.equalsIgnoreCase("Mode Sense")) {
				addColumn("Offset");
				addColumn("Parameters");
				addColumn("Current Value");
				addColumn("Default Value");
				addColumn("Save");
				addColumn("Modify");
			}
		}
	}
	
	/**
	 * Builds the widgets from the current m_vPages and m_vPageCols, so it must run after they are
	 * filled; later setPages or setColumnNames calls reach the widgets only if it runs again.
	 */
	public void drawDialog() {
		
		// Get content pane
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		pgpanel.setLayout(new BorderLayout());	
		pgpanel.setBorder(BorderFactory.createTitledBorder("Available Pages"));
		pgpanel.setForeground(Color.white);
		
		pagelist.setListData(m_vPages);
		pagelist.setPreferredSize(new Dimension(200,400));
	
		// A click clears the table and records the index that stops displayCommInfo from reloading
		// this list.
		PageListMouseListener pageListListener = new PageListMouseListener(this);
		pagelist.addMouseListener(pageListListener);
		
		pgpanel.add(new JScrollPane(pagelist));
				
		contpanel.setLayout(new BorderLayout());	
		contpanel.setBorder(BorderFactory.createTitledBorder("Page Contents"));
		contpanel.setForeground(Color.white);
		
		contentModel.setColumnIdentifiers(m_vPageCols);
		contents.setRowSelectionAllowed(true);
		contents.setBackground(Color.white);
		
		// drawTable compares the summed column widths against this 450-pixel width.
		contents.setPreferredScrollableViewportSize(new Dimension(450, 200));
		
		sp =new JScrollPane(contents);
		sp.getViewport().setBackground(Color.white);
		contpanel.add(sp);
		
		// create and lay out "hex/dec" panel
		hexdecpanel.setLayout( new FlowLayout() );
		
		for (int i = 0; i < hexdec.length; i++)
	 	 {
	  	  hexdec[i].addActionListener(new ActionListener()
	   	 { // HandleButtons handler
			
			public void actionPerformed(ActionEvent e)
			{
				HandleButtons(e.getActionCommand());
			}
			
		   } ); // HandleButtons handler
		
		   group.add(hexdec[i]);
		   hexdecpanel.add(hexdec[i]);
	}
		
		// lay out button panel
		
		btnpanel.setLayout(new FlowLayout());
		
		for (int i=0; i<buttons.length; i++)
		{
			buttons[i].addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					HandleButtons(e.getActionCommand());	
				}
			});
		
			btnpanel.add(buttons[i]);
		}
		
		// create a right-hand panel
		JPanel p3 = new JPanel();
		p3.setLayout( new BoxLayout(p3, BoxLayout.Y_AXIS));
		p3.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		p3.add(contpanel);
		p3.add(hexdecpanel);
		p3.add(btnpanel);
	
		JSplitPane sp = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, true );
		sp.setOneTouchExpandable( true );
		sp.setDividerLocation(200); //set the size the left-hand component can accept
		sp.setLeftComponent(pgpanel);
		sp.setRightComponent(p3);
		// put the title string at the top of dialog
		if (!m_sTitle.equals(""))
		{
			// The title label is added only when m_sTitle is non-empty; without it, the split pane
			// fills the whole content pane.
			JLabel label = new JLabel("  " + m_sTitle + ": " + m_device.toString());
			label.setBackground(m_clrBlue);
			label.setForeground(Color.white);
			label.setOpaque(true);
			label.setFont( new Font("SansSerif", Font.BOLD, 16));
			contentPane.add(label, BorderLayout.NORTH);
			contentPane.add(sp, BorderLayout.CENTER);
		}
		else
		{
			contentPane.add(sp);
		}
	
	}


		// handle list selection
		protected void HandleListSelection(String _sPage)
		{
			// Only logs the chosen page; being protected, it can be overridden to react to a
			// click, since PageListMouseListener calls it after clearing the table.
			System.out.println("Selected " + _sPage + ".");
		}

		public void addColumn(String _column)
		{
			m_vPageCols.add(_column);
		}
		
		public void setColumnNames(Vector _columns)
		{
			m_vPageCols = _columns;
		}
		
		public void addPage(String _page)
		{
			m_vPages.add(_page);
		}
		
		public void setPages(Vector _pages)
		{
			m_vPages = _pages;
		}
	   
		/**
		 * Takes the reply held by comm: its page list, column names and rows replace the current
		 * ones, the model is reloaded, and drawTable then sizes the columns, with the glass pane
		 * and wait cursor shown meanwhile.
		 */
		public void displayCommInfo(TsmcCommObject comm)
		{
			// response from remote server
			TsmcServerResponse response = null;
			
			// get the response
			response = comm.getServerResponse();
			// if no server response, don't bother...
			if (response == null)
			{
				System.out.println("null server response!");
				return;
			}
			
			// turn on "waiting" indicator
			getGlassPane().setVisible(true);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// read the page list from response and draw to left hand list
			// if no pages are selected left hand list
			m_vPages = response.getDlgPane0();
			System.out.println("setting leftthand list: " + m_vPages.size() + " items");
			// Until a page has been clicked, the list is refreshed from the reply; after that it
			// is kept, since setListData replaces the list model and would drop the selection.
			if(currentPageListIndex < 0)
				pagelist.setListData(m_vPages);
			
			// read the page columns
			m_vPageCols = response.getDlgPane1();
			System.out.println("setting column list: " + m_vPageCols.size() + " items");
			
			// read out the data table
			Vector data = response.getDlgData();
			// An empty reply still shows one row reading "No data.", so the table is never blank.
			if(data.size() == 0)
			{
				Vector vRow = new Vector();
				vRow.add("No data.");
				data.add(vRow);
			}
			// Each row is cut or padded with nulls to the column count: with six columns, a
			// two-cell row gains four nulls and an eight-cell row loses its last two. drawTable
			// skips the nulls.
			for(int i = 0; i < data.size(); i++)
			{
				((Vector)data.elementAt(i)).setSize(m_vPageCols.size());
			}
			System.out.println("setting righthand list: " + data.size() + " items");
			
			// replace the vector (header and contents)
			contentModel.setDataVector(data, m_vPageCols);
			// draw the table, after columns set
			drawTable();
						
			// turn off "waiting" indicator
			this.getGlassPane().setVisible(false);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	
		// DrawTable
		// size the table columns to fit their widest elements.
		private void drawTable()
		{
		
			// parse the table for the "widest" elements (title and content)
			// create dummy entry for longest elements
			byte columnCount = (byte)contents.getColumnCount();
			
			// longest column elements
			Object[] longestColumnElements = new Object[columnCount];
			for(int i = 0; i < columnCount; i++)
				longestColumnElements[i] = "";
			
			// loop through rows to find longest elements
			int rowCount = contents.getRowCount();
			FontMetrics fontMetrics = this.getFontMetrics(this.getFont()); 
			Object temp = null;
			for(int i = 0; i < rowCount; i++)
			{
				// loop through columns to check current longest element
				for(byte j = 0; j < columnCount; j++)
				{
					// get cell contents
					temp = contents.getValueAt(i,j);
					// Widths come from the frame's font metrics, not the table's, and among
					// equally wide values the first one found is kept.
					if((temp != null) && fontMetrics.stringWidth(temp.toString()) > fontMetrics.stringWidth(longestColumnElements[j].toString()))
						longestColumnElements[j] = temp; 		
				}
			}
			TableColumnModel columnModel = contents.getColumnModel();
			TableColumn table_column =null;
			TableCellRenderer headerRenderer = null;
			TableCellRenderer tableCellRenderer = null;
			Component comp = null;
			int headerWidth = 0;
			int cellWidth = 0;
			int headerMargin = 0;
			int cellMargin = 0;
			int tableWidth = 0;
			int columnWidth = 0;
			for(int i = 0; i < columnCount; i++)
			{
				table_column = columnModel.getColumn(i);
				
				headerRenderer = table_column.getHeaderRenderer();
				
				if(headerRenderer == null)
					headerRenderer = contents.getTableHeader().getDefaultRenderer();
				
				// The header is rendered as row -1 and the widest value as row 0, so each one's
				// preferred pixel width can be read.
				comp = headerRenderer.getTableCellRendererComponent(contents, table_column.getHeaderValue(), false, false, -1, i);
				headerWidth = comp.getPreferredSize().width;
				
				tableCellRenderer = table_column.getCellRenderer();
				
				if(tableCellRenderer == null)
					tableCellRenderer = contents.getDefaultRenderer(contents.getColumnClass(i));
				
				comp = tableCellRenderer.getTableCellRendererComponent(contents, longestColumnElements[i], false, false, 0, i);
				cellWidth = comp.getPreferredSize().width;
				
		
				// The column takes the wider of header and cell plus the insets of the renderer
				// that produced it: a cell of 90 with insets 1 and 1 beats a header of 60 and
				// gives 92.
				if(cellWidth > headerWidth)
				{
					columnWidth = cellWidth;
					cellMargin = ((JComponent)tableCellRenderer).getInsets().left + ((JComponent)tableCellRenderer).getInsets().right; 
					columnWidth += cellMargin;					
				}
				else
				{
					columnWidth = headerWidth; 
					headerMargin = ((JComponent)headerRenderer).getInsets().left + ((JComponent)headerRenderer).getInsets().right; 
					columnWidth += headerMargin;
				}
				
				table_column.setPreferredWidth(columnWidth);
				// The sum uses getWidth, the column's current width, not the preferred width just
				// set.
				tableWidth += table_column.getWidth();		
			}
			if(columnCount > 0)
			{
				// nDiff is the viewport's preferred width minus that sum; with 450 and columns
				// totalling 370, it is 80.
				int nDiff = contents.getPreferredScrollableViewportSize().width - tableWidth;
				System.out.println("Viewport preferred width: " + contents.getPreferredScrollableViewportSize().width);
				System.out.println("Table Column Width (combined): " + tableWidth);
				System.out.println("nDiff=" + nDiff);
				System.out.println("TableWidth: " + contents.getSize().width);
				System.out.println("Scrollpane viewport width: " + sp.getViewport().getViewRect().width);
				System.out.println("Scrollpane width: " + sp.getSize().width);
				// When the columns fall short, later columns widen to fill the view; otherwise
				// resizing is off, so the columns keep their widths and the scroll pane scrolls
				// sideways.
				if(nDiff > 0)
				{
					contents.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
					System.out.println("Resizing column " + columnCount + "!");
				}
				else
				{
					contents.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					System.out.println("Turn off table resizing.");
				}				
				// notify the sytem it has changed
				contents.tableChanged(new TableModelEvent(contentModel));
			}
		}
		
		/**
		 * Centres the frame using its size before pack, then packs: a 600 by 400 frame on a 1920
		 * by 1080 screen is placed at 660, 340.
		 */
		private void centerWindow()
		{
			Dimension dScreenSize = toolkit.getScreenSize();
			Dimension dWindowSize = getSize();
			int w = dWindowSize.width;
			int h = dWindowSize.height;
			setLocation(dScreenSize.width/2 - w/2, dScreenSize.height/2 - h/2);
			this.pack();
		}
		
	// HandleButtons
	// process the event generated by a user button press
	// Inputs: button name
	protected void HandleButtons(String _caption)
	{
		// Refresh needs a non-empty command type from setCmdType; each caption is tested on its
		// own, so an unknown caption does nothing.
		if (_caption.equalsIgnoreCase("Refresh") && !m_sCmdType.equals(""))
			sendServerRequest(m_sCmdType);
			
		if (_caption.equalsIgnoreCase("Close"))
		{
			// Hides the frame and tells parentToolFrame that it stopped and closed before dispose
			// releases the window.
			this.setVisible(false);
			parentToolFrame.setRunning(false);
			parentToolFrame.reportChildDialogClose();
			dispose();
		}
		
		// Hex and Dec only set the flag, which takes effect as the Hex= argument of the next
		// request.
		if (_caption.equalsIgnoreCase("Hex"))
			m_bShowHex = true;
			
		if (_caption.equalsIgnoreCase("Dec"))
			m_bShowHex = false;
	} // HandleButtons
	
	
	// SendServerRequest
	// send a command for the selected page to the server
	protected void sendServerRequest(String _sCommandType)
	{
	
		// turn on "waiting" indicator
		this.getGlassPane().setVisible(true);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// Arguments go in this order: device address, Job=1, Page=index, Hex=1 or 0. With the
		// third page picked in Dec mode, the last three are Job=1, Page=2, Hex=0.
		Vector commArgs = new Vector();
		
		// pointer
		m_comm = new TsmcCommObject(parentToolFrame.server);
		
		commArgs.add(parentToolFrame.m_device.getAdrArg());
		System.out.println("inq device adr: " + parentToolFrame.m_device.getAdrArg());
		
		commArgs.add("Job=1");
		System.out.println("Job=1");
		
		if(pagelist.getSelectedIndex() >= 0)
		{
		String sPage = "Page=" + pagelist.getSelectedIndex();
		System.out.println(sPage);
		
		commArgs.add(sPage);
		
		if (m_bShowHex == true)
			commArgs.add("Hex=1");
		else
			commArgs.add("Hex=0");
		
		m_comm.setArgs(commArgs);
		m_comm.setCommand(_sCommandType);
		parentToolFrame.doWork(_sCommandType, this);
		} else
		System.out.println("no page selected");
	
		// turn off "waiting" indicator
		this.getGlassPane().setVisible(false);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	
	// set the command type
	public void setCmdType(String _s) {
		m_sCmdType = _s;
	}
	
	
	// test main
	public static void main(String[] args)
	{
		// Test harness that feeds eight pages and eight columns through the Vector constructor
		// with no parent frame.
		Vector pages = new Vector();
		Vector cols = new Vector();
		
		TsmcDevice device = new TsmcDevice(4,0,0,0,0,0,"","0001", "HP", "Thing", "Compaq", "Thing");
		pages.add("Test0");
		pages.add("Test1");
		pages.add("Test2");
		pages.add("Test3");
		pages.add("Test4");
		pages.add("Test5");
		pages.add("Test6");
		pages.add("Test7");
		cols.add("Col0");
		cols.add("Col1");
		cols.add("Col2");
		cols.add("Col3");
		cols.add("Col4");
		cols.add("Col5");
		cols.add("Col6");
		cols.add("Col7");
		
		TsmcTwoPanelBaseFrame frame = new TsmcTwoPanelBaseFrame(null, device, pages, cols);
		frame.drawDialog();	
		frame.toFront();
	}
	
}
