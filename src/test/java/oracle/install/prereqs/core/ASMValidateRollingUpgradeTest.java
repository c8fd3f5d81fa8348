/*
 * Checks ASMValidateRollingUpgrade.checkASMUpgrade, run through RunRule against the kfod.state
 * file in a per-test temp ORACLE_HOME. The rule keeps its state in static fields (REMOTE_NODES,
 * ORACLE_HOME, SID, CLUSTER_NODES). The tests reset these so that values from one case do not leak
 * into the next. The enabling system property is set to "true" before each test and cleared after
 * it.
 */
package oracle.install.prereqs.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.install.prereqs.example.RunRule;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResult;

/**
 * Runs the rule as the example does, with the kfod stand-in of stubs/prereq (set by the build)
 * reading its state from the session's ORACLE_HOME.
 */
class ASMValidateRollingUpgradeTest
{
	@TempDir
	Path oracleHome;

	@BeforeEach
	void enableRollingUpgrade()
	{
		ASMValidateRollingUpgrade.REMOTE_NODES = null;
		ASMValidateRollingUpgrade.ORACLE_HOME = "";
		ASMValidateRollingUpgrade.SID = "";
		System.setProperty("oracle.installer.enableRollingUpgrade", "true");
	}

	@AfterEach
	void clearProperty()
	{
		System.clearProperty("oracle.installer.enableRollingUpgrade");
	}

	/**
	 * Runs the rule with that kfod state, a session of three nodes with one remote, an inventory
	 * home at ORACLE_HOME holding oracle.rdbms 11.1.0.6.0, and the input lines after them.
	 */
	OipcrIResult check(String kfodState, String... input) throws Exception
	{
		// Cleared on every check, not just every test, because one test runs several checks in
		// turn.
		ASMValidateRollingUpgrade.CLUSTER_NODES = null;
		Files.writeString(oracleHome.resolve("kfod.state"), kfodState);
		Properties props = new Properties();
		// Case lines come last, so they replace these defaults, for example
		// "session.CLUSTER_NODES=n1".
		props.load(new StringReader("session.ORACLE_HOME=" + oracleHome + "\nhome.1=" + oracleHome
				+ "\nhome.1.components=oracle.rdbms:11.1.0.6.0\nsession.CLUSTER_NODES=n1,n2,n3\n"
				+ "session.REMOTE_NODES=n2\n" + String.join("\n", input)));
		return RunRule.run("oracle.install.prereqs.core.ASMValidateRollingUpgrade.checkASMUpgrade",
				"ref", RunRule.engine(props));
	}

	static void assertResult(String status, String key, OipcrIResult result)
	{
		assertEquals(status, result.getStatus());
		assertEquals(1, result.getResultDetails().size());
		// A null key expects a detail without a message; otherwise the key's unformatted PrereqRes
		// text.
		assertEquals(key == null ? null : OiixResourceBundle.getString(
				"oracle.install.prereqs.resources.PrereqRes", key),
				result.getResultDetails().get(0).getActualValue());
	}

	@Test
	void rollingUpgradeOfActiveMigrationPasses() throws Exception
	{
		// assertSame expects the shared PASSED_RESULT constant itself, which carries no details.
		assertSame(OipcrResult.PASSED_RESULT,
				check("version=ASM version 11.1.0.6.0\nrmvers=11.1.0.6.0 11.1.0.7.0\nrm=Active\n"));
	}

	@Test
	void notRollingPasses() throws Exception
	{
		// Expected to pass as not a rolling upgrade: a one-node cluster, or remote nodes n2,n3 out
		// of n1,n2,n3.
		assertResult("PASSED", "S_NOT_ASM_ROLLING_UPGRADE", check("", "session.CLUSTER_NODES=n1"));
		assertResult("PASSED", "S_NOT_ASM_ROLLING_UPGRADE", check("", "session.REMOTE_NODES=n2,n3"));
		// Any value other than "true", here "yes", is expected to give a different passing
		// message.
		System.setProperty("oracle.installer.enableRollingUpgrade", "yes");
		assertResult("PASSED", "S_NO_ASM_ROLLING_UPGRADE_FEASIBLE", check(""));
	}

	@Test
	void versionAndMigrationState() throws Exception
	{
		assertResult("FAILED", "S_ASM_ROLLING_UPGRADE_VERSION_NOT_COMPATIBLE",
				check("version=11.1.0.5.0\nrmvers=11.1.0.6.0\nrm=Active\n"));
		assertResult("FAILED", "S_ASM_ROLLING_UPGRADE_EXECUTE_QUERY",
				check("version=11.1.0.7.0\nrmvers=11.1.0.6.0\nrm=Inactive\n"));
	}

	@Test
	void inventoryVersionReplacesMissingOrOlderKfodVersion() throws Exception
	{
		// A missing or older kfod version is expected to give way to the inventory's 11.1.0.6.0.
		// With rmvers 10.2.0.4.0, that still fails.
		assertSame(OipcrResult.PASSED_RESULT, check("rmvers=11.1.0.6.0\nrm=Active\n"));
		assertSame(OipcrResult.PASSED_RESULT, check("version=10.2.0.4.0\nrmvers=11.1.0.6.0\nrm=Active\n"));
		assertResult("FAILED", "S_ASM_ROLLING_UPGRADE_VERSION_NOT_COMPATIBLE",
				check("version=10.2.0.4.0\nrmvers=10.2.0.4.0\nrm=Active\n"));
	}

	@Test
	void notExecuted() throws Exception
	{
		String message = "OUI-15042: " + OiixResourceBundle.getString(
				"oracle.sysman.oip.oipc.oipcr.resources.OipcrRuntimeRes", "OUI-15042");
		// Both a null engine and a kfod state without rmvers are expected to report OUI-15042.
		for (OipcrIResult result : new OipcrIResult[] {ASMValidateRollingUpgrade.checkASMUpgrade(null, "ref"),
				check("version=11.1.0.6.0\nrm=Active\n")})
		{
			assertEquals("NOT_EXECUTED", result.getStatus());
			assertEquals(message, result.getResultDetails().get(0).getActualValue());
		}
	}

	@Test
	void getASMHomeTakesNumberedSid()
	{
		Properties sids = new Properties();
		sids.setProperty("+ASM", "/asm");
		sids.setProperty("+ASM0", "/asm0");
		sids.setProperty("orcl", "/db");
		// Neither +ASM nor +ASM0 is expected to be chosen. Once +ASM12 is added, it is both
		// returned and left in the static SID.
		assertNull(ASMValidateRollingUpgrade.getASMHome(sids));
		sids.setProperty("+ASM12", "/asm12");
		assertEquals("/asm12", ASMValidateRollingUpgrade.getASMHome(sids));
		assertEquals("+ASM12", ASMValidateRollingUpgrade.SID);
	}
}
