import java.awt.Color;

import javax.swing.DefaultListModel;

class TsmcBinListModel extends DefaultListModel {

	/**
	 * True until setBinItems places an item.
	 */
	boolean		bEmpty = true;
	
    /* Constructs an empty model. */
    public TsmcBinListModel() {
    }

	public TsmcBinListModel(Object[] itemList, int bsize) {
		setBinItems(itemList,bsize);
	}

	// Set the element array of this model.
	public void setBinItems(Object[] itemList, int bsize)
	{
		// The model is a fixed-size positional array; each item is placed at its own position, not
		// in array order. A position at or beyond bsize throws.
		setSize(bsize); // positional array of BinItems
		bEmpty = itemList.length == 0;
		for(int i=0; i < itemList.length; i++){
			setElementAt(itemList[i],((BinItem)itemList[i]).getPos());
		}
	}
	
	// encapsulate data items etc:
	public Color getColor(Object obj) { return ((BinItem)obj).getColor();	}
	public String getLabel(Object obj){	return ((BinItem)obj).getLabel();	}
	public int	getType(Object obj){ return ((BinItem)obj).getType();	}
	public int	getPos(Object obj){	return ((BinItem)obj).getPos();}
	public boolean isEmpty(){ return bEmpty; }
	
	// convenience and debuggeration
	public void dumpList()
	{
		// Empty slots hold null and are reported, not skipped.
		int s = getSize();
		for (int i=0; i<s; i++){
			BinItem bi = (BinItem)getElementAt(i);
			if (bi!=null){
				System.out.println("elt at " + i + " has position: " + bi.getPos() + " label: " + bi.getLabel() );
			}
			else System.out.println("elt at: " + i + " is null ");
		}
	}

}	//class TsmcBinListModel
