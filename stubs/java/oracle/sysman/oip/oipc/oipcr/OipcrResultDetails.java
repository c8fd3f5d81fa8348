/*
 * Stand-in for one detail of a prerequisite result: the message shown for it and its status. The
 * expected value, which the rules always leave null, is not kept.
 */
package oracle.sysman.oip.oipc.oipcr;

public class OipcrResultDetails
{
	private final String actualValue;
	private final OipcrIResult status;

	public OipcrResultDetails(String actualValue, String expectedValue, OipcrIResult status)
	{
		this.actualValue = actualValue;
		this.status = status;
	}

	public String getActualValue()
	{
		return actualValue;
	}

	public OipcrIResult getStatus()
	{
		return status;
	}
}
