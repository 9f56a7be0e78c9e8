/*
 * Writes visitor details into custom fields of one group's profile through
 * TIMGroupManager.modifyGroupCustomInfo, each setter encoding its value as UTF-8 bytes under a
 * fixed key. The appdata1, appdata3 and appdata6 setters build JSON objects, while appdata2 holds
 * "1" or "0". The same four keys are registered for fetching in TIMInitBeforeLoginBusiness, and
 * each write's outcome reaches the caller through its TIMCallBack.
 */
package com.zalverex.sdk.tim.business;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于访客app端向服务器端推送数据的
 *
 */

public class TIMCustomCClientInfoBusiness {
    /**
     * The target group is fixed at construction and used by every setter.
     */
    private String group;

    public TIMCustomCClientInfoBusiness(String group) {
        this.group = group;
    }

    //向群资料写入访客相关信息
    public void setdata1(String src,String browser,String os,String pos,String ip,String title,String token,String channel_id,TIMCallBack timCallBack){
        // If building the JSON throws, the stack trace is printed and timCallBack is never called,
        // so the caller gets no reply.
        try {
            JSONObject jsonObject = new JSONObject();
            // Under org.json, putting a null value removes the key, so a null argument is simply
            // left out of the stored object.
            jsonObject.put("src",src);
            jsonObject.put("browser",browser);
            jsonObject.put("os",os);
            jsonObject.put("pos",pos);
            jsonObject.put("ip",ip);
            jsonObject.put("token",token);
            jsonObject.put("title",title);
            jsonObject.put("channel_id",channel_id);
            TIMGroupManager.getInstance().modifyGroupCustomInfo(group, "appdata1", jsonObject.toString().getBytes(Charset.forName("UTF-8")), timCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //访客在线状态
    public void setdata2(boolean isOnline,TIMCallBack timCallBack){
        // true is stored as the single character "1" and false as "0".
        TIMGroupManager.getInstance().modifyGroupCustomInfo(group, "appdata2", (isOnline?"1":"0").getBytes(Charset.forName("UTF-8")), timCallBack);
    }

    //访客从哪来与图片显示，json字串，fromUrl 用于来源的浏览器显示, faceUrl 用于来源的浏览器图片显示
    public void setdata3(String  fromUrl,String faceUrl,TIMCallBack timCallBack){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fromUrl",fromUrl);
            jsonObject.put("faceUrl",faceUrl);
            TIMGroupManager.getInstance().modifyGroupCustomInfo(group, "appdata3", jsonObject.toString().getBytes(Charset.forName("UTF-8")), timCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the mark wrapped in an object under the key "mark", written to appdata6.
     */
    public void setdata6(String mark , TIMCallBack timCallBack  ){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mark",mark);
            TIMGroupManager.getInstance().modifyGroupCustomInfo(group,"appdata6",jsonObject.toString().getBytes(Charset.forName("UTF-8")), timCallBack);
        }catch ( JSONException e ){
            e.printStackTrace();
        }
    }
}
