/*
 * Stand-in for the installer's native Windows lookup of the SID and home pairs that the Windows
 * registry holds, which cannot run here. It hands out the pairs that the engine was given in
 * SID_HOMES.
 */
package oracle.install.prereqs.util;

public class W32LocateSidNative
{
	/**
	 * SID / home pairs: a SID at each even index, its home at the next.
	 */
	public static String[] SID_HOMES = new String[0];

	public String[] w32LocateSidHome()
	{
		return SID_HOMES.clone();
	}
}
