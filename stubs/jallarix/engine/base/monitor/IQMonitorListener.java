// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base.monitor;

/** Hears the engine's log lines. */
public interface IQMonitorListener {
    void traceLog(String s);

    void printLog(String s);
}
