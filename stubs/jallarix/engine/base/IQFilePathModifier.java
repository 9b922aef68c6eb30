// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

/** Maps a file path stored in a project to the path to open when the project is loaded. */
public interface IQFilePathModifier {
    String ModifyPaht(String path);
}
