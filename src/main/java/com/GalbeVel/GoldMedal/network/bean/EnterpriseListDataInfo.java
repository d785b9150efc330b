/*
 * Enterprise service list entry with an id, name, pricing type, price and a figure map.
 */
package com.GalbeVel.GoldMedal.network.bean;

import java.util.Map;

public class EnterpriseListDataInfo {

    public int id;
    public String name;
    public String denominated_type_name;
    public String price;
    public Map<String,Object> recommended_figure;


}
