/*
 * Stand-in for the installer's prerequisite rules engine, which cannot be had here: the one call
 * that the rules make, handing out a knowledge source by name.
 */
package oracle.sysman.oip.oipc.oipcr;

import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownBuilderException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownKnowledgeSourceException;

public interface OipcrIRulesEngine
{
	Object getKnowledgeSource(String name) throws OipckUnknownKnowledgeSourceException,
			OipckKnowledgeSourceException, OipckUnknownBuilderException;
}
