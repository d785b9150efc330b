/*
 * Enterprise service detail: the list entry's fields plus an introduction, with recommended_figure
 * as an untyped map.
 */
package com.GalbeVel.GoldMedal.network.bean;

import java.util.Map;

public class EnterpriseDetailsDataInfo {

    public int id;
    public String name;
    public String denominated_type_name;
    public String introduction;
    public String price;
    public Map<String,Object> recommended_figure;

}
