/*
 * Loads a classpath image, named relative to this class, as an ImageIcon.
 */
package unnamed;

import javax.swing.ImageIcon;

public final class IconLoader
{

public final ImageIcon loadIcon ( String name )
{
   return (new ImageIcon(getClass().getResource(name)));
}

}
