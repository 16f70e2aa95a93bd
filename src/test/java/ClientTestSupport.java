import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * What the client tests share: signing on through the applet host stand-in, waiting for the
 * client's workers, and answering the client's modal dialogs so none is left waiting.
 */
class ClientTestSupport
{
	/** Waits up to 20 s for the condition, or fails with the message. */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 400; i++)
		{
			try { if (condition.call().booleanValue()) return; }
			catch (RuntimeException e) { /* the client changed what the condition read: try again */ }
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** Signs a new client on to the server stand-in and waits until its tree and Summary are shown. */
	static TsmcClient signOn() throws Exception
	{
		final TsmcClient client = AppletHostStub.open("SERVER=127.0.0.1", "HOST=testhost");
		waitFor("sign on", new Callable<Boolean>() {
			public Boolean call() { return client.iframe != null && client.splitPane != null && client.splitPane.isShowing(); }
		});
		return client;
	}

	/** Closes the client's window the way its user does; the host then signs it off. */
	static void close(TsmcClient client) throws Exception
	{
		final Window w = SwingUtilities.getWindowAncestor(client);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)); w.dispose(); }
		});
	}

	/** Waits for the visible dialog with the title, answers it with the value and returns its message. */
	static String answer(final String title, Object value) throws Exception
	{
		final JOptionPane[] pane = new JOptionPane[1];
		waitFor("dialog " + title, new Callable<Boolean>() {
			public Boolean call()
			{
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle()))
						pane[0] = (JOptionPane)find(w, JOptionPane.class, null);
				return pane[0] != null;
			}
		});
		final Object v = value;
		// The pane clears its value when its dialog's shown event is handled: answer after that.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { pane[0].setValue(v); }
		});
		return String.valueOf(pane[0].getMessage());
	}

	/** The first component of the class (and, for buttons, with the text) under c, or null. */
	static Component find(Component c, Class type, String text)
	{
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText())))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container)c).getComponents())
			{
				Component found = find(child, type, text);
				if (found != null) return found;
			}
		return null;
	}

	/** Clicks the button with the text under c on the event thread, without waiting for its work. */
	static void click(Component c, String text) throws Exception
	{
		final AbstractButton b = (AbstractButton)find(c, AbstractButton.class, text);
		if (b == null) fail("no button " + text);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { b.doClick(); }
		});
	}

	/**
	 * A started HTTP server on a free loopback port that records each request's query and answers
	 * it with reply(query), or with status 500 where that is null.
	 */
	static HttpServer recordingServer(final Vector queries, final Function<String, String> reply) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException
			{
				String q = x.getRequestURI().getQuery();
				queries.add(q);
				String r = reply.apply(q);
				x.sendResponseHeaders(r == null ? 500 : 200, r == null ? -1 : r.getBytes().length);
				OutputStream o = x.getResponseBody();
				if (r != null) o.write(r.getBytes());
				o.close();
			}
		});
		server.start();
		return server;
	}
}
