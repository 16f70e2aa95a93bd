import javax.swing.JList;

/**
 * Receives what a TsmcDNDList reports: drags, drops and selections. The lists change nothing
 * themselves; the listener redraws them.
 */
interface TsmcDropListener {
	/** An item was dropped on slot index of list; item is the dragged item's label. */
	public void reportDrop(JList list, String item, int index);
	/** An item was dragged away from slot index of list. */
	public void reportDrag(JList list, String item, int index);
	/** True while a move runs; no drag starts then. */
	public boolean hasDndOpInProgress();
	/** True while a drag is under way; the lists take drops only then. */
	public boolean hasDragInProgress();
	public void setDragStatus(boolean b);
	/** Slot index of list was selected. */
	public void reportJukeSelect(JList list, int index);
}
