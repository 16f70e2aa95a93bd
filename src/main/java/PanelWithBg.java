import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class PanelWithBg extends JPanel
{
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);	
		
		// draw the background image
		if (image!=null){
			// Draws the image repeatedly from the top-left corner to cover the whole panel, e.g. a
			// 10x10 image on a 25x15 panel is drawn 3x2 times.
			int w = image.getIconWidth();
			int h = image.getIconHeight();
			// an image that failed to load has no usable size to tile with
			if (w <= 0 || h <= 0) return;
			for (int dx=0; dx<this.getWidth();dx+=w){
				for (int dy=0; dy<this.getHeight();dy+=h){
					g.drawImage(image.getImage(),dx,dy,null,null);
				}
			}
		}
		else System.out.println("Panel cannot paint null image.");
	
	}
	public void setBackgroundImage(ImageIcon i){image=i;}
	
	ImageIcon image	= null;

}
