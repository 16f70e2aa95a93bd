/**
 * A SwingWorker whose work is run(), started on a new thread by start(). m_server is the tool
 * frame that runs the work on the server (null: the work stays local); m_output keeps its result.
 */
abstract class TsmcThread extends SwingWorker
{
    TsmcToolFrame m_server;
    Object m_output;

    public TsmcThread(TsmcToolFrame server)
    {
        m_server = server;
    }

    public abstract void run();

    public Object construct()
    {
        run();
        return m_output;
    }
}
