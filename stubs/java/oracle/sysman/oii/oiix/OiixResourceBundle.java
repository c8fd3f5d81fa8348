/*
 * Stand-in for the installer's message lookup: a message of a resource bundle, with its
 * arguments formatted in.
 */
package oracle.sysman.oii.oiix;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class OiixResourceBundle
{
	public static String getString(String bundle, String key)
	{
		return ResourceBundle.getBundle(bundle).getString(key);
	}

	public static String getString(String bundle, String key, String[] args)
	{
		String message = getString(bundle, key);
		return args == null ? message : MessageFormat.format(message, (Object[]) args);
	}
}
