package cn.com.midelia.dangyuan.entity;

/**
 * An id and its label, as listed in the city, county and category dialogs. toString gives the
 * label, so an ArrayAdapter shows the name.
 */
public class DataItem {

    public int id;
    public String name;

    public DataItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
