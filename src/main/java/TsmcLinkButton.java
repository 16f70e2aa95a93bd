/*
 * Draws a button's label as centred, underlined text in its own colour in place of the normal
 * button face, so it reads like a hyperlink. The text colour comes from m_clrText, which the
 * two-argument constructor replaces. While the button is disabled, dark gray is used instead.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.JButton;

/**
 * This class is an extension of JButton that draws itself with an underline
 * font over a transparent background.
 */
class TsmcLinkButton extends JButton {

    /**
     * Default link colour, used when no colour is passed to the constructor.
     */
    Color m_clrText = new Color(0,102,153);

    /**
     * This constructor sets the button text
     *
     */
    TsmcLinkButton (String sName) {
        super( sName );
    }
    
    /**
     * This constructor sets the button text and foreground color
     *
     */
    TsmcLinkButton (String sName,Color clr) {
        super( sName );
        m_clrText = clr;
    }
   
    /**
     * The paint method sets underline, color, and font
     */
    public void paint(Graphics g) {
        // paint is overridden without calling super.paint, so no border, background or children
        // are drawn; only the text built below appears.
        Graphics2D graphics = (Graphics2D) g;
        Font font = getFont();
        Rectangle rc = getBounds();
        String text = getText();
        // An empty label has nothing to draw, and no attribute can be added to it.
        if (text.length() == 0)
            return;
        AttributedString attributedString = 
            new AttributedString(text);
        attributedString.addAttribute(TextAttribute.UNDERLINE, 
            TextAttribute.UNDERLINE_ON);
        // The attributed string carries the underline and the button's own font, so the TextLayout
        // draws with that font whatever the Graphics font is.
        attributedString.addAttribute(TextAttribute.FONT, font);
            AttributedCharacterIterator iterator = 
                attributedString.getIterator();
            FontRenderContext fontRenderContext = 
                graphics.getFontRenderContext();
        TextLayout layout = new TextLayout(iterator,  
            fontRenderContext);
        // Get the foreground text color
        Color clrText = (isEnabled())?m_clrText:Color.darkGray;
        graphics.setColor(clrText);
        FontMetrics fm = graphics.getFontMetrics();
        int nTextWidth = fm.stringWidth (text);
        // x0 centres the text horizontally: a width of 100 and a text width of 40 give x0 = 30. y0
        // puts the baseline max-descent pixels above the bottom edge, so the text sits at the
        // bottom rather than being centred vertically.
        int x0 = (getWidth () - nTextWidth) / 2;
        int y0 = rc.height - fm.getMaxDescent();
        layout.draw(graphics, x0, y0);
    }

}
