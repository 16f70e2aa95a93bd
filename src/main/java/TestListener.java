import javax.swing.JList;

/**
 * Test listener that prints drag and drop events
 * between <code> BinList </code> objects.
 */

class TestListener implements TsmcDropListener {
	/**
	 * Fired when an object has been dropped on a BinList.
	 */
	public void reportDrop(JList source, String parameters, int index) {
    	System.out.println("drop at " + index + " on " + source);
    }
    /**
	 * Fired when an object has been dragged away from a BinList.
	 */

	public void reportDrag(JList source, String params, int index) {
		System.out.println("drag at " + index + " on " + source);
	}

	/**
	 * Fixed answers: never a drag-and-drop operation, always a drag in progress.
	 */
	public boolean hasDndOpInProgress() {return false;}
	public boolean hasDragInProgress() {return true;}
	public void setDragStatus(boolean b){}
	public void reportJukeSelect(JList source, int index){}
}
