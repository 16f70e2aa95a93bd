import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TsmcCommFrame extends JInternalFrame
	implements TsmcCommInterface {
			
	TsmcToolFrame parentToolFrame;
	TsmcDevice 	  m_device;
	TsmcCommObject  m_comm;
	String        m_sTitle;
	Color         m_clrBlue;
	JButton[]     m_btns = {new JButton("OK"), new JButton("Cancel")};
	
	//////////////////////////////////////////////////////////////////////
    //	Constructor

	public TsmcCommFrame(TsmcToolFrame caller, TsmcDevice device){

		m_clrBlue = new Color(0,102,153);
		// Custom UI must be set before the frame is shown to get the image title bar.
		setUI(new MyInternalFrameUI(this));
		parentToolFrame = caller;
		m_device 		= device;
		addInternalFrameListener(new CommDialogListener(this));	
                m_sTitle = "";
	}
	
	
	//////////////////////////////////////////////////////////////////////////////
	public void displayCommInfo(TsmcCommObject commObj){
		System.out.println("TsmcSenseDialog displayCommInfo not implemented!");
	}
	/** The dialog's answer to OK or Cancel, the label of the button pressed. */
	void HandleButton(String b){
	}

	/** Adds OK and Cancel, in the tool window's colours, to the panel; each calls HandleButton. */
	void addButtons(JPanel panel){
		m_btns[0].setBackground(parentToolFrame.clrRedBg);
		m_btns[1].setBackground(parentToolFrame.clrBlueBg);
		for (int i = 0; i < m_btns.length; i++) {
			m_btns[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					HandleButton(e.getActionCommand());
				}
			});
			panel.add(m_btns[i]);
		}
	}

	/** Puts a title bar naming m_sTitle and the device above the center component. */
	void addTitled(JComponent center){
		JLabel header = new JLabel("  " + m_sTitle + ": " + m_device.toString());
		header.setBackground(m_clrBlue);
		header.setForeground(Color.white);
		header.setOpaque(true);
		header.setFont(new Font("SansSerif", Font.BOLD, 16));
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
	}

	/** Shows the form on the dialog background, below the title bar. */
	void drawForm(JComponent form){
		PanelWithBg bg = new PanelWithBg();
		bg.setBackgroundImage(new ImageIcon(getClass().getResource("/img/webbum.gif")));
		bg.setLayout(new FlowLayout());
		bg.add(form);
		addTitled(bg);
	}

	/**
	 * Overrides JInternalFrame.setTitle, so the visible title is not changed; only m_sTitle is
	 * stored.
	 */
	public void setTitle(String sTitle){
		m_sTitle = sTitle;
	}
} // class TsmcCommFrame
