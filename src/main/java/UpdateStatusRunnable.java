/**
 * Runnable holding one TsmcClient.UpdateStatus; its run method does nothing.
 */
class UpdateStatusRunnable implements Runnable
{
	private final TsmcClient.UpdateStatus status;

	UpdateStatusRunnable(TsmcClient.UpdateStatus status)
	{
		this.status = status;
	}

	public void run()
	{
	}
}
