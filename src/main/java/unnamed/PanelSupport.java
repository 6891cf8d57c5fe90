/*
 * Helper held by BasePanel; nothing calls a member of it.
 */
package unnamed;

public final class PanelSupport {
}
