/*
 * Shows its start label until clicked; every click then sets the text to the end label, so the
 * label never changes back.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class TwoLabelButton extends JButton
{
	// what label after click?
	String m_sAfterClick;
	
	public TwoLabelButton(String _startLabel, String _endLabel)
	{
		super(_startLabel);
		
		// save the "label after click" text
		m_sAfterClick = _endLabel;
		
		// add a listener to change the label on click
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setText(m_sAfterClick);
			}
		});
	}
}
