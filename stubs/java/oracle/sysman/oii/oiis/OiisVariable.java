/*
 * Stand-in for one installer session variable.
 */
package oracle.sysman.oii.oiis;

public class OiisVariable
{
	private final Object value;

	public OiisVariable(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}
}
