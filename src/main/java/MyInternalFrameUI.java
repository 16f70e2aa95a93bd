/*
 * Gives internal frames a custom north pane. In place of the base UI's title pane, the frame gets
 * a panel that tiles a background image. The frame passes itself in at construction, as the base
 * UI requires.
 */
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

//////////////////////////////////////////////////////////////////////////////
////                                                                      ////
////                    INTERNAL FRAME UI                                 ////
////                                                                      ////
//////////////////////////////////////////////////////////////////////////////

//////////////////////////////////////////////////////////////////////////
//
//	Customizes behavior of panel in Internal window

class MyInternalFrameUI extends BasicInternalFrameUI {
        public MyInternalFrameUI(JInternalFrame b) {
                super(b);
        }
        /**
         * Replacing the base title pane this way drops its title text and window buttons. The
         * image is loaded from the classpath each time a north pane is built.
         */
        protected JComponent createNorthPane(JInternalFrame w) {
                PanelWithBg p = new PanelWithBg();
                ImageIcon imgRef = new ImageIcon(getClass().getResource("/img/cimbg.gif"));
                p.setBackgroundImage(imgRef);
                return p;
        }
}
