/*
 * Fieldless bean; the sample reset_result key has no matching field here.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class ChangePasswordInfo{
    /*    * reset_result : ok */
}
