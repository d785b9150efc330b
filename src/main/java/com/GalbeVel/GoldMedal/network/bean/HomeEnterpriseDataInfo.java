/*
 * Home page enterprise entry with the same fields as the enterprise list entry.
 */
package com.GalbeVel.GoldMedal.network.bean;

import java.util.Map;

public class HomeEnterpriseDataInfo{

    public int id;
    public String name;
    public String denominated_type_name;
    public String price;
    public Map<String,Object> recommended_figure;

}
