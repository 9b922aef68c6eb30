// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.utils;

/** A task the engine's work thread ran, handed to its callbacks. */
public class WorkThreadTaskItem {
    public int mTaskType;
    public Object mParam;

    public WorkThreadTaskItem() {
    }
}
