/*
 * Paged list response for templates: Data carries the page counters and URLs plus the page's
 * DataDTO items. Each DataDTO is both a template record and a multi-item list entry. Its view type
 * comes from the attached MenuWrap and AdManager, and its media type from which of zip_file, video
 * and font_place is non-empty. Channel name and class id are read from the nested TemplateChannel
 * first when one is present, with a fixed label and classId as fallbacks.
 */
package com.dradera.app.model;

import android.text.TextUtils;

import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.zlhttp.model.BaseModel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import app.adsdk.view.MenuWrapAdView;
import ads.menu.manager.AdManager;

import java.io.Serializable;
import java.util.List;

public class MouldListModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Pagination fields are stored as given with no cross-checks; for example, current_page is
     * never compared with last_page, and the page URLs are null unless set.
     */
    public static class Data implements java.io.Serializable{

        private int current_page;
        private int from;
        private int last_page;
        private String next_page_url;
        private int per_page;
        private String prev_page_url;
        private int to;
        private int total;
        /**
         * Items of this page; null until set, and getData returns the list itself, so edits to it
         * change this model.
         */
        private List<DataDTO> data;

        public int getCurrent_page() {
            return current_page;
        }

        public List<DataDTO> getData() {
            return data;
        }

        public int getFrom() {
            return from;
        }

        public int getLast_page() {
            return last_page;
        }

        public String getNext_page_url() {
            return next_page_url;
        }

        public int getPer_page() {
            return per_page;
        }

        public String getPrev_page_url() {
            return prev_page_url;
        }

        public int getTo() {
            return to;
        }

        public int getTotal() {
            return total;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public void setData(List<DataDTO> data) {
            this.data = data;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }

        public void setNext_page_url(String next_page_url) {
            this.next_page_url = next_page_url;
        }

        public void setPer_page(int per_page) {
            this.per_page = per_page;
        }

        public void setPrev_page_url(String prev_page_url) {
            this.prev_page_url = prev_page_url;
        }

        public void setTo(int to) {
            this.to = to;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Template entry that doubles as a list row; getItemType picks the row layout from
         * menuWrap, while type is a separate stored value.
         */
        public static class DataDTO implements MultiItemEntity, java.io.Serializable {
            /**
             * Values that getItemType returns: 0 for a template row, 1 for an ad view, 2 for an
             * empty slot and 3 for an express ad.
             */
            public static final int TYPE_AD = 1;
            public static final int TYPE_EMPTY = 2;
            public static final int TYPE_EXPRESS = 3;
            public static final int TYPE_NORMAL = 0;

            private String zip_file;
            private String template_id;
            private String img1;
            private String img2;
            private String video;
            private String img_back;
            private String font_place;
            private String channel_id;
            private String channelName;
            private String classId;

            private TemplateChannel template_channel;
            private String tmp_name;
            private String created_at;
            private String updated_at;
            /**
             * is_ad and is_hot are plain ints; getItemType relies on menuWrap, not is_ad, to
             * choose an ad row.
             */
            private int is_ad;
            private int is_hot;
            private int rate;
            private int status;
            private List<FontColorModel> font_color;
            private String ali_tmp_id;
            private String ali_user_id;

            /**
             * Stored and returned as given; getItemType never reads it.
             */
            private int type = 0;
            /**
             * 是否为广告模型
             * */
            private MenuWrap menuWrap;
            /**
             * 浏览广告时符合广告的点击标准
             * */
            private boolean isAdClickEnable = false;


            /**
             * Setting a menuWrap turns the item into an ad row or an empty row in getItemType,
             * whatever its template fields hold.
             */
            public void setMenuWrap(MenuWrap menuWrap) {
                this.menuWrap = menuWrap;
            }

            public MenuWrap getMenuWrap() {
                return menuWrap;
            }

            public boolean isAdClickEnable() {
                return isAdClickEnable;
            }

            public void setAdClickEnable(boolean adClickEnable) {
                isAdClickEnable = adClickEnable;
            }

            public String getAli_tmp_id() {
                return ali_tmp_id;
            }

            public String getAli_user_id() {
                return ali_user_id;
            }

            public String getChannelName() {
                // Reads only template_channel: when it is null, or its channel_name is empty, the
                // fixed label "模板" is returned.
                if (this.template_channel != null && !TextUtils.isEmpty(template_channel.channel_name)) {
                    return template_channel.channel_name;
                }
                return "模板";
            }

            public String getChannel_id() {
                return channel_id;
            }

            /**
             * A present template_channel always wins, even when its class_id is null: with
             * template_channel set and class_id null, null is returned even if classId holds "2".
             */
            public String getClassId() {
                if (this.template_channel != null) {
                    return this.template_channel.class_id;
                }
                return this.classId;
            }

            public String getCreated_at() {
                return created_at;
            }

            /**
             * Returns the list as held, which is null unless set; unlike ChangeWordModel.Data,
             * there is no empty default.
             */
            public List<FontColorModel> getFont_color() {
                return font_color;
            }

            public String getFont_place() {
                return font_place;
            }

            public String getImg1() {
                return img1;
            }

            public String getImg2() {
                return img2;
            }

            public String getImg_back() {
                return img_back;
            }

            public int getIs_ad() {
                return is_ad;
            }

            public int getIs_hot() {
                return is_hot;
            }

            @Override
            public int getItemType() {
                // There are three cases. A menuWrap that AdManager does not treat as an ad menu
                // gives TYPE_EMPTY. An ad menu gives TYPE_EXPRESS when its ad view exists and
                // isExpress is true, and TYPE_AD otherwise, even when no view is returned. No
                // menuWrap gives TYPE_NORMAL. The two isAdMenu checks are complementary, so only
                // one branch runs.
                if (menuWrap != null && !AdManager.getInstance().isAdMenu(menuWrap)) {
                    return DataDTO.TYPE_EMPTY;
                }
                if (menuWrap != null && AdManager.getInstance().isAdMenu(menuWrap)) {
                    MenuWrapAdView adView = AdManager.getInstance().getAdView(menuWrap);
                    if (adView != null && adView.isExpress()) {
                        return DataDTO.TYPE_EXPRESS; // 平铺广告
                    }
                    return DataDTO.TYPE_AD;
                }
                return DataDTO.TYPE_NORMAL;
            }

            /**
             * 根据返回的数据拿到媒体类型
             */
            public int getMediaType() {
                // Checks run in a fixed order and the first non-empty field wins. An item with
                // both zip_file and video set is GIF_TYPE, one with only font_place is WORD_TYPE,
                // and one with all three empty is PNG_TYPE.
                if (!TextUtils.isEmpty(zip_file)) {
                    return TemplateModel.GIF_TYPE;
                } else if (!TextUtils.isEmpty(video)) {
                    return TemplateModel.VIDEO_TYPE;
                } else if (!TextUtils.isEmpty(font_place)) {
                    return TemplateModel.WORD_TYPE;
                } else {
                    return TemplateModel.PNG_TYPE;
                }
            }

            public int getRate() {
                return rate;
            }

            public int getStatus() {
                return status;
            }

            public TemplateChannel getTemplate_channel() {
                return template_channel;
            }

            public String getTemplate_id() {
                return template_id;
            }

            public String getTmp_name() {
                return tmp_name;
            }

            public int getType() {
                return type;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public String getVideo() {
                return video;
            }

            public String getZip_file() {
                return zip_file;
            }

            /**
             * GIF_TYPE already needs a non-empty zip_file, so the result turns on img1: if it is
             * empty or does not end in ".gif", the result is true. For example, img1 "a.png" gives
             * true, "a.gif" gives false, and "A.GIF" gives true because endsWith is
             * case-sensitive.
             */
            public boolean gifToPng() {
                return getMediaType() == TemplateModel.GIF_TYPE &&
                        (TextUtils.isEmpty(zip_file) || TextUtils.isEmpty(img1) || !img1.endsWith(".gif"));
            }

            /**
             * Uses getClassId, so template_channel's class_id is compared ahead of the classId
             * field; only the exact string "2" counts.
             */
            public boolean isEffect() {
                return TextUtils.equals(getClassId(), "2");
            }

            public void setAli_tmp_id(String ali_tmp_id) {
                this.ali_tmp_id = ali_tmp_id;
            }

            public void setAli_user_id(String ali_user_id) {
                this.ali_user_id = ali_user_id;
            }

            public void setChannelName(String channelName) {
                this.channelName = channelName;
            }

            public void setChannel_id(String channel_id) {
                this.channel_id = channel_id;
            }

            public void setClassId(String classId) {
                this.classId = classId;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setFont_color(List<FontColorModel> font_color) {
                this.font_color = font_color;
            }

            public void setFont_place(String font_place) {
                this.font_place = font_place;
            }

            public void setImg1(String img1) {
                this.img1 = img1;
            }

            public void setImg2(String img2) {
                this.img2 = img2;
            }

            public void setImg_back(String img_back) {
                this.img_back = img_back;
            }

            public void setIs_ad(int is_ad) {
                this.is_ad = is_ad;
            }

            public void setIs_hot(int is_hot) {
                this.is_hot = is_hot;
            }

            public void setRate(int rate) {
                this.rate = rate;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTemplate_channel(TemplateChannel template_channel) {
                this.template_channel = template_channel;
            }

            public void setTemplate_id(String template_id) {
                this.template_id = template_id;
            }

            public void setTmp_name(String tmp_name) {
                this.tmp_name = tmp_name;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public void setVideo(String video) {
                this.video = video;
            }

            public void setZip_file(String zip_file) {
                this.zip_file = zip_file;
            }

            /**
             * 模板所属的栏目
             */
            public static class TemplateChannel implements Serializable {
                /**
                 * 栏目的名字
                 */
                public String channel_name;
                /**
                 * 栏目所属的类型
                 */
                public String class_id;

                public String getChannel_name() {
                    return channel_name;
                }

                public String getClass_id() {
                    return class_id;
                }

                public void setChannel_name(String channel_name) {
                    this.channel_name = channel_name;
                }

                public void setClass_id(String class_id) {
                    this.class_id = class_id;
                }
            }

        }

    }

}
