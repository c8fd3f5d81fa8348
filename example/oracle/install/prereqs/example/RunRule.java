/*
 * Plays the prerequisite engine's part for one rule: builds the "host" and "sessioncontext"
 * knowledge sources and the Windows registry's SID/home pairs from an input file, calls the rule
 * named on the command line as the engine does, and prints the result's status and each detail's
 * message, where it has one. The input file's keys are described in README.md.
 */
package oracle.install.prereqs.example;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import oracle.install.prereqs.util.W32LocateSidNative;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oip.oipc.oipch.OipchHost;
import oracle.sysman.oip.oipc.oipch.OipchOS;
import oracle.sysman.oip.oipc.oipch.OipchOracleHomes;
import oracle.sysman.oip.oipc.oipck.OipckUnknownKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrIRulesEngine;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;

public class RunRule
{
	public static void main(String[] args) throws Exception
	{
		if (args.length != 2)
		{
			System.err.println("usage: RunRule <rule class>.<rule method> <input file>");
			System.exit(2);
		}
		Properties input = new Properties();
		try (Reader reader = new FileReader(args[1]))
		{
			input.load(reader);
		}
		OipcrIResult result = run(args[0], args[1], engine(input));
		System.out.println(result.getStatus());
		for (OipcrResultDetails detail : result.getResultDetails())
		{
			if (detail.getActualValue() != null)
			{
				System.out.println("  " + detail.getActualValue());
			}
		}
	}

	/**
	 * Calls the static rule method named "class.method" with the engine and reference file.
	 */
	public static OipcrIResult run(String rule, String refFile, OipcrIRulesEngine engine) throws Exception
	{
		int dot = rule.lastIndexOf('.');
		Method method = Class.forName(rule.substring(0, dot))
				.getMethod(rule.substring(dot + 1), OipcrIRulesEngine.class, String.class);
		return (OipcrIResult) method.invoke(null, engine, refFile);
	}

	/**
	 * The engine with the input's knowledge sources; it also hands the input's SID/home pairs to
	 * the Windows registry stand-in.
	 */
	public static OipcrIRulesEngine engine(Properties input)
	{
		Vector<OiiiOracleHomeInfo> homes = new Vector<>();
		for (String key : input.stringPropertyNames())
		{
			if (key.matches("home\\.\\d+"))
			{
				List<OiiiInstallCompInvEntry> components = new ArrayList<>();
				for (String component : list(input.getProperty(key + ".components")))
				{
					int colon = component.lastIndexOf(':');
					components.add(new OiiiInstallCompInvEntry(component.substring(0, colon),
							component.substring(colon + 1)));
				}
				homes.add(new OiiiOracleHomeInfo(Integer.parseInt(key.substring(5)),
						input.getProperty(key), components));
			}
		}
		OiiiInstallInventory inventory = "none".equals(input.getProperty("inventory"))
				? null : new OiiiInstallInventory(homes);
		OipchOracleHomes oracleHomes = "none".equals(input.getProperty("oraclehomes"))
				? null : new OipchOracleHomes(inventory);
		String platform = input.getProperty("platform");
		OipchHost host = new OipchHost(new OipchOS(platform == null
				? OiixPlatform.getCurrentPlatform() : Integer.parseInt(platform.trim())), oracleHomes);

		Map<String, Object> session = new HashMap<>();
		if (input.getProperty("session.ORACLE_HOME") != null)
		{
			session.put("ORACLE_HOME", input.getProperty("session.ORACLE_HOME"));
		}
		for (String nodes : new String[] {"CLUSTER_NODES", "REMOTE_NODES"})
		{
			if (input.getProperty("session." + nodes) != null)
			{
				session.put(nodes, list(input.getProperty("session." + nodes)).toArray(new String[0]));
			}
		}
		W32LocateSidNative.SID_HOMES = list(input.getProperty("sids")).toArray(new String[0]);

		Map<String, Object> sources = Map.of("host", host, "sessioncontext", new OiisVariableOwner(session));
		return name -> {
			Object source = sources.get(name);
			if (source == null)
			{
				throw new OipckUnknownKnowledgeSourceException("Unknown knowledge source: " + name);
			}
			return source;
		};
	}

	/**
	 * The comma-separated items of a value, trimmed; none for a missing or blank value.
	 */
	private static List<String> list(String value)
	{
		List<String> items = new ArrayList<>();
		if (value != null && !value.isBlank())
		{
			for (String item : value.split(","))
			{
				items.add(item.trim());
			}
		}
		return items;
	}
}
