/*
 * Stand-in for the installer's system settings: the folder of the prerequisite files, set by the
 * system property oracle.installer.prereqLoc.
 */
package oracle.sysman.oii.oiic;

public class OiicSystemPropertyOps
{
	public static String getPrereqLoc()
	{
		return System.getProperty("oracle.installer.prereqLoc");
	}
}
