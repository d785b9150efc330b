/*
 * Banner list entry with an id, a type and a uri. The picture's image keys are held in an untyped
 * map, as the sample shows.
 */
package com.GalbeVel.GoldMedal.network.bean;

import java.util.Map;

public class BannerListInfo {

    /**
     * id : 1
     * type : lawyer_list
     * uri : lawyer_list
     * picture : {"image":"ak/PPCApZxCFNDEjqXcDrlBPcmbxCqRSpxgDvryME9l.png","width":1536,"height":642,"mime":"image/png"}
     */

    public int id;
    public String type;
    public String uri;
    /**
     * Values come back as plain Objects, so a caller has to cast before reading width or height.
     */
    public Map<String,Object> picture;
}
