package com.GalbeVel.GoldMedal.base;

public interface PermissionConfig {
    public static final int PERMISSION_CAMERA = 2;
    public static final int PERMISSION_STORAGE = 1;
}
