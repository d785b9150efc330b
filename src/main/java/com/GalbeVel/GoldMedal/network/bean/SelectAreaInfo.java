package com.GalbeVel.GoldMedal.network.bean;

public class SelectAreaInfo {

    /**
     * id : 9620
     * pid : 335
     * name : 丰台区
     */

    public int id;
    /**
     * pid matches the id of the city that lists this area. For example, city 46 lists area 394
     * with pid 46.
     */
    public int pid;
    public String name;

}
