package app.timing;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackTask
		extends BaseJob
{
	final String name;
	final boolean enabled;
	final Function0<Unit> callback;
	
	public
	CallbackTask(final String name, final boolean enabled, final Function0<Unit> callback)
	{
		super(name, enabled);
		this.name = name;
		this.enabled = enabled;
		this.callback = callback;
	}
	
	@Override
	public
	long runOnce()
	{
		// Every runOnce call runs the callback again, so repeated polling repeats its effect.
		this.callback.invoke();
		return -1L;
	}
}
