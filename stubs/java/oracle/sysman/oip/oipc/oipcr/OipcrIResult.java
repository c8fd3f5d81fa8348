/*
 * Stand-in for the prerequisite engine's rule result: a status (PASSED, FAILED or NOT_EXECUTED)
 * and its details.
 */
package oracle.sysman.oip.oipc.oipcr;

import java.util.List;

public interface OipcrIResult
{
	String getStatus();

	List<OipcrResultDetails> getResultDetails();
}
