package com.GalbeVel.GoldMedal;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.GalbeVel.GoldMedal.permission.JPUSH_MESSAGE";
        public static final String Logger = "com.GalbeVel.GoldMedal.permission.Logger";
        public static final String MESSAGE = "com.GalbeVel.GoldMedal.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.GalbeVel.GoldMedal.permission.MIPUSH_RECEIVE";
    }
}
