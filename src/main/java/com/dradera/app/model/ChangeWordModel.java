/*
 * Response model for swapping a template's text. Data holds the template's fields, a list of font
 * groups and a cursor into that list. The cursor, fontGroupIndex, starts at 0 and is moved forward
 * by nextWords or set directly, and callers read the current group by pairing it with
 * getFontGroup. Nothing here keeps the cursor within the list's bounds.
 */
package com.dradera.app.model;

import com.dradera.zlhttp.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  Describe 重新换文字的模型
 *
 */
public class ChangeWordModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Both list fields start as empty ArrayLists, so their getters return a non-null list unless a
     * setter was given null.
     */
    public static class Data {

        private String template_id;
        private String font_place;
        private String channel_id;
        private String tmp_name;
        private String created_at;
        private String updated_at;
        private int share_count;

        /**
         * is_ad and is_hot are ints, not booleans, and their getters pass the raw number through.
         */
        private int is_ad;

        private int is_hot;

        private int use_count;

        private List<FontColorModel> font_color = new ArrayList<>();
        private List<TemplateModel.Data.FontGroupDTO> fontGroup = new ArrayList<>();
        private int fontGroupIndex = 0;
        /**
         * 是否为简单模式，默认为false
         */
        private boolean isSimpleMould = false;



        public String getChannel_id() {
            return channel_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public List<TemplateModel.Data.FontGroupDTO> getFontGroup() {
            return fontGroup;
        }

        public int getFontGroupIndex() {
            return fontGroupIndex;
        }

        public List<FontColorModel> getFont_color() {
            return font_color;
        }

        public String getFont_place() {
            return font_place;
        }

        public int getIs_ad() {
            return is_ad;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public int getShare_count() {
            return share_count;
        }

        public String getTemplate_id() {
            return template_id;
        }

        public String getTmp_name() {
            return tmp_name;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int getUse_count() {
            return use_count;
        }

        public boolean isSimpleMould() {
            return isSimpleMould;
        }

        /**
         * 下一个文案索引位置
         */
        public void nextWords() {
            // Only increments: with three groups, three calls from 0 leave the index at 3, past
            // the last element at 2, so check it against getFontGroup().size() before indexing, or
            // wrap it with setFontGroupIndex.
            fontGroupIndex++;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        /**
         * Replacing the list does not reset fontGroupIndex, so an index from a longer old list can
         * point past the end of the new one.
         */
        public void setFontGroup(List<TemplateModel.Data.FontGroupDTO> fontGroup) {
            this.fontGroup = fontGroup;
        }

        /**
         * Accepts any int, including negative values, with no check against the list.
         */
        public void setFontGroupIndex(int fontGroupIndex) {
            this.fontGroupIndex = fontGroupIndex;
        }

        public void setFont_color(List<FontColorModel> font_color) {
            this.font_color = font_color;
        }

        public void setFont_place(String font_place) {
            this.font_place = font_place;
        }

        public void setIs_ad(int is_ad) {
            this.is_ad = is_ad;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        public void setShare_count(int share_count) {
            this.share_count = share_count;
        }

        public void setSimpleMould(boolean simpleMould) {
            this.isSimpleMould = simpleMould;
        }

        /**
         *
         * @param template_id 项目标识
         * */
        public void setTemplate_id(String template_id) {
            this.template_id = template_id;
        }

        public void setTmp_name(String tmp_name) {
            this.tmp_name = tmp_name;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUse_count(int use_count) {
            this.use_count = use_count;
        }

    }
}
