/*
 * Loads the applet's settings: a properties file is read from a URL and stored in the shared
 * AppletParams object, next to the panel and connection handler made by the constructor. The URL
 * comes from the "props_file" applet parameter, or else is built from the code base.
 */
package unnamed;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.JApplet;

public class FtpApplet extends JApplet
{
    public FtpPanel panel;
    public ConnectionHandler engine;
    public AppletParams config;
    public String configFileName;

    /**
     * config.applet is set before the read, so it is set even when loading fails;
     * config.properties is replaced only after a full load. Any exception is only printed, leaving
     * the earlier properties in place.
     */
    public final void loadConfig() {
        try {
            final Properties properties = new Properties();
            String url = this.getParameter("props_file");
            if (url == null || url.equals("")) {
                // fall back to the properties file next to the applet's code base
                int port = 80;
                final URL codeBase = this.getCodeBase();
                if (codeBase.getPort() != -1) {
                    port = codeBase.getPort();
                }
                url = "http://" + codeBase.getHost() + ":" + port + codeBase.getPath() + "/" + this.configFileName;
            }
            this.config.applet = this;
            try (InputStream in = new URL(url).openStream()) {
                properties.load(in);
            }
            this.config.properties = properties;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public FtpApplet() {
        this.panel = new FtpPanel();
        this.engine = new ConnectionHandler();
        this.config = new AppletParams();
        this.configFileName = "thinftp.properties";
    }
}
