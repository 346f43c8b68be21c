package lotus.domino;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

// Messages by key from JavaString.properties; an unknown key is returned as is.
public class JavaString {
	public static String getString(String key) {
		try {
			// A missing bundle and a missing key both throw MissingResourceException, so either
			// way the key comes back.
			return ResourceBundle.getBundle("lotus.domino.JavaString").getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
