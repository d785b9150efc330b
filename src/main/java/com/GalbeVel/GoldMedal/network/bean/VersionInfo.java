package com.GalbeVel.GoldMedal.network.bean;

public class VersionInfo{
    /*    * version : V1.2.0    * download_url : http://www.baidu.com/download/xxxx */

   public String version;
    /**
     * version is text with a letter prefix in the sample, so it is not directly numeric.
     */
    public String download_url;
}
