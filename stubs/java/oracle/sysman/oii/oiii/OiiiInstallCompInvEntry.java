/*
 * Stand-in for a component installed in an Oracle home, as the central inventory lists it.
 */
package oracle.sysman.oii.oiii;

public class OiiiInstallCompInvEntry
{
	private final String name;
	private final String version;

	public OiiiInstallCompInvEntry(String name, String version)
	{
		this.name = name;
		this.version = version;
	}

	public String getName()
	{
		return name;
	}

	public String getVersion()
	{
		return version;
	}
}
