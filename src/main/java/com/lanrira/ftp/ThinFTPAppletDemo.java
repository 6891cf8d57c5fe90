/*
 * Sets the applet's version text, runs the base applet's initialization and, when the code base
 * host is not the vendor's own host, docks a non-editable HTML footer at the bottom of the content
 * pane. Clicking a link in that footer asks the applet context to show the linked page.
 */
package com.lanrira.ftp;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import unnamed.BaseApplet;

public class ThinFTPAppletDemo extends BaseApplet {

	public String footerHtml = "<html><div align='center'>A product of <a href='http://ftp.sample-vendor.example/?ftp'>Sample Vendor</a></div></html>";

	@Override
	public void init() {
		// Assigned before super.init(), so the field already holds this value while the base class
		// initializes.
		version = "Sample FTP Applet Version 1.04";
		super.init();
		// Any exception in this block, such as a missing code base, is swallowed, and the applet
		// then runs without the footer.
		try {
			URL siteUrl = getCodeBase();
			// show the vendor footer only when served from another host
			if (!siteUrl.getHost().equals("ftp.sample-vendor.example")) {
				JEditorPane editorPane = new JEditorPane();
				// Copies the content pane background so the footer blends into the applet instead
				// of showing the editor's own white background.
				editorPane.setBackground(getContentPane().getBackground());
				editorPane.setContentType("text/html");
				editorPane.setText(footerHtml);
				editorPane.setEditable(false);
				editorPane.addHyperlinkListener(new HyperlinkListener() {
					public final void hyperlinkUpdate(HyperlinkEvent evt) {
						URL url = evt.getURL();
						AppletContext ac = ThinFTPAppletDemo.this.getAppletContext();
						// Only ACTIVATED events, that is clicks, navigate; hover ENTERED and
						// EXITED events are ignored, and nothing happens when no applet context is
						// available.
						if (ac != null && evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {
							ac.showDocument(url);
						}
					}
				});
				getContentPane().add(editorPane, BorderLayout.SOUTH);
			}
		} catch (Exception e) {
		}
	}
}
