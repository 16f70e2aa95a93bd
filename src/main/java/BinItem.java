import java.awt.Color;

/**
 * One tape in a library slot: its kind (0 test, 1 data, 2 cleaning, the renderer's colour index),
 * its slot and its label.
 */
public class BinItem
{
	/** Default colours by kind, the same as TsmcClient's test, data and cleaning colours. */
	static final Color[] COLORS = {new Color(0xfd, 0xda, 0x57), new Color(0x8d, 0xb0, 0xae),
		new Color(0xd1, 0xce, 0xc8)};

	private int		m_nType;
	private int		m_nPos;
	private String	m_sLabel;

	public BinItem(int type, int pos, String label)
	{
		m_nType = type;
		m_nPos = pos;
		m_sLabel = label;
	}

	public int getType()		{ return m_nType; }
	public int getPos()			{ return m_nPos; }
	public String getLabel()	{ return m_sLabel; }
	public Color getColor()		{ return COLORS[m_nType]; }
}
