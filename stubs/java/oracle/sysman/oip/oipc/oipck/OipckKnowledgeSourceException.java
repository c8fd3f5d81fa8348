/*
 * Stand-in for the prerequisite engine's error for a knowledge source that fails.
 */
package oracle.sysman.oip.oipc.oipck;

public class OipckKnowledgeSourceException extends Exception
{
	public OipckKnowledgeSourceException(String message)
	{
		super(message);
	}
}
