import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** TwoLabelButton shows its second label once clicked, and keeps it. */
public class TwoLabelButtonTest
{
	@Test
	public void showsSecondLabelOnceClicked()
	{
		TwoLabelButton button = new TwoLabelButton("Start", "Done");
		assertEquals("Start", button.getText());
		button.doClick();
		assertEquals("Done", button.getText());
		button.doClick();
		assertEquals("Done", button.getText());
	}
}
