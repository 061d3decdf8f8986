package DortaTra;

/**
 * This class is the base of the states: a state is active or not, and
 * does its own set-up in onInit.
 */

abstract class BaseState
{
	protected boolean active = true;

	protected abstract void onInit();

	public void reset()
	{
		active = false;
	}
}
