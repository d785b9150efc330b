package com.GalbeVel.GoldMedal.network.bean;

/**
 * Documents the keys of the saved comment. None of them is a field.
 */
public class PostCommentSaveInfo{
    /*    * user_id : 30    * target_id : 18    * content : PPPPPPPPPP    * updated_at : 2017-07-27 06:37:08    * created_at : 2017-07-27 06:37:08    * parent_id :     * id : 11 */
}
