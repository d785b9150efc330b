package com.GalbeVel.GoldMedal.network.bean;

public class BannerInfo{
    /*    * image : ak/pg2rslUnjhjQfZRiDYDYXU3yeSSa2EtGM034t12v.png    * width : 750    * height : 298    * mime : image/png */



    public  String image;
    /**
     * Width and height are kept as text, although the sample shows numbers. Parse them before
     * using them as sizes.
     */
    public  String width;
    public  String height;
    public String mime;
}
