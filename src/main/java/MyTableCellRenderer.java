/*
 * Renders table cells by the prefix of their text. "**" and "--" show in blue, "!!" in bold
 * 14-point red, and other text in black. Odd rows are light grey and even rows white.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

////////////////////////////////
//Handlers for scan data cells//
////////////////////////////////
public class MyTableCellRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Opacity is needed for the row background set below to show.
		if (c!=null) ((JLabel)c).setOpaque(true);
		
		// Each value must be a String or null; any other type fails this cast.
		String str = (String)value;  //cast the thing to a string
		if (str==null) return c;
		
		// colors
		if (str.startsWith("**")) c.setForeground(Color.blue);
		else if (str.startsWith("--")) c.setForeground(Color.blue);
		else c.setForeground(Color.black);
		
		// fonts
		if (str.startsWith("!!")){
			// This check comes after the colour rules, so its red overrides them.
			c.setFont(new Font("SansSerif",Font.BOLD,14));
			c.setForeground(Color.red);
		}
		
		// row bgnd
		if (1 == (row % 2)) c.setBackground(new Color(0xEF,0xEF,0xEF));
		else c.setBackground(Color.white);

		return c;
	}
}
