/*
 * Stand-in for the web browser and its Java plug-in, which cannot be had here: it does the
 * browser's part and no more. A window holds a new TsmcClient; the applet's stub answers
 * getParameter from NAME=value arguments (SERVER, HOST) and its context prints the address and
 * target that showDocument is given. It calls init() and start(), and stop() and destroy() when
 * the window closes.
 * Run: java AppletHostStub SERVER=127.0.0.1 HOST=myhost
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHostStub
{
	public static void main(String[] args) throws Exception
	{
		SwingUtilities.getWindowAncestor(open(args)).addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) { System.exit(0); }
		});
	}

	/** Opens a window with a started client and returns the client; the window stays open. */
	static TsmcClient open(String... args) throws Exception
	{
		final Map<String, String> params = new HashMap<String, String>();
		for (String a : args)
			if (a.indexOf('=') > 0) params.put(a.substring(0, a.indexOf('=')).toUpperCase(), a.substring(a.indexOf('=') + 1));
		final TsmcClient client = new TsmcClient();
		// one object is both the applet's stub and its context
		InvocationHandler h = new InvocationHandler() {
			public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] a) throws Exception
			{
				String n = m.getName();
				if (n.equals("equals")) return proxy == a[0];
				if (m.getDeclaringClass() == Object.class) return m.invoke(this, a);
				if (n.equals("getParameter")) return params.get(((String) a[0]).toUpperCase());
				if (n.equals("getAppletContext")) return proxy;
				if (n.startsWith("show")) System.out.println(n + ": " + a[0] + (a.length > 1 ? " target " + a[1] : ""));
				return null;
			}
		};
		client.setStub((AppletStub) Proxy.newProxyInstance(AppletHostStub.class.getClassLoader(),
			new Class[] {AppletStub.class, AppletContext.class}, h));
		JFrame frame = new JFrame("TSMC Client - " + params.get("SERVER"));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				client.stop();
				client.destroy();
			}
		});
		frame.getContentPane().add(client);
		frame.setSize(1000, 700);
		frame.setVisible(true);
		client.init();
		client.start();
		return client;
	}
}
