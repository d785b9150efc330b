package com.GalbeVel.GoldMedal.network.bean;

public class SelectCityInfo {

    /**
     * id : 46
     * pid : 3
     * name : 市辖区
     * areaList : [{"id":394,"pid":46,"name":"和平区"},{"id":395,"pid":46,"name":"河东区"}]
     */

    public int id;
    /**
     * In the sample, each listed area's pid equals this city's id, which is 46.
     */
    public int pid;
    public String name;
    public String areaList;
}
