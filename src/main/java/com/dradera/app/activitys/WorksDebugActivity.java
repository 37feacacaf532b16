/*
 * Shows a text view built by TxViewFactory over a fixed background image, with buttons that cycle
 * the layout, content, draw style and text size. On start it loads the background and sends two
 * asynchronous requests: one fills fontGroups and the other fills drawDataList, and until they
 * arrive the cycling buttons do nothing. Picking a font group sets layoutType through
 * setLayoutFromGroup and content through TxViewFactory.resolveContent. renderWordView then builds
 * a fresh view, binds the current draw style through bindWordView and buildDrawDataList, and takes
 * the text size from the height field or from a length-based table.
 */
package com.dradera.app.activitys;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.model.DebugWorksModel;
import com.dradera.app.model.DrawDataResult;
import com.dradera.app.model.TemplateModel;
import com.dradera.app.view.freefont.data.DrawData;
import com.dradera.app.view.freefont.util.FreeFontUtils;
import com.dradera.zlhttp.core.ZlRequest;

import app.base.BaseActivity;
import app.cache.ImageLoader;
import app.manager.ConfigManager;
import app.net.endpoints.ServerUrls;
import app.util.StatusBarUtils;
import core.platform.app.widget.view.TxViewFactory;
import core.platform.app.widget.view.base.TxView;
import core.platform.app.widget.view.types.TxFontView;
import core.platform.app.widget.view.types.TxSideView;
import core.platform.app.widget.view.types.TxTopView;
import common.util.CollectionUtils;
import common.util.JsonUtil;
import common.util.Logger;
import http.request.HandshakeResultParser;
import http.request.RequestFactory;
import http.request.ResponseCallback;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorksDebugActivity extends BaseActivity {
    /**
     * Current layout key, passed to TxViewFactory.create, the size tables and buildDrawDataList;
     * it starts as "left" and only setLayoutFromGroup changes it.
     */
    private String layoutType = "left";
    private String content = "哈哈";
    /**
     * Index into fontGroups; it only moves while the list is non-empty, and the list only grows,
     * so a stored index stays in range.
     */
    private int fontGroupIndex = 0;
    private List<String> fontSetList = new ArrayList<>(Arrays.asList(
            "阿里汉仪智能黑体.ttf",
            "庞门正道标题体.ttf",
            "优设标题.ttf",
            "站酷酷黑.ttf",
            "默认"));
    List<Integer> pyIndexList = new ArrayList<>(Arrays.asList(0,2,3,4,6));
    private FrameLayout wordContainer;
    private ImageView backgroundImage;
    private Button nextButton;
    private Button aniButton;
    private Button placeButton;
    private Button txButton;
    private EditText editHeight;
    private TextView testText;

    private List<String> layoutTypeList=new ArrayList<>(Arrays.asList("left","right","top"));
    private List<DrawData> drawDataList=new ArrayList<>();
    /**
     * Index into drawDataList, kept in range the same way as fontGroupIndex because drawDataList
     * is only appended to.
     */
    private int drawIndex=0;
    List<TemplateModel.Data.FontGroupDTO> fontGroups=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInsetForegroundRes(R.color.black);
        setContentView(R.layout.activity_works_debug);

        StatusBarUtils.setStatusBarDarkMode(false,this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));   //导航栏颜色
        }
        initViews();
    }



    private void initViews() {
        wordContainer = findViewById(R.id.fvWord);
        backgroundImage = findViewById(R.id.ivBackgroundWord);
        nextButton = findViewById(R.id.btNext);
        aniButton = findViewById(R.id.btAni);
        placeButton = findViewById(R.id.btPlace);
        txButton = findViewById(R.id.btTx);
        editHeight = findViewById(R.id.editHeight);
        testText=findViewById(R.id.tvTest);

        txButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CollectionUtils.isNotEmpty(fontGroups)){
                    // Wraps from the last group back to 0, otherwise steps forward; with 3 groups
                    // the taps give 1, 2, 0, 1. The first tap skips index 0, which btSet can show.
                    if(fontGroupIndex>=fontGroups.size()-1){
                        fontGroupIndex=0;
                    }else{
                        fontGroupIndex++;
                    }
                    setLayoutFromGroup(fontGroups.get(fontGroupIndex));
                    // The button label shows the id of the group now in use.
                    txButton.setText(fontGroups.get(fontGroupIndex).getFont_group_id());
                    content= TxViewFactory.resolveContent(layoutType,fontGroups.get(fontGroupIndex));
                    renderWordView();
                }
            }
        });

        placeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        aniButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CollectionUtils.isNotEmpty(drawDataList)){
                    // Same wrap-around as the font group button: with 4 draw styles the index runs
                    // 1, 2, 3, 0.
                    if(drawIndex>=drawDataList.size()-1){
                        drawIndex=0;
                    }else {
                        drawIndex++;
                    }
                    renderWordView();
                }
            }
        });
        // Re-applies the current font group without moving the index, so the group at index 0 can
        // be rendered before any cycling.
        findViewById(R.id.btSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CollectionUtils.isNotEmpty(fontGroups)){
                    setLayoutFromGroup(fontGroups.get(fontGroupIndex));
                    content= TxViewFactory.resolveContent(layoutType,fontGroups.get(fontGroupIndex));
                    renderWordView();
                }

            }
        });
        int screenWidth = ScreenUtils.getAppScreenWidth();
        // The height passed to the loader is the app screen height less 49dp, converted to pixels.
        int screenHeight = ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(49.0F);
        ImageLoader.loadImage(ServerUrls.url("/omc/202107/c9f79c836c1819738b1e822c0f0fa5bbdba3a4b8.jpg"), backgroundImage, screenWidth, screenHeight);
        // Each request is sent once here and its callback appends to its list, so the lists fill
        // only after the responses arrive.
        fetchFontGroups();
        fetchDrawData();
    }
    private void renderWordView(){
        // A new view is created on every render instead of reusing the previous one.
        TxView wordView = TxViewFactory.create(this, layoutType,true);
        if (wordView == null) {
            return;
        }

        // When the container holds more than one child, the view at index 1 is removed before the
        // new one is appended, so with a single base child each render replaces the word view from
        // the last render.
        if (wordContainer.getChildCount() > 1) {
            wordContainer.removeViewAt(1);
        }
        wordContainer.addView(wordView);
        // These three view types are centred vertically in the container, which requires the
        // FrameLayout.LayoutParams set by addView.
        if (wordView instanceof TxFontView || wordView instanceof TxTopView||wordView instanceof TxSideView) {

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) wordView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            wordView.setLayoutParams(layoutParams);
        }

        // Binding runs before sizing and render, so setTxSize and render work on the content and
        // draw data just set.
        bindWordView(wordView);
        String heightText = editHeight.getText().toString();
        int length = FreeFontUtils.getTextMaxLength(content);
        int heightValue;
        // An empty height field selects a size from the text length; combined layouts such as
        // "top_left_right" fall to the else branch and use the top table.
        if (TextUtils.isEmpty(heightText)) {
            if (TextUtils.equals(layoutType,"top")) {
               heightValue= getTopFontSize(length);
            } else if (TextUtils.equals(layoutType,"left")||TextUtils.equals(layoutType,"right") ) {
                heightValue=getLeftFontSize(length);
            } else {
                heightValue=getTopFontSize(length);
            }
        } else {
            // Typed text is used as the size directly, and text that is not a whole number makes
            // Integer.valueOf throw NumberFormatException.
            heightValue = Integer.valueOf(heightText);
        }
        wordView.setTxSize(heightValue);
        wordView.render();
    }


    private void fetchDrawData(){

        String url = ServerUrls.XuancaiUrls.getEndpoint210721Url();
        ZlRequest request = RequestFactory.create(url);
        request.setHeaders(ConfigManager.getHeaders());
        request.parse(DrawDataResult.class, new HandshakeResultParser<>()).enqueue(new ResponseCallback<DrawDataResult>() {
            @Override
            public void onSuccess(DrawDataResult result) {
                // Results are appended and nothing is cleared; onFailure does nothing, so a failed
                // request leaves the list as it was.
                if (result != null && result.getData() != null && CollectionUtils.isNotEmpty(result.getData().getParameters())) {
                    drawDataList.addAll(result.getData().getDrawData());
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private  void fetchFontGroups(){

        String url = ServerUrls.XuancaiUrls.getEndpoint210726Url();
        ZlRequest request = RequestFactory.create(url);
        request.setHeaders(ConfigManager.getHeaders());
        request.parse(DebugWorksModel.class, new HandshakeResultParser<>()).enqueue(new ResponseCallback<DebugWorksModel>() {
            @Override
            public void onSuccess(DebugWorksModel result) {
                if (result != null && result.getData() != null) {
                    // Groups are appended in response order, which sets the order the group button
                    // cycles through.
                    for (TemplateModel.Data.FontGroupDTO dto:result.getData()) {
                        fontGroups.add(dto);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }




    private void bindWordView(TxView wordView) {

        // With no draw data loaded the view is left unbound, but renderWordView still sizes and
        // renders it.
        if(CollectionUtils.isNotEmpty(drawDataList)){
            wordView.clear();
            wordView.setContent(content);
            wordView.setWordsType(buildDrawDataList(drawDataList.get(drawIndex),layoutType));
            DrawData drawData=drawDataList.get(drawIndex);
            nextButton.setText(drawData.id);
            // The height ratio is only shown in the debug text and is not applied to the view.
            testText.setText("content"+content +"\nfont_type:"+drawData.fontType+"height:"+getFontHeightRatio(drawData.fontType));
        }
    }

    private void setLayoutFromGroup(TemplateModel.Data.FontGroupDTO fontGroup) {
        // Checks run from the most sides to the fewest: all three sides give "top_left_right",
        // left and right give "left_right", then top, left and right alone. If every side is
        // empty, layoutType keeps its previous value.
        if (!TextUtils.isEmpty(fontGroup.getTop()) && !TextUtils.isEmpty(fontGroup.getLeft()) && !TextUtils.isEmpty(fontGroup.getRight())) {
            layoutType = "top_left_right";
        }else if ( !TextUtils.isEmpty(fontGroup.getLeft()) && !TextUtils.isEmpty(fontGroup.getRight())) {
            layoutType = "left_right";
        } else if (!TextUtils.isEmpty(fontGroup.getTop())) {
            layoutType = "top";
        } else if ( !TextUtils.isEmpty(fontGroup.getLeft())) {
            layoutType = "left";
        }else if (!TextUtils.isEmpty(fontGroup.getRight())) {
            layoutType = "right";
        }
    }

    private List<DrawData> buildDrawDataList(DrawData drawData,String layoutType) {
        // Gives one entry per side of the layout: three for "top_left_right" and two for
        // "left_right", with the original first and copies after it. Any key not listed returns an
        // empty list.
        List<DrawData> list = new ArrayList<>();
        Logger.log("!!!"+ JsonUtil.getGson().toJson(drawData));
        if (TextUtils.equals("top_left_right", layoutType)) {
            list.add(drawData);
            list.add(drawData.copy());
            list.add(drawData.copy());
        } else if (TextUtils.equals("left_right", layoutType) ) {
            list.add(drawData);
            list.add(drawData.copy());
        } else if (TextUtils.equals("left", layoutType)) {
            list.add(drawData);
        } else if (TextUtils.equals("right", layoutType)) {
            list.add(drawData);
        } else if (TextUtils.equals("top", layoutType)) {
            list.add(drawData);
        }
        return list;
    }

    /**
     * Text size by length for top layouts, shrinking as the text grows: length 3 gives 80 and
     * length 12 gives 20. Every length above 12 gets 18.
     */
    private int getTopFontSize(int txLength){

        if(txLength==1){
            return 140;
        }
        if(txLength==2){
            return 110;
        }
        if(txLength==3){
            return 80;
        }
        if(txLength==4){
            return 60;
        }
        if(txLength==5){
            return 50;
        }
        if(txLength==6){
            return 40;
        }
        if(txLength==7){
            return 34;
        }
        if(txLength==8){
            return 32;
        }
        if(txLength==9){
            return 28;
        }
        if(txLength==10){
            return 24;
        }
        if(txLength==11){
            return 22;
        }
        if(txLength==12){
            return 20;
        }
        if(txLength>12){
            return 18;
        }
        // Only lengths below 1 reach this line, and they get 50sp converted to pixels instead of a
        // value from the table.
        return SizeUtils.sp2px(50.0F);
    }

    /**
     * Matches by substring in a fixed order; empty or null input and names with no match both
     * return 0.5.
     */
    private float getFontHeightRatio(String fontType){
        if(TextUtils.isEmpty(fontType)){
            return 0.5f;
        }
        if(fontType.contains("庞门正道标题体")){
            return 0.5f;
        }
        if(fontType.contains("阿里汉仪智能黑体")){
            return 0.8f;
        }
        if(fontType.contains("优设标题")){
            return 0.4f;
        }
        if(fontType.contains("站酷酷黑")){
            return 0.5f;
        }
        return 0.5f;
    }

    /**
     * Same shape as getTopFontSize, but lengths 3 to 10 get larger values (3 gives 90 here against
     * 80 there) and lengths 7 and 8 share 44.
     */
    private int getLeftFontSize(int txLength){

        if(txLength==1){
            return 140;
        }
        if(txLength==2){
            return 110;
        }
        if(txLength==3){
            return 90;
        }
        if(txLength==4){
            return 70;
        }
        if(txLength==5){
            return 60;
        }
        if(txLength==6){
            return 50;
        }
        if(txLength==7){
            return 44;
        }
        if(txLength==8){
            return 44;
        }
        if(txLength==9){
            return 40;
        }
        if(txLength==10){
            return 30;
        }
        if(txLength==11){
            return 22;
        }
        if(txLength==12){
            return 20;
        }
        if(txLength>12){
            return 18;
        }
        return SizeUtils.sp2px(50.0F);
    }



}
