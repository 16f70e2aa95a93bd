import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

// class TsmcBinRenderer knows how to render stuff in a DND-capable list.
// Exclusive dependency on the BinListModel...

class TsmcBinRenderer extends JPanel implements ListCellRenderer {
       
    private Border lineBorder = BorderFactory.createLineBorder(Color.gray, 1);
    private Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    /**
     * Indexed by BinItem type, so types must be 0 to 2; without a colour constructor or setColors
     * all entries are null.
     */
    private Color[] m_Colors = new Color[3]; // array of colors by bin type
    private boolean m_bCustomColors = false; // whether user decided to set colors
    private int m_binType;
    public TsmcBinRenderer() 
    {
        setOpaque(true);
        m_binType = 0; // no border
    }
    public TsmcBinRenderer(int binType) 
    {
        setOpaque(true);
        m_binType = binType; 
    }
    /**
     * Order here is good, bad, default for indexes 0, 1, 2.
     */
    public TsmcBinRenderer(int binType, Color clrGood, Color clrBad, Color clrDefault) 
    {
        setOpaque(true);
        m_binType = binType; 
        m_bCustomColors = true;
        m_Colors[0] = clrGood;
        m_Colors[1] = clrBad;
        m_Colors[2] = clrDefault;
    }
    /**
     * Order differs from the constructor: default, good, bad for indexes 0, 1, 2.
     */
    public void setColors (Color clrDefault, Color clrGood, Color clrBad)
    {
        m_bCustomColors = true;
        m_Colors[0] = clrDefault;
        m_Colors[1] = clrGood;
        m_Colors[2] = clrBad;
    }
   public Component getListCellRendererComponent(
                          JList list,
                          Object value,            // value to display
                          int index,               // cell index
                          boolean isSelected,      // is the cell selected
                          boolean cellHasFocus)    // the list & cell have the focus
    {
		// The list's model must be a TsmcBinListModel or this cast throws.
		TsmcBinListModel model = (TsmcBinListModel)(list.getModel()); // just to get at the stuff for get^2; is passed in anyway
		
		// The same panel is reused for every cell, so old children and layout are cleared before
		// rebuilding.
		this.removeAll();
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        this.setLayout(gb);
		
		// Add the row header label
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The row number is the cell index, not the item's stored position.
		JLabel posLabel = new JLabel(Integer.toString(index), SwingConstants.CENTER);
		posLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		this.add(posLabel, gbc);

        // Add a settable border
		JPanel border = new JPanel();
		
		// Add a text field for this row
		JTextField textField = new JTextField("");
		if (value != null) {
			textField.setText(((BinItem)value).getLabel());
			textField.setHorizontalAlignment(SwingConstants.CENTER);
			// Item type selects the colour; a type outside 0 to 2 throws.
			textField.setBackground(m_Colors[(((BinItem)value).getType())]);
		} else {
			// Blank text keeps empty slots the same width as filled ones.
			textField.setText("      ");
			textField.setBackground(Color.white);
		}
	    switch (m_binType) {
	        case 0:
        		textField.setBorder(BorderFactory.createRaisedBevelBorder());
	            border.setLayout(new BorderLayout());
	            break;
	        case 1:
        		textField.setBorder(BorderFactory.createLoweredBevelBorder());
	            border.setLayout(new BorderLayout());
        		border.setBorder(BorderFactory.createRaisedBevelBorder());
	            break;
	        case 2:
        		textField.setBorder(BorderFactory.createRaisedBevelBorder());
		        border.setLayout(new BorderLayout());
        		border.setBorder(BorderFactory.createLoweredBevelBorder());
	            break;
            default:
                textField.setBorder(BorderFactory.createRaisedBevelBorder());
                border.setLayout(new BorderLayout());
                break;
        }
		border.add(textField);
		// Text column gets five times the spare width of the index column.
		gbc.weightx = 5;
		gbc.gridx = 1;
		this.add(border, gbc);
		
        // Add the row's contents and highlighting:    
		if (isSelected) {
			setForeground(list.getSelectionForeground());
			setBackground(list.getSelectionBackground());
		} else {
			setForeground(list.getForeground());
			setBackground(list.getBackground());
		}

		// Focus shows a gray line; otherwise a 2-pixel empty border keeps the cell the same size.
		if (cellHasFocus) setBorder(lineBorder);
		else setBorder(emptyBorder);
		
        return this;
    }
}	//class TsmcBinRenderer
