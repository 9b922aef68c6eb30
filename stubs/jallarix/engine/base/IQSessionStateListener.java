// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

/** Hears a session's (player, producer, project load/save) state changes. */
public interface IQSessionStateListener {
    int onSessionStatus(QSessionState state);
}
