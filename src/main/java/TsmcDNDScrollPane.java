import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The scroll pane a TsmcDNDList sits in.
 */
class TsmcDNDScrollPane extends JScrollPane {
	public TsmcDNDScrollPane(JList list) {
		super(list);
	}
}
