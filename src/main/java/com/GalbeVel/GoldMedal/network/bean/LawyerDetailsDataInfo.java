/*
 * Lawyer detail with an id, nickname and working status, while avatar, lawyer profile, province,
 * city and area are each untyped maps.
 */
package com.GalbeVel.GoldMedal.network.bean;

import java.util.Map;

public class LawyerDetailsDataInfo {
    public int id;

    public String nickname;

    public String working_status;

    public Map<String, Object> avatar;

    public Map<String, Object> lawyer;

    public Map<String, Object> province;

    public Map<String, Object> city;

    public Map<String, Object> area;


}
