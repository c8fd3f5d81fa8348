/*
 * Stand-in for the installer's general queries: an environment variable of this process.
 */
package oracle.sysman.oii.oiix;

public class OiixGeneralQueries
{
	public static String getEnv(String name)
	{
		return System.getenv(name);
	}
}
