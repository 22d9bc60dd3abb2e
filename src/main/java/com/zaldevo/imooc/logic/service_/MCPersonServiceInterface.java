/*
 * Contract for fetching a user's regional details and uploading an avatar; MCPersonService
 * implements it.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

/**
 * 个人信息相关的Service Interface
 * 
 */
public interface MCPersonServiceInterface {

    public void getPersonDetail(String userid,int prov_id,int city_id,int area_id, final MCAnalyzeBackBlock resultBack, final Context context);
    
    public void saveHandImage(String url,Context context, final MCAnalyzeBackBlock resultBack);

}
