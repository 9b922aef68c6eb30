package com.dordeno.vivacut.iap.home.bean;

/**
 * One row of the pro home's section list: its view type (0 header, 1 privileges, 2 comments,
 * 3 comparison table) and the data the row shows.
 */
public class HomeItem<T> {
    private final int type;
    private T data;

    public HomeItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public void setItems(T data) {
        this.data = data;
    }
}
