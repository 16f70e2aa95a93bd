import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

///////////////////////////////////////////////////////////////////////////////
//
// DownloadList Class!
//
// This class can be used as an Image-aware JListbox
//
///////////////////////////////////////////////////////////////////////////////


class DownloadList extends JList 
{
	static final int SUCCESS		= 0;
	static final int FAILURE		= 1;
	static final int DOWNLOADING	= 2;
	
	// Here are the images:
	ImageIcon dnldIcon	= new ImageIcon(getClass().getResource("/img/dnld.gif"));
	ImageIcon passIcon	= new ImageIcon(getClass().getResource("/img/pass.gif"));
	ImageIcon failIcon	= new ImageIcon(getClass().getResource("/img/fail.gif"));
	

//////////////////////////////////////////////////////////////////////////////////
// Public CTOR
	public DownloadList() {
		MyCellRenderer aCellRenderer = new MyCellRenderer(this);
		setCellRenderer(aCellRenderer);
		m_htStatus	= new Hashtable();							// keeps track of status - by index
		m_htFiles	= new Hashtable();							// keeps track of files - by index
	}


	/**
	 * Both tables are keyed by row index, not by element, so removing or inserting rows leaves
	 * statuses on the wrong rows.
	 */
	Hashtable m_htStatus;										// keeps track of status - by index
	Hashtable m_htFiles;										// keeps track of files - by index


//////////////////////////////////////////////////////////////////////////////////
// Public method to control the status of a listbox "element"
//
	public void setStatus(int j, int i) {
		Integer I = new Integer(j);
		m_htStatus.put(I,new Integer(i));
		repaint();
	}
	/**
	 * Same as above but also records a file name shown in brackets after the row text.
	 */
	public void setStatus(int j, int i, String s) {
		Integer I = new Integer(j);
		m_htStatus.put(I,new Integer(i));
		m_htFiles.put(I,s);
		repaint();
	}

	
	// Renderer that shows a status icon and an optional file name per element.
	static class MyCellRenderer extends JLabel
	implements ListCellRenderer
	{    
		MyCellRenderer(DownloadList owner) { this.owner = owner;}
		private final DownloadList owner;

		public Component getListCellRendererComponent(JList aJList, Object value, int index,	boolean isSelected, boolean cellHasFocus)
		{	
			setHorizontalTextPosition(JLabel.LEADING);
		
			// Calculate the key and check for status
			String s = value.toString();
			Integer I = new Integer(index);
			Integer j = (Integer)owner.m_htStatus.get(I);
			String file = (String)owner.m_htFiles.get(I);
			if (j!=null){
				// Any status other than DOWNLOADING or SUCCESS, including unknown codes, shows the
				// fail icon.
				short iStatus = j.shortValue();
				if (iStatus==DownloadList.DOWNLOADING) {setIcon(owner.dnldIcon);}
				else {setIcon(iStatus==DownloadList.SUCCESS ? owner.passIcon : owner.failIcon);}
			}
			else setIcon(null);
			
			// if there is a file assoc set a label
			if (file!=null) s+=" ["+file+"]";
		
			// set the component values
			setText(s);
			setEnabled(aJList.isEnabled());
			setFont(aJList.getFont());
			
			// set the label colors
			if (isSelected) setForeground(Color.blue);	
			else {
				setBackground(aJList.getBackground());
				setForeground(aJList.getForeground());
			}
			setOpaque(false);
			return this;
		}
	}

}	// DownloadList Class
