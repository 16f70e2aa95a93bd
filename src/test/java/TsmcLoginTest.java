/*
 * Checks that TsmcLogin reads the client id and primary flag from a login document given as a
 * string, a temporary file or that file's URL, and that a non-numeric id leaves the id at -1 and
 * the client not primary.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** TsmcLogin reads a login document from a string, a file or a URL. */
public class TsmcLoginTest
{
	@Test
	public void readsStringFileAndUrl() throws Exception
	{
		TsmcLogin fromString = new TsmcLogin("<Client><Id>7</Id><Pri>Y</Pri></Client>");
		assertEquals(7, fromString.getClientId());
		assertTrue(fromString.isPrimaryClient());

		File f = File.createTempFile("login", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), "<Client><Id>12</Id><Pri>N</Pri></Client>".getBytes());
		TsmcLogin fromFile = new TsmcLogin(f);
		assertEquals(12, fromFile.getClientId());
		assertFalse(fromFile.isPrimaryClient());

		TsmcLogin fromUrl = new TsmcLogin(f.toURI().toURL());
		assertEquals(12, fromUrl.getClientId());
	}

	@Test
	public void badDocumentLeavesDefaults()
	{
		// The Id is not a number, so -1 and not primary are expected even though Pri reads Y.
		TsmcLogin login = new TsmcLogin("<Client><Id>x</Id><Pri>Y</Pri></Client>");
		assertEquals(-1, login.getClientId());
		assertFalse(login.isPrimaryClient());
	}
}
