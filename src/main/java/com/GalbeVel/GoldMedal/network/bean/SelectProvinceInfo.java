package com.GalbeVel.GoldMedal.network.bean;

public class SelectProvinceInfo  {

    /**
     * id : 1
     * pid : 80
     * name : 上海
     * areaList : []
     * cityList : [{"id":296,"pid":80,"name":"上海"}]
     */

    public int id;
    public int pid;
    public String name;
    /**
     * cityList is untyped. The sample sends it as an array of city objects.
     */
    public Object cityList;
}
