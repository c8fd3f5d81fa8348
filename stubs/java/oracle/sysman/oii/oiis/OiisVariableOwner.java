/*
 * Stand-in for the installer session's "sessioncontext" knowledge source: the session variables by
 * name.
 */
package oracle.sysman.oii.oiis;

import java.util.Map;

public class OiisVariableOwner
{
	private final Map<String, Object> values;

	public OiisVariableOwner(Map<String, Object> values)
	{
		this.values = values;
	}

	/**
	 * The named variable, or null when the session has none of that name.
	 */
	public OiisVariable getVariable(String name)
	{
		return values.containsKey(name) ? new OiisVariable(values.get(name)) : null;
	}
}
