/*
 * Immutable value posted through EventBus; receivers tell requests apart by getMessage before
 * reading the region fields.
 */
package com.GalbeVel.GoldMedal.utils;

/**
 * EventBus event of a region pick: the requesting screen's tag, the picked name, the full name
 * for display, and the province, city and area ids (0 where not picked).
 */
public class CityEvent {

    /**
     * Tag of the requesting screen. WXPayEntryActivity reuses this event with "pictureBuy", empty
     * names and all ids 0 to report a successful payment.
     */
    private final String message;
    private final String name;
    private final String home_name;
    private final int province_id;
    private final int city_id;
    private final int area_id;

    /**
     * Arguments go in this order: message, name, home_name, then the province, city and area ids.
     */
    public CityEvent(String message, String name, String home_name, int province_id, int city_id, int area_id) {
        this.message = message;
        this.name = name;
        this.home_name = home_name;
        this.province_id = province_id;
        this.city_id = city_id;
        this.area_id = area_id;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getHome_name() {
        return home_name;
    }

    public int getProvince_id() {
        return province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public int getArea_id() {
        return area_id;
    }
}
