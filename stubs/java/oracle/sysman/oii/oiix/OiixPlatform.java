/*
 * Stand-in for the installer's platform queries: installer platform IDs and platform groups.
 */
package oracle.sysman.oii.oiix;

public class OiixPlatform
{
	/**
	 * The installer platform ID of the machine this JVM runs on: 46 for Linux, 912 for Windows,
	 * 453 for Solaris, 610 for AIX, 2 for HP-UX, and -1 for any other.
	 */
	public static int getCurrentPlatform()
	{
		String os = System.getProperty("os.name");
		if (os.startsWith("Windows"))
		{
			return 912;
		}
		switch (os)
		{
		case "Linux":
			return 46;
		case "SunOS":
			return 453;
		case "AIX":
			return 610;
		case "HP-UX":
			return 2;
		default:
			return -1;
		}
	}

	/**
	 * Whether the platform belongs to the group; group -3 is Windows: 912, 208 and 233.
	 */
	public static boolean isPlatInGroup(int group, int platform)
	{
		return group == -3 && (platform == 912 || platform == 208 || platform == 233);
	}
}
