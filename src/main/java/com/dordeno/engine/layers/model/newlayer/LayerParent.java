package com.dordeno.engine.layers.model.newlayer;

/**
 * Child-management contract of LayerGroup: look up children by uuid or by groupId and index, list
 * them by group, and add or remove them.
 */
public interface LayerParent {

    /**
     * 根据uuid查找子Layer
     */
    <T extends Layer> T getLayer(String uuid);

    /**
     * 根据groupId和index查找子Layer
     *
     * @param groupId Layer的{@link Layer.Builder#groupId}
     * @param index   layer index in a group
     */
    <T extends Layer> T getLayer(int groupId, int index);

    /**
     * 获取指定的Group下的所有Layer
     *
     * @param groupId Layer的{@link Layer.Builder#groupId}
     * @return 一个集合
     */
    Group<Layer> getLayers(int groupId);

    /**
     * 获取所有满足条件的Layer，一般指多个{@link Group}的结果
     *
     * @param groupIds 所有Layer的{@link Layer.Builder#groupId}
     * @return 一个集合
     */
    Group<Layer> getLayers(int[] groupIds);

    /**
     * 添加一个Layer
     */
    Layer addLayer(Layer layer);

    /**
     * 移除一个Layer
     */
    void removeLayer(String uuid);

    /**
     * 移除指定的Group下的所有Layer
     * @param groupId Layer的{@link Layer.Builder#groupId}
     */
    void removeLayers(int groupId);

}
