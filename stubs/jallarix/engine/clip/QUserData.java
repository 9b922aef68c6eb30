// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

/** A block of user bytes kept with a clip. */
public class QUserData implements java.io.Serializable {
    private final int type;
    private byte[] data;

    public QUserData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setUserData(byte[] data) {
        this.data = data == null ? null : data.clone();
    }

    public byte[] getUserData() {
        return data == null ? null : data.clone();
    }
}
