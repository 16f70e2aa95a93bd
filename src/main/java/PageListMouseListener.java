/*
 * Handles single and double clicks on a frame's page list by reading and resetting that frame's
 * fields directly.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PageListMouseListener extends MouseAdapter
{
	private final TsmcTwoPanelBaseFrame frame;
	
	PageListMouseListener(TsmcTwoPanelBaseFrame frame)
	{
		this.frame = frame;
	}

   public void mouseClicked(MouseEvent e)
   {
   	int n = e.getClickCount();
   	if (n == 1 || n == 2)
   	{
	      int index = frame.pagelist.locationToIndex(e.getPoint());
	      System.out.println("clicked on Item " + index + " " + n + " time(s).");
	      
	      // clear the right side table rows
	      frame.currentPageListIndex = frame.pagelist.getSelectedIndex();
	      // The selected index was recorded so displayCommInfo keeps the list; all rows are
	      // removed before HandleListSelection gets the selected name.
	      while(frame.contentModel.getRowCount() > 0)
			{
				frame.contentModel.removeRow(0);
			}
	      frame.HandleListSelection((String)frame.pagelist.getSelectedValue());	      
		}
	}
}
