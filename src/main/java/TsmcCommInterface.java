/**
 * One callback, handing an implementer a communication object to display.
 */
interface TsmcCommInterface {
	public void displayCommInfo(TsmcCommObject commObj);
} // interface TsmcCommInterface
