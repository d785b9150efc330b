/*
 * Immutable record holding an entry's own id, a parent id (pid), the province, city and area ids
 * it belongs to, two string keys and display text. The constructor sets every field once, and the
 * getters read them back; there are no setters.
 */
package com.GalbeVel.GoldMedal.manager;

/**
 * 省市区实体类
 *
 */

public class PopItem {

    private int id;

    private int pid;

    private int province_id;

    private int city_id;

    private int area_id;

    private String case_key;

    private String case_child_key;

    private String content;

    /**
     * Arguments bind in declaration order. The three int ids after pid are easy to swap by
     * mistake: province_id comes first, then city_id, then area_id.
     */
    public PopItem(int id, int pid,int province_id,int city_id, int area_id, String case_key, String case_child_key, String content) {
        this.id = id;
        this.pid = pid;
        this.province_id = province_id;
        this.city_id = city_id;
        this.area_id = area_id;
        this.case_key = case_key;
        this.case_child_key = case_child_key;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public int getProvince_id() {
        return province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public int getArea_id() { return area_id; }

    public String getCase_key() { return case_key; }

    public String getCase_child_key() { return case_child_key; }

    public String getContent() {
        return content;
    }
}
