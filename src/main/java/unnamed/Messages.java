/*
 * The program's texts: each key is looked up in the resource bundle unnamed/messages; a key the
 * bundle lacks is shown as it is.
 */
package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Messages {
  private static ResourceBundle bundle = ResourceBundle.getBundle("unnamed.messages");

  public static String get(String key) {
    try {
      return bundle.getString(key);
    }
    catch(MissingResourceException e) {
      return key;
    }
  }

  public static Locale getLocale() {
    return Locale.getDefault();
  }

  public static void reportError() {
    System.err.println(get("err"));
  }

  /** Drops the cached texts and reads the bundle again. */
  public static void reset() {
    ResourceBundle.clearCache();
    bundle = ResourceBundle.getBundle("unnamed.messages");
  }
}
