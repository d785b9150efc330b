/*
 * Balance movement entry: type, data type, string amount, order id, order map and time.
 */
package com.GalbeVel.GoldMedal.network.bean;

import java.util.Map;

public class MoneyDetailDataInfo{

    public String type;
    public String data_type;
    public String amount;
    public Map<String, Object> order;
    public int order_id;
    public String created_at;
}
