/*
 * One theme option for the picker: display name, theme key, picture resource, and whether it is
 * the current choice, which XZAdapter turns into a tick.
 */
package me.dalretia.riji.bean;

/**
 * 主题选项
 */
public class XZ {

    private String name;
    private String id; // mr、qc、yw
    private int resId;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
