/*
 * Stand-in for the prerequisite engine's "host" knowledge source: the machine's operating system
 * and its Oracle homes, as the engine that builds it was given them.
 */
package oracle.sysman.oip.oipc.oipch;

public class OipchHost
{
	private final OipchOS os;
	private final OipchOracleHomes oracleHomes;

	/**
	 * oracleHomes may be null, for a host whose homes data could not be read.
	 */
	public OipchHost(OipchOS os, OipchOracleHomes oracleHomes)
	{
		this.os = os;
		this.oracleHomes = oracleHomes;
	}

	/**
	 * The name of the operating system that this JVM runs on.
	 */
	public String getSystem()
	{
		return System.getProperty("os.name");
	}

	public OipchOS getOS()
	{
		return os;
	}

	public OipchOracleHomes getOracleHomes()
	{
		return oracleHomes;
	}
}
