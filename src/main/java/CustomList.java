import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/*
* Demo for TsmcDNDList dnd classes.
* 
*/ 

public class CustomList
{
	public static void main(String args[]) 
	{
		JFrame f = new JFrame("Custom List Demo");
  		f.addWindowListener(new WindowAdapter() {
    			public void windowClosing(WindowEvent e) {System.exit(0);}
  		});
		
		f.getContentPane().setLayout(new BorderLayout());
		
		// Associate some new-fangled objects with a data model and wrap up the assoc[iation] in a Jlist
		BinItem binArray[] = new BinItem[3];
		// The second constructor argument is the slot the item lands in.
		binArray[0] = new BinItem(0,0,"TST001");
		binArray[1] = new BinItem(1,2,"DCR102");
		binArray[2] = new BinItem(2,3,"CLN001");
		// Model size 12 with items at positions 0, 2 and 3 leaves the other nine slots null,
		// rendered as blank cells.
		TsmcBinListModel lm = new TsmcBinListModel(binArray,12);
		TsmcDNDList aList = new TsmcDNDList(new TestListener());
		aList.setModel(lm);
		// Renderer type 2 gives raised text fields inside lowered borders.
		aList.setCellRenderer(new TsmcBinRenderer(2));
		
		// Stick the Jlist into a container and plug that into the frame etc etc blah blah
		Container p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(new TsmcDNDScrollPane(aList),BorderLayout.CENTER);
		f.getContentPane().add(p,BorderLayout.WEST);
		
		// Put another custom list into the mix. Same renderer, different model 
		BinItem binArray2[] = new BinItem[3];
		binArray2[0] = new BinItem(0,0,"TST888");
		binArray2[1] = new BinItem(1,2,"DCR999");
		binArray2[2] = new BinItem(2,3,"CLN000");
		// Size 4 here: slots 0, 2 and 3 filled, slot 1 empty.
		TsmcBinListModel lm2 = new TsmcBinListModel(binArray2,4);
		TsmcDNDList aList2 = new TsmcDNDList(new TestListener());
		aList2.setModel(lm2);
		aList2.setCellRenderer(new TsmcBinRenderer(2));
		
		// Another container wrapped up around it
		Container pp = new JPanel();
		pp.setLayout(new BorderLayout());
		pp.add(new TsmcDNDScrollPane(aList2),BorderLayout.CENTER);
		f.getContentPane().add(pp,BorderLayout.EAST);
		
		f.pack();
		f.setVisible(true);
	}
}
