/*
 * Stand-in for the prerequisite engine's error for a knowledge source name that the engine does not know.
 */
package oracle.sysman.oip.oipc.oipck;

public class OipckUnknownKnowledgeSourceException extends OipckKnowledgeSourceException
{
	public OipckUnknownKnowledgeSourceException(String message)
	{
		super(message);
	}
}
