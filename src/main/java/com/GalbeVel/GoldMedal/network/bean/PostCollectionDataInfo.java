package com.GalbeVel.GoldMedal.network.bean;

/**
 * Only a sample reply. The class declares nothing to store it.
 */
public class PostCollectionDataInfo{
    /*    * user_id : 30    * target_id : 18    * content : PPPPPPPPPP1    * updated_at : 2017-07-30 06:27:57    * created_at : 2017-07-28 02:20:51    * parent_id : null    * id : 12    * user : {"id":30,"nickname":"P3JwoS","avatar":null,"gender":null,"role":"user"} */
}
