/*
 * Mutable bean for one entry of a pickable list. Its fields start as empty strings and false, so
 * the getters return null only after a setter was given null.
 */
package com.evlato.weiqstore.model.common;

/**
 * 可选列表的一项：编号、名称、是否选中
 */
public class SelectListData {
    private String id = "";
    private String name = "";
    private boolean selected = false;

    public SelectListData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
