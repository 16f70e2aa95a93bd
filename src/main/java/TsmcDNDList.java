import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A bin list whose filled slots can be dragged onto a slot of the same or another TsmcDNDList.
 * Drags, drops and selections only go to the listener; the list changes nothing itself, the
 * listener redraws it from the device.
 */
class TsmcDNDList extends JList {

	TsmcDropListener m_listener;

	public TsmcDNDList(TsmcDropListener listener) {
		m_listener = listener;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setDragEnabled(true);
		// A drop lands on the slot under the mouse.
		setDropMode(DropMode.ON);
		setTransferHandler(new BinTransferHandler());
		addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// A cleared selection is not reported.
				if (!e.getValueIsAdjusting() && getSelectedIndex() != -1)
					m_listener.reportJukeSelect(TsmcDNDList.this, getSelectedIndex());
			}
		});
	}

	/**
	 * Carries the dragged item's label. The drag is reported when it starts, so the listener
	 * knows the source before the drop.
	 */
	class BinTransferHandler extends TransferHandler {
		public int getSourceActions(JComponent c) {
			return m_listener.hasDndOpInProgress() ? NONE : MOVE;
		}
		protected Transferable createTransferable(JComponent c) {
			BinItem item = (BinItem)getSelectedValue();
			// An empty slot has nothing to drag.
			if (item == null) return null;
			m_listener.setDragStatus(true);
			m_listener.reportDrag(TsmcDNDList.this, item.getLabel(), getSelectedIndex());
			return new StringSelection(item.getLabel());
		}
		protected void exportDone(JComponent c, Transferable t, int action) {
			m_listener.setDragStatus(false);
		}
		public boolean canImport(TransferSupport s) {
			return s.isDrop() && m_listener.hasDragInProgress()
				&& ((JList.DropLocation)s.getDropLocation()).getIndex() != -1;
		}
		public boolean importData(TransferSupport s) {
			String label;
			if (!canImport(s)) return false;
			try {
				label = (String)s.getTransferable().getTransferData(DataFlavor.stringFlavor);
			}
			catch (Exception e) {
				return false;
			}
			m_listener.reportDrop(TsmcDNDList.this, label,
				((JList.DropLocation)s.getDropLocation()).getIndex());
			return true;
		}
	}
}
