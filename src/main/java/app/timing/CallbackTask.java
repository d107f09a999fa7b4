package app.timing;

import core.NoResult;
import functions.Action;

public final class CallbackTask
		extends BaseJob
{
	final String name;
	final boolean enabled;
	final Action<NoResult> callback;
	
	public
	CallbackTask(final String name, final boolean enabled, final Action<NoResult> callback)
	{
		super(name, enabled);
		this.name = name;
		this.enabled = enabled;
		this.callback = callback;
	}
	
	@Override
	public
	long getDelay()
	{
		// Every getDelay call runs the callback again, so repeated polling repeats its effect.
		this.callback.invoke();
		return -1L;
	}
}
