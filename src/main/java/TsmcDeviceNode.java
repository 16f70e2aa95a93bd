import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node of one device; its label is the device's toString. The device's children become
 * child nodes, so a library shows its drives beneath it.
 */
public class TsmcDeviceNode extends DefaultMutableTreeNode
{
	private boolean	m_bOpen = false;
	/** The renderer's dot: 0 passed, 2 failed, 3 running, others unknown. */
	private int		m_nStatus = 1;

	public TsmcDeviceNode(TsmcDevice device)
	{
		super(device);
		for (int i = 0; i < device.enumChildren(); i++)
			add(new TsmcDeviceNode((TsmcDevice)device.getChildren().get(i)));
	}

	public TsmcDevice getDevice()		{ return (TsmcDevice)getUserObject(); }
	public int getDevType()				{ return getDevice().getDevType(); }
	/** A tape is in the drive unless all three media fields read "Unknown". */
	public boolean hasMedia()
	{
		TsmcDevice d = getDevice();
		return !(d.getMediaCap() + d.getMediaVendor() + d.getMediaType()).equals("UnknownUnknownUnknown");
	}
	public boolean isOpen()				{ return m_bOpen; }
	public void setOpen(boolean b)		{ m_bOpen = b; }
	public int getStatus()				{ return m_nStatus; }
	public void setStatus(int status)	{ m_nStatus = status; }
}
