/*
 * Stand-in for the host knowledge source's operating system: its installer platform ID.
 */
package oracle.sysman.oip.oipc.oipch;

public class OipchOS
{
	private final int platformID;

	public OipchOS(int platformID)
	{
		this.platformID = platformID;
	}

	public int getPlatformID()
	{
		return platformID;
	}
}
