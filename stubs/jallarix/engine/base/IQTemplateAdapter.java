// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

/** Lets the engine find template files: by id, the id of a path, and a template's external files. */
public interface IQTemplateAdapter {
    String getTemplateFile(long templateId);

    long getTemplateID(String path);

    String getTemplateExternalFile(long templateId, int scene, int index);
}
