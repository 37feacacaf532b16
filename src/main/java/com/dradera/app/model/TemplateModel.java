/*
 * Holds one template list response: a list of Data entries plus a request id, on top of BaseModel.
 * Each Data entry is either a template or an ad slot that has a MenuWrap attached. getMediaType
 * sorts each entry into one of the type constants by a fixed priority, and getItemType passes that
 * value to the multi-item list adapter. Text templates keep a cursor into font_group that
 * getNextFontGroupDTO moves forward in a cycle. On first use they also parse the font_type JSON
 * into DrawData. getWordsSaveCounts chooses between that parsed list and one set from outside,
 * depending on DrawDataCache, and toDataDTO copies part of an entry into MouldListModel's DTO.
 */
package com.dradera.app.model;

import android.text.TextUtils;

import com.dradera.app.view.freefont.data.DrawData;
import com.dradera.basead.AdType;
import com.dradera.menuwrap.bean.MenuWrap;
import com.dradera.zlhttp.model.BaseModel;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import common.util.CollectionUtils;
import app.cache.DrawDataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板list
 */
public class TemplateModel extends BaseModel{

    /**
     * getMediaType returns exactly one of these six values for each entry, and getItemType hands
     * the same value on, so each constant needs a distinct number.
     */
    public static final int PNG_TYPE = 0; // png
    public static final int GIF_TYPE = 1; // gif
    public static final int VIDEO_TYPE = 2; // 视频
    public static final int AD_TYPE = 3; // 广告
    public static final int WORD_TYPE = 4; // 文字
    public static final int AD_NATIVE_TYPE = 5; // 原生广告

    /**
     * Stays null until it is set or filled from the response, so callers should check it before
     * they iterate.
     */
    private List<Data> data;
    private String requestid;

    public List<Data> getData() {
        return data;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    /**
     * One entry of the list. Besides the fields filled from the response it holds client-side
     * state: the font group cursor, the parsed DrawData lists, an attached MenuWrap for ad slots,
     * and the ad click flag.
     */
    public static class Data implements MultiItemEntity {
        private List<FontTypeDTO> font_type;
        private List<FontGroupDTO> font_group;
        private List<FontColorModel> font_color;
        private AirecArrDTO airec_arr;

        private String template_id;

        private String channel_id;
        private int is_ad;

        private String tmp_name;

        private String img1;

        private String img2;
        private String zip_file;

        private String video;
        private int x;
        private int y;
        private int area_width;
        private int area_height;

        /**
         * A non-null value makes this entry an ad slot. getMediaType checks it before any template
         * field, so a value here hides zip_file, video and font_place from classification.
         */
        private MenuWrap menuWrap;

        /**
         * 广告是否可以点击
         */
        private boolean isAdClickEnable;

    public void setAdClickEnable(boolean adClickEnable) {
        isAdClickEnable = adClickEnable;
    }

    public boolean isAdClickEnable() {
        return isAdClickEnable;
    }

    /**
     * Cursor into font_group, read by getFontGroupDTO and getFontGroupDTOId. getNextFontGroupDTO
     * and setFont_group_index wrap it back to 0 when it runs past the end of the list.
     */
    private int font_group_index;
        public Data()
        {
            // Both DrawData lists start empty and non-null, because getDrawData appends into
            // drawDataList in place. font_group_index starts at the first group.
            drawDataList=new ArrayList<>();
            drawDataList3=new ArrayList<>();
            font_group_index=0;
            isAdClickEnable = false;
        }

        private int status;

        private String font_place;

        private String img_back;
        private int rate;
        /**
         * 模板类 2=特效模板
         */
        private String classId;

        private String effect;

        public boolean isIs_change() {
            return is_change;
        }

        public void setIs_change(boolean is_change) {
            this.is_change = is_change;
        }

        private boolean is_change;

        private String gravity;

        private String ali_user_id;

        private String ali_tmp_id;

        private String created_at;

        private String updated_at;

        private int is_hot;

        private int use_count;

        private int share_count;

        private String ext4;

        private int sort;

        private String channelName;

        public String getChannelName(){
            // A channel name from template_channel wins only when it is non-empty. A missing
            // channel or an empty name falls back to the literal "模板".
            if(template_channel!=null&&!TextUtils.isEmpty(template_channel.channel_name))
                return template_channel.channel_name;
            return "模板";
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public TemplateChannel getTemplate_channel() {
            return template_channel;
        }

        public void setTemplate_channel(TemplateChannel template_channel) {
            this.template_channel = template_channel;
        }

        private TemplateChannel template_channel;
        public AirecArrDTO getAirec_arr() {
            return airec_arr;
        }

        public String getTemplate_id() {
            return template_id;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public int getIs_ad() {
            return is_ad;
        }

        public String getTmp_name() {
            return tmp_name;
        }

        public String getImg1() {
            return img1;
        }

        public String getImg2() {
            return img2;
        }


        public String getZip_file() {
            return zip_file;
        }

        public String getVideo() {
            return video;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getArea_width() {
            return area_width;
        }

        public int getArea_height() {
            return area_height;
        }

        public boolean shouldMoveMaterial() {
            // True when either size is positive. For example, area_width 0 with area_height 120
            // gives true, and only 0 with 0 gives false.
            return getArea_width() > 0 || getArea_height() > 0;
        }

        public int getStatus() {
            return status;
        }

        public String getFont_place() {
            return font_place;
        }

        public String getImg_back() {
            return img_back;
        }

        public int getRate() {
            return rate;
        }

        public String getClassId() {
            // Whenever template_channel is present its class_id is returned, even if that is null,
            // and the classId field is read only when there is no channel. isEffect, isEffectWorks
            // and toDataDTO all go through this method.
            if(template_channel!=null)
                return template_channel.class_id;
            return classId;
        }

        public String getEffect() {
            return effect;
        }

        public String getGravity() {
            return gravity;
        }

        public String getAli_user_id() {
            return ali_user_id;
        }

        public String getAli_tmp_id() {
            return ali_tmp_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public int getUse_count() {
            return use_count;
        }

        public int getShare_count() {
            return share_count;
        }

        public String getExt4() {
            return ext4;
        }

        public int getSort() {
            return sort;
        }


        public void setVideo(String video) {
            this.video = video;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setArea_width(int area_width) {
            this.area_width = area_width;
        }

        public void setArea_height(int area_height) {
            this.area_height = area_height;
        }

        public void setFont_place(String font_place) {
            this.font_place = font_place;
        }

        public String getFontGroupDTOId()
        {
            // Returns null when there is no font group, so a caller can test for "no group"
            // without checking the list.
            return getFontGroupDTO()==null?null:getFontGroupDTO().font_group_id;
        }
        public FontGroupDTO getFontGroupDTO()
        {
            // Returns the group at the current cursor, or null when font_group is null or empty.
            return CollectionUtils.isNotEmpty(font_group)?font_group.get(font_group_index):null;
        }

        // 切换到下一个文字组,越界后回到第一个
        public FontGroupDTO getNextFontGroupDTO()
        {
            if(CollectionUtils.isEmpty(font_group))
                return null;
            // Moves the cursor before reading, so the first call returns the second group. With
            // three groups and the cursor at 2, it goes to 3, wraps to 0, and group 0 is returned.
            font_group_index++;
            if(font_group_index>=font_group.size()) {
                font_group_index = 0;
            }
            return font_group.get(font_group_index);
        }

        public int getFont_group_index() {
            return font_group_index;
        }

        public void setFont_group_index(int font_group_index) {
            this.font_group_index = font_group_index;
            // Wraps only when the list has items. With two groups, setting 5 stores 0. With a null
            // or empty list the given value is kept as it is.
            if(CollectionUtils.isNotEmpty(font_group)&&this.font_group_index>=font_group.size())
            {
                this.font_group_index=0;
            }
        }

        public void setImg_back(String img_back) {
            this.img_back = img_back;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public void setGravity(String gravity) {
            this.gravity = gravity;
        }

        public void setAli_user_id(String ali_user_id) {
            this.ali_user_id = ali_user_id;
        }

        public void setAli_tmp_id(String ali_tmp_id) {
            this.ali_tmp_id = ali_tmp_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        public void setUse_count(int use_count) {
            this.use_count = use_count;
        }

        public void setShare_count(int share_count) {
            this.share_count = share_count;
        }

        public void setExt4(String ext4) {
            this.ext4 = ext4;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setAirec_arr(AirecArrDTO airec_arr) {
            this.airec_arr = airec_arr;
        }

        public void setTemplate_id(String template_id) {
            this.template_id = template_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setIs_ad(int is_ad) {
            this.is_ad = is_ad;
        }

        public void setTmp_name(String tmp_name) {
            this.tmp_name = tmp_name;
        }

        public void setImg1(String img1) {
            this.img1 = img1;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
        }


        public void setZip_file(String zip_file) {
            this.zip_file = zip_file;
        }

        public void setStatus(int status) {
            this.status = status;
        }


        public List<FontTypeDTO> getFont_type() {
            return font_type;
        }

        public void setFont_type(List<FontTypeDTO> font_type) {
            this.font_type = font_type;
        }

        public List<FontGroupDTO> getFont_group() {
            return font_group;
        }

        public void setFont_group(List<FontGroupDTO> font_group) {
            this.font_group = font_group;
        }

        public List<FontColorModel> getFont_color() {
            return font_color;
        }

        public void setFont_color(List<FontColorModel> font_color) {
            this.font_color = font_color;
        }


        // 素材类型
        @Override
        public int getItemType() {
            // Recomputed from the current fields on every call, so setting menuWrap, zip_file,
            // video or font_place later changes which view type the adapter sees.
            return getMediaType();
        }

        public int getMediaType() {
            // Checked in order: an ad wrapper of type UNIFIED gives AD_NATIVE_TYPE, and any other
            // ad wrapper gives AD_TYPE. Then zip_file, video and font_place are checked in that
            // order, and PNG_TYPE is the fallback. For example, an entry with both zip_file and
            // video set is GIF_TYPE, and an entry with only font_place set is WORD_TYPE.
            if(menuWrap != null &&
                    menuWrap.getCurrentItemWrap().getAdType() != null &&
                    menuWrap.getCurrentItemWrap().getAdType().type == AdType.Type.UNIFIED)
            {
                return AD_NATIVE_TYPE;
            }

            if(menuWrap != null)
            {
                return AD_TYPE;
            }

            if (!TextUtils.isEmpty(zip_file)) {
                return GIF_TYPE;
            }
            if (!TextUtils.isEmpty(video)) {
                return VIDEO_TYPE;
            }
            if (!TextUtils.isEmpty(font_place)) {
                return WORD_TYPE;
            }
            return PNG_TYPE;
        }

        public boolean gifToPng() {
            // True only for a GIF_TYPE entry whose img1 is empty or does not end in ".gif". For
            // example, zip_file set with img1 "a.png" gives true, and with img1 "a.gif" gives
            // false.
            return getMediaType() == GIF_TYPE && (TextUtils.isEmpty(zip_file) ||
                    TextUtils.isEmpty(img1) || !img1.endsWith(".gif"));
        }

        /**
         * Filled lazily by getDrawData from font_type. It is never cleared here, so replacing
         * font_type after the first fill does not change what getDrawData returns.
         */
        private List<DrawData> drawDataList;
        public List<DrawData> getDrawData() {
            // The list is filled from font_type only while it is still empty. It is filled once
            // and kept after that. If every entry yields null from GsonUtils.fromJson, the parse is tried again
            // on each call.
            if(!CollectionUtils.isNotEmpty(drawDataList)&&!CollectionUtils.isEmpty(font_type))
            {
                for(FontTypeDTO fontTypeDTO:font_type)
                {
                    DrawData drawData= GsonUtils.fromJson(fontTypeDTO.font_type_json, DrawData.class);
                    if(drawData!=null)
                        drawDataList.add(drawData);
                }
            }
            return drawDataList;
        }




        /**
         * Written only through setDrawDataList3. getWordsSaveCounts reads it instead of the parsed
         * list whenever DrawDataCache reports data.
         */
        private List<DrawData> drawDataList3;



        public List<DrawData> getDrawData3() {
            return drawDataList3;
        }
        public int getWordsSaveCounts() {
            // A template with no font groups returns the number of font colors, or 1 when there
            // are none. For example, three font_color entries give 3.
            if(isSimpleWordsMould())return CollectionUtils.isNotEmpty(font_color)?font_color.size():1;
            // The cache check decides which DrawData list to scan. Both branches give 7 as soon as
            // one entry has aniType above 0, and otherwise 1, including when the list is null or
            // empty.
            if(DrawDataCache.getInstance().hasData())
            {
                List<DrawData> list=getDrawData3();
                if(CollectionUtils.isEmpty(list))return 1;
                for(DrawData drawData:list)
                {
                    // aniType is a nullable number, so it is checked for null before the
                    // comparison to avoid unboxing a null.
                    if(drawData.aniType!=null&&drawData.aniType>0)
                    {
                        return 7;
                    }
                }
                return 1;
            }
            else
            {
                List<DrawData> list=getDrawData();
                if(CollectionUtils.isEmpty(list))return 1;
                for(DrawData drawData:list)
                {
                    if(drawData.aniType!=null&&drawData.aniType>0)
                    {
                        return 7;
                    }
                }
                return 1;
            }
        }


        public boolean isSimpleWordsMould()
        {
            // True when font_group is null or empty. getWordsSaveCounts then counts font colors
            // instead of looking at DrawData.
            return CollectionUtils.isEmpty(font_group);
        }
        public void setDrawDataList3(List<DrawData> drawDataList3) {
            this.drawDataList3 = drawDataList3;
        }

        /**
         * Each font_type_json string is parsed into a DrawData by getDrawData. A string that
         * yields null is skipped.
         */
        public static class FontTypeDTO {
            /**
             * font_type_id : 文字类型id
             * font_type_name : 字体名称
             * font_type_json : 对应的字体属性json
             */

            private String font_type_id;
            private String font_type_name;
            private String font_type_json;

            public String getFont_type_id() {
                return font_type_id;
            }

            public void setFont_type_id(String font_type_id) {
                this.font_type_id = font_type_id;
            }

            public String getFont_type_name() {
                return font_type_name;
            }

            public void setFont_type_name(String font_type_name) {
                this.font_type_name = font_type_name;
            }

            public String getFont_type_json() {
                return font_type_json;
            }

            public void setFont_type_json(String font_type_json) {
                this.font_type_json = font_type_json;
            }
        }

        /**
         * When present, its channel_name and class_id override the entry's own values in
         * getChannelName and getClassId.
         */
        public static class TemplateChannel
        {
            public String class_id;
            public String channel_name;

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
        /**
         * getFontGroupDTO returns one of these, chosen by the Data entry's font_group_index.
         */
        public static class FontGroupDTO {
            /**
             * font_group_id : id
             * font_group_name : 文字组名称
             * left : 画面左侧文字
             * right : 画面右侧文字
             * top : 画面上方文字
             * center : 画面中间文字
             * bottom : 画面下方文字
             */

            private String font_group_id;
            private String font_group_name;
            private String left;
            private String right;
            private String top;
            private String center;
            private String bottom;

            public String getFont_group_id() {
                return font_group_id;
            }

            public void setFont_group_id(String font_group_id) {
                this.font_group_id = font_group_id;
            }

            public String getFont_group_name() {
                return font_group_name;
            }

            public void setFont_group_name(String font_group_name) {
                this.font_group_name = font_group_name;
            }

            public String getLeft() {
                return left;
            }

            public void setLeft(String left) {
                this.left = left;
            }

            public String getRight() {
                return right;
            }

            public void setRight(String right) {
                this.right = right;
            }

            public String getTop() {
                return top;
            }

            public void setTop(String top) {
                this.top = top;
            }

            public String getCenter() {
                return center;
            }

            public void setCenter(String center) {
                this.center = center;
            }

            public String getBottom() {
                return bottom;
            }

            public void setBottom(String bottom) {
                this.bottom = bottom;
            }
        }


        public MenuWrap getMenuWrap() {
            return menuWrap;
        }

        public void setMenuWrap(MenuWrap menuWrap) {
            this.menuWrap = menuWrap;
        }

        public static class AirecArrDTO {

            private String ItemId;
            private String ItemType;
            private String MatchInfo;
            private int Position;
            private String TraceId;
            private String TraceInfo;
            private int Weight;

            public String getItemId() {
                return ItemId;
            }

            public void setItemId(String ItemId) {
                this.ItemId = ItemId;
            }

            public String getItemType() {
                return ItemType;
            }

            public void setItemType(String ItemType) {
                this.ItemType = ItemType;
            }

            public String getMatchInfo() {
                return MatchInfo;
            }

            public void setMatchInfo(String MatchInfo) {
                this.MatchInfo = MatchInfo;
            }

            public int getPosition() {
                return Position;
            }

            public void setPosition(int Position) {
                this.Position = Position;
            }

            public String getTraceId() {
                return TraceId;
            }

            public void setTraceId(String TraceId) {
                this.TraceId = TraceId;
            }

            public String getTraceInfo() {
                return TraceInfo;
            }

            public void setTraceInfo(String TraceInfo) {
                this.TraceInfo = TraceInfo;
            }

            public int getWeight() {
                return Weight;
            }

            public void setWeight(int Weight) {
                this.Weight = Weight;
            }
        }

        // classId 为 2 表示特效模板
        public boolean isEffect()
        {
            return TextUtils.equals(getClassId(),"2");
        }
        public boolean isEffectWorks()
        {
            // Like isEffect, it requires class id "2", and it also needs a non-empty effect
            // string. An effect template with an empty effect gives false.
            return TextUtils.equals(getClassId(),"2")&&!TextUtils.isEmpty(effect);
        }

        public MouldListModel.Data.DataDTO toDataDTO()
        {
            // Copies only the fields listed below. video, x, y, the area sizes, font_type,
            // font_group and effect are not carried over, and the class id comes from getClassId,
            // so a channel's class_id wins.
            MouldListModel.Data.DataDTO dataDTO= new MouldListModel.Data.DataDTO();

            dataDTO.setTemplate_id(template_id);
            dataDTO.setChannel_id(channel_id);
            dataDTO.setClassId(getClassId());
            dataDTO.setTmp_name(tmp_name);
            dataDTO.setImg1(img1);
            dataDTO.setImg2(img2);
            dataDTO.setImg_back(img_back);
            dataDTO.setZip_file(zip_file);
            dataDTO.setStatus(status);
            dataDTO.setIs_hot(is_hot);
            dataDTO.setIs_ad(is_ad);
            dataDTO.setRate(rate);
            dataDTO.setAli_user_id(ali_user_id);
            dataDTO.setAli_tmp_id(ali_tmp_id);
            dataDTO.setCreated_at(created_at);
            dataDTO.setUpdated_at(updated_at);

            dataDTO.setFont_place(font_place);

            // The same list reference is passed to the DTO setter.
            dataDTO.setFont_color(font_color);

            return dataDTO;

        }

    }
}
