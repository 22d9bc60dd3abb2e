/*
 * Sends personal-information requests: fetching the user's details for a region and uploading an
 * avatar image. Both methods build an MCBaseRequest with an endpoint from RequestUrl and pass
 * their parameters through PreprocessParams. Each attaches a listener that parses the reply with
 * analyzeDataWithResult into a model class before calling the caller's callback. The details
 * request goes out with MCNetwork.post, while the image goes out with MCNetwork.upload.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.network.MCNetworkBackListener;
import com.zaldevo.imooc.logic.model.MCUploadModel;
import com.zaldevo.imooc.logic.model.MCUserModel;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.RequestUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人信息相关的Service
 * 
 */
public class MCPersonService extends MCBaseService implements MCPersonServiceInterface {

    /**
     * Region ids are sent as decimal strings, so prov_id 11 becomes "11", and country_id is always
     * "1". The reply is parsed into MCUserModel.
     */
    @Override
    public void getPersonDetail(String userid, int prov_id, int city_id, int area_id, final MCAnalyzeBackBlock resultBack, final Context context) {
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = RequestUrl.getInstance().GET_USRINFO_URL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("params.siteCode", Const.SITECODE);
        params.put("country_id","1");
        params.put("prov_id",prov_id+"");
        params.put("city_id",city_id+"");
        params.put("area_id",area_id+"");
        MCLog.e("MCBaseService", " prov_id:"+prov_id+" city_id:"+city_id+" area_id:"+area_id);
        request.requestParams = params;
        // This preprocessed map replaces the raw map assigned on the line above, and it is the one
        // that gets sent.
        request.requestParams = PreprocessParams(params, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                MCLog.d("MCBaseService", "getPersonAddress responeData:"+responeData);
                analyzeDataWithResult(result, responeData, MCUserModel.class, resultBack);
            }
        };
        MCNetwork.post(request, context);
    }

    /**
     * Unlike the other service methods, the context comes before the callback here. The url is
     * sent as the value of the file parameter "entity.file.file", and the reply is parsed into
     * MCUploadModel.
     */
    @Override
    public void saveHandImage(String url, Context context, final MCAnalyzeBackBlock resultBack) {
        MCBaseRequest request = new MCBaseRequest();
        request.requestUrl = RequestUrl.getInstance().SAVE_HAND_IMAGE;
        HashMap<String, String> params = new HashMap<String, String>();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("entity.file.file",url));
        request.fileParams = nameValuePairs;
        // There are no ordinary fields, so an empty map is preprocessed alongside the file
        // parameter.
        request.requestParams = PreprocessParams(params, context);
        request.listener = new MCNetworkBackListener() {
            @Override
            public void onNetworkBackListener(MCCommonResult result, String responeData) {
                System.out.println("responeData===  "+responeData);
                analyzeDataWithResult(result, responeData, MCUploadModel.class, resultBack);
            }
        };
        MCNetwork.upload(request, context);
    }

}
