/*
 * Checks ASMChecks.checkIfValidASMHome through RunRule.engine and RunRule.run, as the example runs
 * it, against the real /etc/oratab. The first test's setup saves that file's bytes, and the last
 * test's cleanup writes them back or deletes the file. Between those, each case writes its own
 * oratab and builds a fresh engine. Because engine() also resets the static
 * W32LocateSidNative.SID_HOMES, a case without a "sids" line gets no registry pairs. Each case
 * expects one status and exactly one detail, whose message is looked up in PrereqRes.
 */
package oracle.install.prereqs.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.install.prereqs.example.RunRule;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;

/**
 * Runs the rule as the example does, on an /etc/oratab that each case writes; what was there
 * before is put back at the end.
 */
class ASMChecksTest
{
	private static final Path ORATAB = Path.of("/etc/oratab");
	private static byte[] saved;

	/**
	 * Shared by every case: the one inventory home, and the text that each "HOME" in oratab and
	 * input lines becomes, so an oratab entry at HOME points at a listed home.
	 */
	@TempDir
	static Path asmHome;

	@BeforeAll
	static void saveOratab() throws Exception
	{
		// A null value records that no oratab existed, so the restore step deletes the file
		// instead of writing it.
		saved = Files.exists(ORATAB) ? Files.readAllBytes(ORATAB) : null;
	}

	@AfterAll
	static void restoreOratab() throws Exception
	{
		if (saved == null)
		{
			Files.deleteIfExists(ORATAB);
		}
		else
		{
			Files.write(ORATAB, saved);
		}
	}

	/** Runs the rule with that oratab (none for null) on the input lines, after a valid inventory. */
	static OipcrIResult check(String oratab, String... input) throws Exception
	{
		if (oratab == null)
		{
			Files.deleteIfExists(ORATAB);
		}
		else
		{
			Files.writeString(ORATAB, oratab.replace("HOME", asmHome.toString()));
		}
		Properties props = new Properties();
		// Properties.load keeps the last value of each key, so case lines replace these defaults.
		// For example, "home.1=/elsewhere" moves the only home away from asmHome. Platform 46 is
		// Linux in OiixPlatform's table.
		props.load(new StringReader("platform=46\nhome.1=" + asmHome
				+ "\nhome.1.components=oracle.rdbms:11.1.0.6.0\n"
				+ String.join("\n", input).replace("HOME", asmHome.toString())));
		return RunRule.run("oracle.install.prereqs.core.ASMChecks.checkIfValidASMHome", "ref",
				RunRule.engine(props));
	}

	static void assertResult(String status, String message, OipcrIResult result)
	{
		assertEquals(status, result.getStatus());
		assertEquals(1, result.getResultDetails().size());
		assertEquals(message, result.getResultDetails().get(0).getActualValue());
	}

	static String msg(String key, String... args)
	{
		// Null args return the message unformatted, skipping MessageFormat.
		return OiixResourceBundle.getString("oracle.install.prereqs.resources.PrereqRes", key,
				args.length == 0 ? null : args);
	}

	@Test
	void oneValidAsmEntryPasses() throws Exception
	{
		assertResult("PASSED", null, check("+ASM1:HOME:N\n"));
	}

	@Test
	void oratabEntries() throws Exception
	{
		assertResult("PASSED", null, check(null));
		assertResult("PASSED", null, check("\n#+ASM:/nowhere:N\norcl:/db:Y\n"));
		assertResult("PASSED", null, check("orcl:/db:Y\n\n   +asm:HOME:N\n"));
		assertResult("FAILED", msg("10023"), check("+ASM1:HOME:N\n+ASM2:HOME:N\n"));
		// The rule is expected to report the caught exception through message 10000. An exception
		// with no message shows as its bare class name.
		assertResult("NOT_EXECUTED", msg("10000", ":java.lang.NullPointerException"), check("+ASM:\n"));
		OipcrIResult shortLine = check("+A:\n");
		assertEquals("NOT_EXECUTED", shortLine.getStatus());
		// Only the prefix is compared, since this exception's own message follows the class name.
		assertTrue(shortLine.getResultDetails().get(0).getActualValue()
				.startsWith(msg("10000", ":java.lang.StringIndexOutOfBoundsException")));
	}

	@Test
	void missingHomeMessageFollowsPlatform() throws Exception
	{
		assertResult("FAILED", msg("10024"), check("+ASM1:/no/such/home:N\n"));
		assertResult("FAILED", msg("11000"), check("+ASM1:/no/such/home:N\n", "platform=2"));
		// Platform 912 is in Windows group -3, so with no oratab at all the home comes from the
		// registry pairs.
		assertResult("FAILED", msg("10025"), check(null, "platform=912", "sids=+ASM1,/no/such/home"));
	}

	@Test
	void inventoryChecks() throws Exception
	{
		assertResult("FAILED", msg("10027"), check("+ASM1:HOME:N\n", "home.1=/elsewhere"));
		// "inventory=none" keeps the homes object but gives it a null inventory.
		assertResult("FAILED", msg("10027"), check("+ASM1:HOME:N\n", "inventory=none"));
		assertResult("FAILED", msg("10026"), check("+ASM1:HOME:N\n", "home.1.components=oracle.rdbms:11.2.0.1.0"));
		assertResult("PASSED", null, check("+ASM1:HOME:N\n", "home.1.components=oracle.rdbms:11.1.0.7.0"));
		// "oraclehomes=none" makes host.getOracleHomes() null. The expected detail then has no
		// message.
		assertResult("FAILED", null, check("+ASM1:HOME:N\n", "oraclehomes=none"));
	}

	@Test
	void windowsRegistry() throws Exception
	{
		// The "+A:" oratab that fails on Linux passes here, so on Windows the expected outcome
		// follows the registry pairs.
		assertResult("PASSED", null, check("+A:\n", "platform=912", "sids=orcl,/db,+ASM1,HOME"));
		assertResult("FAILED", msg("10028"), check(null, "platform=208", "sids=+ASM1,HOME,+ASM2,HOME"));
		assertResult("FAILED", msg("10026"), check(null, "platform=233", "sids=+ASM,HOME",
				"home.1.components=oracle.rdbms:9.2.0.8.0"));
	}

	@Test
	void otherPlatformsAndEngineErrors() throws Exception
	{
		// Platform 453 is outside the Windows group, yet the malformed oratab is expected to pass.
		assertResult("PASSED", null, check("+A:\n", "platform=453"));
		assertResult("NOT_EXECUTED", "OUI-15042: " + OiixResourceBundle.getString(
				"oracle.sysman.oip.oipc.oipcr.resources.OipcrRuntimeRes", "OUI-15042"),
				ASMChecks.checkIfValidASMHome(null, "ref"));
		// An engine that throws for every name: the exception's own message becomes the detail.
		assertResult("NOT_EXECUTED", "host is broken", ASMChecks.checkIfValidASMHome(name -> {
			throw new OipckKnowledgeSourceException(name + " is broken");
		}, "ref"));
	}
}
