/*
 * Stand-in for the applet host (a browser's plug-in or appletviewer), which these machines lack.
 * It does the host's part and no more: the applet's class name and name=value parameters come from
 * the command line; the applet gets a stub that answers them, a code base (the parameter
 * "codebase" if given, as in the applet tag, else the current folder) and an applet context whose
 * showDocument prints the URL it is handed, where a browser would open it. The applet goes into a
 * window, then init and start run.
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;

public final class AppletHost implements AppletStub, AppletContext {
  public final Map<String, String> parameters = new TreeMap<>();
  public final URL codeBase;
  public final Applet applet;
  public final JFrame frame;

  public AppletHost(String className, String... args) throws Exception {
    for (String arg : args) {
      int eq = arg.indexOf('=');
      parameters.put(arg.substring(0, eq), arg.substring(eq + 1));
    }
    String base = parameters.get("codebase");
    codeBase = base != null ? new URL(base) : new File(".").getAbsoluteFile().toURI().toURL();
    applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
    applet.setStub(this);
    frame = new JFrame(className);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.add(applet);
    applet.init();
    frame.setSize(applet.getSize());
    frame.setVisible(true);
    applet.start();
  }

  public static void main(String[] args) throws Exception {
    String[] rest = new String[args.length - 1];
    System.arraycopy(args, 1, rest, 0, rest.length);
    new AppletHost(args[0], rest);
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return codeBase; }
  public URL getCodeBase() { return codeBase; }
  public String getParameter(String name) { return parameters.get(name); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { frame.setSize(width, height); }

  public void showDocument(URL url) { System.out.println("showDocument " + url); }
  public void showDocument(URL url, String target) { showDocument(url); }
  public void showStatus(String status) { }
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
