/*
 * Fieldless bean: an instance carries no data, only its type.
 */
package com.GalbeVel.GoldMedal.network.bean;

public class PostUserCollectionInfo{
}
