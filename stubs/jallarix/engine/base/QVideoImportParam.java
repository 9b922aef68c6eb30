// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

/** What an import asks of a media file. */
public class QVideoImportParam {
    public String mSrcFile;
    public boolean bRemoveMeta;
    public boolean bForceTranscode;
    public boolean bImage;

    public QVideoImportParam() {
    }
}
