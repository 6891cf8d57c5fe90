package unnamed;

import java.util.Properties;

import javax.swing.JApplet;

/**
 * Provides the means for a Java Application to
 * simulate parameter passing between a .html file
 * and an applet by means of the <applet> tag PARAM
 * attribute.  If not run from an Applet, a Java
 * Properties file is read to get name value pairs
 * stored the same as they would be under Applet
 * control.
 */

public final class AppletParams {
   public JApplet applet;
   public Properties properties;

/**
 * Returns the string value of the named parameter.
 */

public final String getValue(String parm) {

   String value = null;
   if (applet != null) {
      try {
         value = applet.getParameter(parm);
      } catch (NullPointerException npe)
      { }
   }
   if (value == null && properties != null) {
      value = properties.getProperty(parm);
   }
   return (value);
}

/**
 * Returns a boolean value for the named parameter if
 * the specified parameter's value is either 'yes' or '1'.
 * Returns false in any other case.
 */

public final boolean isSet(String parm) {

   String value = getValue(parm);
   boolean onOff = false;
   if (value != null) {
      if (value.equals("yes") || value.equals("1")) {
         onOff = true;
      }
   }
   return (onOff);
}
}
