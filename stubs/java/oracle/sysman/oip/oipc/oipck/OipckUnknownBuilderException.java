/*
 * Stand-in for the prerequisite engine's error for a knowledge source that has no builder.
 */
package oracle.sysman.oip.oipc.oipck;

public class OipckUnknownBuilderException extends Exception
{
	public OipckUnknownBuilderException(String message)
	{
		super(message);
	}
}
