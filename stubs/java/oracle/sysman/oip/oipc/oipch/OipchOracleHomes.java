/*
 * Stand-in for the host knowledge source's Oracle homes data: the central inventory, or null
 * where there is none.
 */
package oracle.sysman.oip.oipc.oipch;

import oracle.sysman.oii.oiii.OiiiInstallInventory;

public class OipchOracleHomes
{
	private final OiiiInstallInventory installInventory;

	public OipchOracleHomes(OiiiInstallInventory installInventory)
	{
		this.installInventory = installInventory;
	}

	public OiiiInstallInventory getInstallInventory()
	{
		return installInventory;
	}
}
