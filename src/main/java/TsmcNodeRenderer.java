/*
 * Renders each node of a device tree as a label with an icon chosen by device type. Open nodes
 * also get a status-coloured dot, plus an underline when selected. getTreeCellRendererComponent
 * reads type, media, open state and status from the node into fields, then picks icon, font and
 * colour from a Hashtable kept under the tree client property "JTree.icons". paint draws the
 * label, then uses those fields for the extra marks. One instance serves every row, so the fields
 * hold the values of the row configured last.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class TsmcNodeRenderer extends JLabel implements TreeCellRenderer {

    // Are we open or closed ?   
    private boolean m_bIsOpen = false;
    
    // Are we selected ? 
    private boolean m_bSelected = false;
    
    // are we able to be selected ?
    private boolean m_bSelectable = false;

    // Color Background
    private Color m_clrBack = new Color(0,102,153);
    
    // Color background gray
    private Color m_clrGray = new Color(239,239,239);
    
    // What is the current node status ...
    private int m_nStatus = 1;

    
    public TsmcNodeRenderer() {
    
    }
    
    public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean bSelected,
                        boolean expanded,
                        boolean leaf, int row,
                        boolean hasFocus) {

        String sVal = value.getClass().getName();
        int nType;
        boolean bHasMedia = false;
        
        // The node is recognised by its runtime class name. Any other node gets type -1, which
        // falls to the "pc" icon and leaves the open, selected and status fields as the previous
        // row set them.
        if( sVal == "TsmcDeviceNode" ) {
            
            TsmcDeviceNode node = (TsmcDeviceNode)value;
            nType = node.getDevType();
			m_bSelected = bSelected;
            
            // type 4 is a tape device
            if ( nType == 4 ) {
                bHasMedia = node.hasMedia();
            }
            
            m_bIsOpen = node.isOpen();
            m_nStatus = node.getStatus();
            
        } else {
            nType = -1;
        }
        
        // ... Retrieve the icon table from the root JTree ..
        Hashtable tbIcons = (Hashtable)tree.getClientProperty("JTree.icons");
    
        // Without an icon table, only opacity is changed, so text, icon and font keep whatever the
        // previous row set.
        if ( tbIcons != null ) {
            String sLookup = "pc";
            
            // Determine which icon to use...
            switch (nType ) {
                case 1:
                    sLookup = "hdd";
                    m_bSelectable = false;
                    break;
                case 4:
                    sLookup = bHasMedia ? "tapewm" : "tape";
                    m_bSelectable = true;
                    break;
                case 2:
                    sLookup = "optical";
                    m_bSelectable = false;
                    break;
                case 6:
                    sLookup = "juke";
                    m_bSelectable = true;
                    break;
                case 5:
                    sLookup = "bridge";
                    m_bSelectable = false;
                    break;
                case 0:
                    sLookup = "chip";
                    m_bSelectable = false;
                    break;
                case 3:
                    sLookup = "network";
                    m_bSelectable = false;
                    break;
                default:
                    sLookup = "pc";
                    m_bSelectable = false;
                    break;
            }
            
            setIconTextGap(10);
            if ( m_bSelectable ) {
                setForeground(java.awt.Color.black);
                setFont (new Font("SansSerif",Font.BOLD,10));
            } else {
                setForeground(java.awt.Color.gray);
                setFont (new Font("SansSerif",Font.PLAIN,10));
            }
 
            // ... Grab Icon from lookup table ..
            ImageIcon icon = (ImageIcon)tbIcons.get(sLookup);
            
	        // A key missing from the table leaves the previous row's icon in place.
	        if (icon != null) {
	            this.setIcon(icon);
	        }
            
	        // ... Set the text ....
	        if (value != null) {
                if (value instanceof TsmcDeviceNode) {
	                setText(value.toString());
	            }
                else if (value instanceof DefaultMutableTreeNode) {
                    // Plain tree nodes get a larger 14-point bold font.
                    setText(value.toString());
                    setFont (new Font("SansSerif",Font.BOLD, 14));
                    setVerticalAlignment(BOTTOM);
                }
	        }
        }
        
        // Non-opaque, so the tree's background shows behind the label.
        setOpaque(false);
        return this;
    }
    
            
    public void paint(Graphics g) {
        super.paint(g);
        
        if ( m_bIsOpen ) {  // if the node is open
            
            Graphics2D g2 = (Graphics2D) g;
            
     	    // Get Our Height/Width 
	        int nHeight = this.getHeight();
	        int nWidth  = this.getWidth(); 
            
            // x is the icon's right edge and nxleft is where the text starts. gap is the
            // icon-text gap of 10, used as a horizontal distance for the gradient.
            int nxleft = this.getIcon().getIconWidth() + this.getIconTextGap();
            int x = this.getIcon().getIconWidth();
            int gap = this.getIconTextGap();
            int yPos=0;
            
            //  Decide which color, based on node status
            Color clr;
            // Status 2 is red, 0 and 3 have their own fixed colours, and any other value uses
            // m_clrBack.
            switch( m_nStatus ) {
                case 0:
                    clr = new Color(0,139,74);
                    break;
                case 2:
                    clr = Color.red;
                    break;
                case 3:
                    clr = new Color(255, 153, 0);
                    break;
                default:
                    clr = m_clrBack;
            }
            
            
           
            // Define Gradient paint effect
            GradientPaint paint= new GradientPaint(
                    x, yPos,
                    m_clrGray,
                    x+gap,(nHeight/2)+4,
                    clr,
                    false);

            // Draw the dot ...
            if (m_bSelectable) { 
                // The dot is a 6-pixel circle drawn one pixel right of the icon. At height 20 it
                // spans y 8 to 14, shaded from gray at (x, 0) to the status colour at (x+10, 14).
                g2.setPaint(paint);
                g2.fill(new Ellipse2D.Double(x+1,(nHeight / 2)-2,6.0,6.0));
                
                // Draw the line.... only if selected....
                if (m_bSelected) {
                    g2.setPaint(new GradientPaint(
                        0,
                        0,
                        m_clrGray,
                        nWidth,
                        5,
                        m_clrBack, false));
                    // The selection line is a 2-pixel bar 5 pixels above the bottom, running from
                    // the text start for nWidth pixels, shaded from gray to m_clrBack across the
                    // full width.
                    g2.fill(new Rectangle(nxleft, nHeight - 5, nWidth,2));
                }
            }
        }
    }
}
