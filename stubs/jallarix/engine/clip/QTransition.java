// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.clip;

/** A transition between a clip and the next: a template path and a duration in ms. */
public class QTransition implements java.io.Serializable {
    private String template;
    private int duration;
    private int configIndex;

    public QTransition() {
    }

    public QTransition(String template, int duration, int configIndex) {
        this.template = template;
        this.duration = duration;
        this.configIndex = configIndex;
    }

    public String getTemplate() {
        return template;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getConfigIndex() {
        return configIndex;
    }

    QTransition copy() {
        return new QTransition(template, duration, configIndex);
    }
}
