/*
 * Stand-in for the prerequisite engine's error for a rule that could not be run; its message is
 * the message ID and text.
 */
package oracle.sysman.oip.oipc.oipcr;

public class OipcrExecuteRuleException extends Exception
{
	public OipcrExecuteRuleException(String id, String message)
	{
		super(id + ": " + message);
	}
}
