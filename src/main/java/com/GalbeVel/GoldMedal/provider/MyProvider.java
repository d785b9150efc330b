package com.GalbeVel.GoldMedal.provider;

import android.support.v4.content.FileProvider;

/**
 * Provider
 */
public class MyProvider extends FileProvider {

}
