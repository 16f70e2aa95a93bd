import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new thread when start() is called, then finished() on the event thread.
 */
abstract class SwingWorker
{
    private Thread thread;

    /** The work, run on the worker's own thread; its result is not kept. */
    public abstract Object construct();

    /** Runs on the event thread once construct() has returned. */
    public void finished()
    {
    }

    /** Interrupts the worker's thread, if it still runs. */
    public void interrupt()
    {
        Thread t = thread;
        if (t != null)
            t.interrupt();
    }

    public void start()
    {
        thread = new Thread() {
            public void run() {
                construct();
                thread = null;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { finished(); }
                });
            }
        };
        thread.start();
    }
}
