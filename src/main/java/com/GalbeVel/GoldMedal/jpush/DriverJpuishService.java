package com.GalbeVel.GoldMedal.jpush;

import cn.jpush.android.service.JCommonService;

public class DriverJpuishService extends JCommonService {
}
