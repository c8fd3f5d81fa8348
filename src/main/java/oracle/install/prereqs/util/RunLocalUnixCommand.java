/*
 * Runs a command on the local machine with a given environment, waits for it to end, and keeps
 * the lines that it printed on its standard output.
 */
package oracle.install.prereqs.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RunLocalUnixCommand
{
	/**
	 * The command's standard output, a line an entry; empty when it printed nothing.
	 */
	public String[] outStore;

	/**
	 * Runs cmd, split on white space into the program and its arguments, with env ("NAME=value"
	 * entries) as its whole environment. platId names the platform the command is built for; the
	 * command is started the same way on every platform.
	 */
	public RunLocalUnixCommand(String cmd, String[] env, int platId) throws Exception
	{
		Process process = Runtime.getRuntime().exec(cmd, env);
		process.getOutputStream().close();
		List<String> lines = new ArrayList<String>();
		BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = br.readLine()) != null)
		{
			lines.add(line);
		}
		br.close();
		process.waitFor();
		outStore = lines.toArray(new String[0]);
	}
}
