/*
 * Wraps an unexpected error met while a prerequisite rule runs, so that the rule can report its
 * text in a not-executed result.
 */
package oracle.install.prereqs.util;

public class InstallException extends Exception
{
	public InstallException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * The wrapped error's class and message, such as "java.lang.NullPointerException" for an error
	 * with no message of its own.
	 */
	public String getExceptionString()
	{
		return getCause().toString();
	}
}
