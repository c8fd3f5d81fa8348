/*
 * Stand-in for an Oracle home of the central inventory: its index there, its location and its
 * installed components.
 */
package oracle.sysman.oii.oiii;

import java.util.List;
import java.util.Vector;

public class OiiiOracleHomeInfo
{
	private final int index;
	private final String location;
	private final List<OiiiInstallCompInvEntry> components;

	public OiiiOracleHomeInfo(int index, String location, List<OiiiInstallCompInvEntry> components)
	{
		this.index = index;
		this.location = location;
		this.components = components;
	}

	public int getIndex()
	{
		return index;
	}

	public List<OiiiInstallCompInvEntry> getComponents()
	{
		return components;
	}

	/**
	 * The index of the home at exactly this location, or -1 when none is there.
	 */
	public static int getOHIndex(Vector homes, String location)
	{
		for (Object home : homes)
		{
			if (((OiiiOracleHomeInfo) home).location.equals(location))
			{
				return ((OiiiOracleHomeInfo) home).index;
			}
		}
		return -1;
	}
}
