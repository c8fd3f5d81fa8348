/*
 * Stand-in for the installer's central inventory: the Oracle homes that it lists and their
 * components.
 */
package oracle.sysman.oii.oiii;

import java.util.Vector;

public class OiiiInstallInventory
{
	private final Vector<OiiiOracleHomeInfo> homes;

	public OiiiInstallInventory(Vector<OiiiOracleHomeInfo> homes)
	{
		this.homes = homes;
	}

	public Vector getHomes()
	{
		return homes;
	}

	/**
	 * The home at exactly this location, or null when the inventory lists none there.
	 */
	public OiiiOracleHomeInfo getHomeWithLocation(String location)
	{
		int index = OiiiOracleHomeInfo.getOHIndex(homes, location);
		return index == -1 ? null : getHome(index);
	}

	/**
	 * The components of that name in the home with that index; empty when there are none.
	 */
	public Vector getCompInvEntries(String name, int homeIndex)
	{
		Vector<OiiiInstallCompInvEntry> entries = new Vector<>();
		OiiiOracleHomeInfo home = getHome(homeIndex);
		if (home != null)
		{
			for (OiiiInstallCompInvEntry entry : home.getComponents())
			{
				if (entry.getName().equals(name))
				{
					entries.add(entry);
				}
			}
		}
		return entries;
	}

	/**
	 * The first component of that name in the home whose version lies from low to high, both
	 * included, or null when none does.
	 */
	public OiiiInstallCompInvEntry findCompInRange(int homeIndex, String name, String low, String high)
	{
		for (Object entry : getCompInvEntries(name, homeIndex))
		{
			String version = ((OiiiInstallCompInvEntry) entry).getVersion();
			if (compareVersions(version, low) >= 0 && compareVersions(version, high) <= 0)
			{
				return (OiiiInstallCompInvEntry) entry;
			}
		}
		return null;
	}

	private OiiiOracleHomeInfo getHome(int index)
	{
		for (OiiiOracleHomeInfo home : homes)
		{
			if (home.getIndex() == index)
			{
				return home;
			}
		}
		return null;
	}

	/**
	 * Compares dotted versions number by number, a missing number counting as 0, so 11.1 equals
	 * 11.1.0.0.0 and 10.2.0.4.0 is below 10.10.
	 */
	static int compareVersions(String a, String b)
	{
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0,
					i < y.length ? Integer.parseInt(y[i]) : 0);
			if (diff != 0)
			{
				return diff;
			}
		}
		return 0;
	}
}
