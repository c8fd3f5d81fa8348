/*
 * Implements a prerequisite rule that decides whether an ASM rolling upgrade can proceed.
 * checkASMUpgrade reads ORACLE_HOME from the session, passes unless the property
 * oracle.installer.enableRollingUpgrade is "true" and the upgrade leaves some cluster nodes out,
 * then checks the ASM version against the versions kfod reports as allowed. It fails when kfod
 * reports the rolling migration state as Inactive. Each kfod helper builds its command from
 * getOSNativeDir and runs it with getEnv. The helpers share the static ORACLE_HOME and node
 * arrays, so getOracleHomeFromSession must run before any kfod call.
 */
package oracle.install.prereqs.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import oracle.install.prereqs.util.RunLocalUnixCommand;
import oracle.sysman.oii.oiic.OiicSystemPropertyOps;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixGeneralQueries;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipch.OipchHost;
import oracle.sysman.oip.oipc.oipcr.OipcrExecuteRuleException;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrIRulesEngine;
import oracle.sysman.oip.oipc.oipcr.OipcrResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;

/**
* Validates that ASM rolling upgrade to the install will succeed.
*/
public class ASMValidateRollingUpgrade {

	/**
	 * Matches +ASM followed by a number with no leading zero, such as +ASM1 or +ASM12, but not
	 * +ASM or +ASM0; getASMHome uses it.
	 */
	public static final String SIDPATTERN     = "\\+ASM[1-9]\\d*";
	public static final String SCRATCH_PATH   = System.getProperty("oracle.installer.scratchPath");
	public static final String SEP            = File.separator;
	/**
	 * Set as a side effect of getASMHome.
	 */
	public static       String SID            = "";
	/**
	 * Set by getOracleHomeFromSession, then passed to kfod through getEnv and used for the
	 * inventory lookup in getASMVersion. It stays empty if the session lookup fails.
	 */
	public static       String ORACLE_HOME    = "";
	/**
	 * Cached after the first session read, while REMOTE_NODES is re-read on every selectedAllNodes
	 * call.
	 */
	public static       String[] CLUSTER_NODES = null;
	public static       String[] REMOTE_NODES = null;
	/**
	 * Passed to RunLocalUnixCommand for every kfod call whatever the current platform, which
	 * getOSNativeDir and getEnv query separately.
	 */
	public static final int PLATID            = 46;

	/**
	 * Returns PASSED with an explanatory message when rolling upgrade is off or covers all nodes,
	 * and FAILED with a message on a version mismatch or an inactive migration state. Otherwise it
	 * returns a bare PASSED_RESULT, and any exception yields the generic not-executed result.
	 */
	public static OipcrIResult checkASMUpgrade(OipcrIRulesEngine oRulesEngine,
	                                           String sRefFile) {
		if (oRulesEngine == null) {
			return getGenericNotExecutedResult();
		}

		try 
		{
			// Must run first, because getEnv, which every kfod call below uses, reads the
			// ORACLE_HOME this stores.
			getOracleHomeFromSession(oRulesEngine);
			
			// We will check if user has chosen ASM rolling upgrade
			String isRollingUpgrade = System.getProperty("oracle.installer.enableRollingUpgrade");
			// Any value other than exactly "true", including an unset property, passes.
			if (!"true".equals(isRollingUpgrade)) 
			{
				return getPrereqResult(OipcrResult.PASSED_RESULT, "S_NO_ASM_ROLLING_UPGRADE_FEASIBLE");
			}
			else
			{
				// When every node is upgraded together the upgrade is not rolling, so the rule
				// passes.
				if (selectedAllNodes(oRulesEngine))
				{
					return getPrereqResult(OipcrResult.PASSED_RESULT, "S_NOT_ASM_ROLLING_UPGRADE");	
				}
			}
			String asmVer = getASMVersion (oRulesEngine);
			OiiolTextLogger.appendText("ASM version from KFOD is " + asmVer);
			// The reported ASM version must equal one of these words exactly.
			String[] allVer = getAllowedASMVersions();
			
			boolean versionCompatible = false;
			for (String ver : allVer)
			{
				if (ver.equals (asmVer))
				{
					versionCompatible = true;
					break;
				}
			}
			// 11.1.0.7.0 is always accepted
			if (asmVer.equals ("11.1.0.7.0"))
			{
				versionCompatible = true;
			}
			if (!versionCompatible)
			{
				return getPrereqResult(OipcrResult.FAILED_RESULT, "S_ASM_ROLLING_UPGRADE_VERSION_NOT_COMPATIBLE");
			}
			// Only the first word of the kfod op=rm output is compared, and any state other than
			// Inactive passes.
			String rmState = getRollingMigrationState();
			if (rmState.equals ("Inactive"))
			{
				return getPrereqResult(OipcrResult.FAILED_RESULT, "S_ASM_ROLLING_UPGRADE_EXECUTE_QUERY");
			}
		}
		catch (Exception e)
		{
			OiiolTextLogger.appendText("occured while executing prereq ValidateRollingUpgrade  " + e);
			return getGenericNotExecutedResult();
		}
		return OipcrResult.PASSED_RESULT;
	}

	public static OipcrIResult getGenericNotExecutedResult() {
		return OipcrResult
				.getNotExecutedResult(new OipcrExecuteRuleException(
						"OUI-15042", OiixResourceBundle
								.getString(
										"oracle.sysman.oip.oipc.oipcr.resources.OipcrRuntimeRes",
										"OUI-15042")));
	}
	/**
	 * Wraps one PrereqRes message, looked up by rbKey, with the given status into a single-detail
	 * result.
	 */
	public static OipcrIResult getPrereqResult(OipcrIResult resultType,
                                            String rbKey) {
		List<OipcrResultDetails> oResDetails = new ArrayList<OipcrResultDetails>();

		String actualValue = OiixResourceBundle.getString(
				"oracle.install.prereqs.resources.PrereqRes",
				rbKey);

		oResDetails.add(new OipcrResultDetails(actualValue, null, resultType));
		return new OipcrResult(oResDetails);
	}
	
	/**
	 * 
	 * Utility Method to get static variables set in the session.
	 * 
	 * @param oRulesEngine
	 * @param sessionVar
	 * @return
	 */
	public static Object getSessionVariable(OipcrIRulesEngine oRulesEngine, String sessionVar) 
	{
		// Stays null if the knowledge source or variable lookup throws, so callers receive null on
		// any failure.
		Object ret = null;
		try
		{
			OiisVariableOwner oContext = (OiisVariableOwner) oRulesEngine.
				getKnowledgeSource("sessioncontext");
			OiisVariable oiis = oContext.getVariable(sessionVar);
			ret = oiis.getValue();
		}
		catch(Exception e)
		{
			OiiolTextLogger.appendText("Unable to get " + sessionVar +
				" from session.\n " + e);
			e.printStackTrace();
		}
		return ret;
	} 
	
	
	public static void getOracleHomeFromSession(OipcrIRulesEngine oRulesEngine)
	{
		try
		{
			OiisVariableOwner oContext = (OiisVariableOwner) oRulesEngine.
				getKnowledgeSource("sessioncontext");
			OiisVariable oiis = oContext.getVariable("ORACLE_HOME");
			// On failure ORACLE_HOME keeps its previous value, empty on the first call.
			ORACLE_HOME = (String) oiis.getValue();
		}
		catch(Exception e)
		{
			OiiolTextLogger.appendText("Unable to get ORACLE_HOME from session. Cause:\n " + e);
			e.printStackTrace();
		}
	} 
	
	/**
	 * Returns the value of the first key matching SIDPATTERN in Properties enumeration order,
	 * which is unspecified, so with several matching SIDs any one may win; that key is recorded in
	 * SID.
	 */
	public static String getASMHome(Properties props) 
	{
		Enumeration enume = props.keys();
		while (enume.hasMoreElements()) 
		{
			String sid = enume.nextElement().toString();
			if (sid.matches(SIDPATTERN)) 
			{
				SID = sid;
				return props.getProperty(sid);
			}
		}
		return null;
	}
	
	public static String[] getAllowedASMVersions()
	{
		// getOSNativeDir runs outside the try, so an unknown platform propagates to the caller
		// instead of returning null.
		String cmd = getOSNativeDir() + SEP + "kfod n=true op=rmvers";
		try
		{
			RunLocalUnixCommand rluc = new RunLocalUnixCommand(cmd, getEnv(),PLATID);
			String[] commandOutput = rluc.outStore;
			// Empty output returns null, as does any exception while running kfod.
			if(commandOutput.length == 0) return null;
			// The first output line is split on runs of whitespace, each word being one allowed
			// version.
			return commandOutput[0].split("\\s+");
		}
		catch (Exception e) 
		{
			OiiolTextLogger.appendText("occured while executing '" + cmd+"'");
			return null;
		}
	}
	
	public static String getRollingMigrationState()
	{
		String cmd = getOSNativeDir() + SEP + "kfod n=true op=rm";
		try
		{
			RunLocalUnixCommand rluc = new RunLocalUnixCommand(cmd, getEnv(), PLATID);
			String[] commandOutput = rluc.outStore;
			if(commandOutput.length == 0) return null;
			return commandOutput[0].split("\\s+")[0];
		}
		catch (Exception e) 
		{
			OiiolTextLogger.appendText("occured while executing '" + cmd+"'");
			return null;
		}
	}
	
	public static String getOSNativeDir() 
	{
		// LIB_PATH already ends with the separator, so results look like <prereqLoc>/bin/linux.
		String LIB_PATH = OiicSystemPropertyOps.getPrereqLoc()+SEP+"bin"+SEP;
		int platid = OiixPlatform.getCurrentPlatform();
		switch (platid) {
		case 453:
			return (LIB_PATH + "solaris");
		case 46:
			return (LIB_PATH + "linux");
		case 610:
			return (LIB_PATH + "aix");
		case 2:
			return (LIB_PATH + "hpunix");
		case 197:
			return (LIB_PATH + "hpia64");
		case 912:
			return (LIB_PATH + "win32");
		// Platforms not listed throw, which reaches checkASMUpgrade's catch through the kfod
		// helpers and gives a not-executed result.
		default:
			throw new RuntimeException("Inside ASMValidateRollingUpgrade::getOSNativeDir"
					+ "Native binaries directory has not been defined for this platform");
		}
	}
	
	public static String[] getEnv() 
	{
		int platid = OiixPlatform.getCurrentPlatform();
		// The three listed IDs take the second branch, which extends PATH instead of setting
		// LD_LIBRARY_PATH.
		if (!(platid == 912 || 
			  platid == 208 ||
			  platid == 233)) 
		{
			// For all platforms other than Windows
			return (new String[] {
				"LD_LIBRARY_PATH=" + getOSNativeDir(),
				"ORACLE_HOME=" + ORACLE_HOME
				});
		
		}
		// For Windows
		String systemRoot = OiixGeneralQueries.getEnv("SystemRoot");
		// The native directory comes first on PATH, joined to java.library.path with a semicolon.
		String path = System.getProperty("java.library.path");

		return (new String[] { "PATH=" + getOSNativeDir() + ";" + path,
				 "ORACLE_HOME=" + ORACLE_HOME,
				 "SystemRoot=" + systemRoot });
	}
	
	
	public static String getASMVersionFromKFOD()
	{
		String cmd = getOSNativeDir() + SEP + "kfod n=true op=version";
		try
		{
			RunLocalUnixCommand rluc = new RunLocalUnixCommand(cmd, getEnv(), PLATID);
			String[] commandOutput = rluc.outStore;
			if(commandOutput.length == 0) return null;
			String[] oput = commandOutput[0].split("\\s+");
			// The version is taken as the last whitespace-separated word of kfod's first output
			// line.
			return oput[oput.length-1].trim();
		}
		catch (Exception e) 
		{
			OiiolTextLogger.appendText("occured while executing '" + cmd+"' " + e);
			return null;
		}
	}
	
	public static String getASMVersion (OipcrIRulesEngine oRulesEngine)
	{
		String retVal = getASMVersionFromKFOD ();
		// Falls back to the inventory when kfod gives nothing or a version that does not start
		// with 11.1.
		if (retVal == null || retVal.trim () == "" || !retVal.startsWith ("11.1"))
		{
			OiiolTextLogger.appendText("Unable to determine ASM version from KFOD");
			OiiolTextLogger.appendText("Getting ASM version from central Inventory");
			try
			{
				OipchHost host = (OipchHost) oRulesEngine.getKnowledgeSource(
						"host");
				OiiiInstallInventory inv = host.getOracleHomes().getInstallInventory();
				Vector ohList = inv.getHomes ();
				// Locates the inventory home matching ORACLE_HOME read from the session.
				int index = OiiiOracleHomeInfo.getOHIndex(ohList, ORACLE_HOME);
				Vector compEntries = inv.getCompInvEntries ("oracle.rdbms", index);
				// The first OiiiInstallCompInvEntry wins; if there is none, retVal keeps the kfod
				// value, which may be null.
				for (Object entry : compEntries)
				{
					if (!(entry instanceof OiiiInstallCompInvEntry))
					{
						continue;
					}
					retVal = ((OiiiInstallCompInvEntry) entry).getVersion ().toString ();
					break;
				}
			}
			catch (Exception e)
			{
				OiiolTextLogger.appendText("occured while getting version of oracle.rdbms from inventory");
				return null;
			}
		}
		OiiolTextLogger.appendText("ASM version is : " + retVal);
		return retVal;
	}
	
	/**
	 * True for a single-node cluster, or when REMOTE_NODES holds one fewer entry than
	 * CLUSTER_NODES. For example, 4 cluster nodes and 3 remote nodes gives 3 + 1 == 4, so true. A
	 * null CLUSTER_NODES from the session throws here and is caught by checkASMUpgrade.
	 */
	public static boolean selectedAllNodes (OipcrIRulesEngine oRulesEngine)
	{
		if (CLUSTER_NODES == null)
		{
			CLUSTER_NODES = (String[]) getSessionVariable (oRulesEngine, 
					"CLUSTER_NODES");
		}
		if (CLUSTER_NODES.length == 1)
		{
			return true;
		}
		REMOTE_NODES = (String[]) getSessionVariable (oRulesEngine, 
				"REMOTE_NODES");
		if (REMOTE_NODES == null || REMOTE_NODES.length < 1)
		{
			return false;
		}
		return (REMOTE_NODES.length + 1 == CLUSTER_NODES.length);
	}
}
