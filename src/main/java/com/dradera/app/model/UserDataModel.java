/*
 * Wraps a user info response: a BaseModel that carries one Serializable Data with profile, binding
 * and token fields. Gender is kept as text. getGenderId maps that text to 0, 1 or 2, and
 * getGender(int) maps those numbers back to text, so 1 and 2 make a round trip through "男" and
 * "女". copy builds a separate Data with the same field values, set through the setters.
 */
package com.dradera.app.model;

import android.text.TextUtils;

import com.dradera.zlhttp.model.BaseModel;

import java.io.Serializable;

/**
 * 用户相关信息
 */

public class UserDataModel extends BaseModel {

    /**
     * Null until it is set or filled from the response.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Serializable, so a whole Data can be written out or passed between components. Every field
     * is a String, boolean or int, so all of them can be serialized.
     */
    public static class Data implements Serializable {
        private String avatar;                // 头像
        private String birth;                //生日
        private String created_at;                //创建时间
        private String email;                //邮箱
        private String gender;                //性别
        public int genderId;               // 0=保密,1=男,2=女
        private String invite_code;        // 邀请码
        private boolean is_bind_toutiao;        // 是否已经绑定头条
        private boolean is_bind_wechat;        //是否绑定微信
        private boolean is_wechat_fans;        //是否是微信粉丝
        private String mobile;                //手机号
        private String nickname;                //昵称
        private String signature;                // 签名
        private String token;                //用户token
        private String toutiao;                //头条用户名
        private String uid;                //用户id
        private String updated_at;                //更新时间
        private String username;                //用户
        private String wechat;                //微信用户名

        /**
         * 复制用户数据
         * @return 新用户
         */
        public Data copy() {
            // Each value goes through its setter onto a new instance. Because the fields are
            // Strings and booleans, changing the copy afterwards does not touch this object.
            Data instance = new Data();
            instance.setToken(this.token);
            instance.setUid(this.uid);
            instance.setAvatar(this.avatar);
            instance.setEmail(this.email);
            instance.setUsername(this.username);
            instance.setNickname(this.nickname);
            instance.setGender(this.gender);
            instance.setBirth(this.birth);
            instance.setMobile(this.mobile);
            instance.setWechat(this.wechat);
            instance.setToutiao(this.toutiao);
            instance.setIs_bind_wechat(this.is_bind_wechat);
            instance.setIs_bind_toutiao(this.is_bind_toutiao);
            instance.setCreated_at(this.created_at);
            instance.setUpdated_at(this.updated_at);
            instance.setIs_wechat_fans(this.is_wechat_fans);
            instance.setInvite_code(this.invite_code);
            instance.setSignature(this.signature);
            return instance;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBirth() {
            return birth;
        }

        public String getCreated_at() {
            return created_at;
        }

        public Object getEmail() {
            return email;
        }

        public String getGender() {
            return gender;
        }


        public int getGenderId()
        {
            // Derived from the gender text each time, not from the public genderId field. Null or
            // empty text gives 0.
            if(TextUtils.isEmpty(getGender()))
                return 0;
            // "男" is tested before "女", so text that contains both gives 1. Text that contains
            // neither, such as "保密", falls through to 0.
            if(getGender().contains("男"))
                return 1;
            if(getGender().contains("女"))
                return 2;
            return 0;
        }

        /**
         * 将int类型的性别转换成字符串
         * @param sex 1 男 2 女 其他 保密
         * @return 性别文字
         */
        public String getGender(int sex) {
            // Any number other than 1 or 2, including 0 and negative values, gives "保密".
            switch (sex) {
                case 1:
                    return "男";
                case 2:
                    return "女";
                default:
                    return "保密";
            }
        }

        public String getInvite_code() {
            return invite_code;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public String getToken() {
            return token;
        }

        public String getToutiao() {
            return toutiao;
        }

        public String getUid() {
            return uid;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getUsername() {
            return username;
        }

        public String getWechat() {
            return wechat;
        }

        public boolean isIs_bind_toutiao() {
            return is_bind_toutiao;
        }

        public boolean isIs_bind_wechat() {
            return is_bind_wechat;
        }

        public boolean isIs_wechat_fans() {
            return is_wechat_fans;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public void setIs_bind_toutiao(boolean is_bind_toutiao) {
            this.is_bind_toutiao = is_bind_toutiao;
        }

        public void setIs_bind_wechat(boolean is_bind_wechat) {
            this.is_bind_wechat = is_bind_wechat;
        }

        public void setIs_wechat_fans(boolean is_wechat_fans) {
            this.is_wechat_fans = is_wechat_fans;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setToutiao(String toutiao) {
            this.toutiao = toutiao;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }
    }
}
