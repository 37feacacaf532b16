/*
 * Lists the groups of the shared menu data as a searchable list, and tapping a group opens a
 * detail screen showing its models as JSON. initViews builds menuList once through buildMenuGroups
 * and hands it to MenuListAdapter. The text watcher then filters that same snapshot by key. Menu
 * data changed in MenuDataManager after the screen opens is therefore not shown until the activity
 * is started again.
 */
package com.dradera.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.album.xuancai.R;
import com.dradera.menu.model.NewMenuDataModel;
import com.dradera.menu.model.NewMenuModel;

import app.base.BaseActivity;
import app.gallery.ClickableAdapter;
import app.gallery.MenuListAdapter;
import app.core.main.config.MenuDataManager;
import app.core.shared.common.KeyboardUtils;
import common.util.CollectionUtils;
import common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuListActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public ImageView backButton;
    public MenuListAdapter adapter;
    public EditText searchInput;
    /**
     * Sorted snapshot built once in initViews. Search results are new lists derived from it, and
     * clearing the search hands this list back to the adapter.
     */
    public List<MenuGroup> menuList;
    /**
     * Launcher that needs no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MenuListActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);
        initViews();
    }
    /**
     * Turns each map entry of the menu data into a MenuGroup and sorts the result by key. When the
     * data or its map is missing it returns an empty list, never null, so the adapter and the
     * filter can use the result directly.
     */
    public final List<MenuGroup> buildMenuGroups() {
        List<MenuGroup> res = new ArrayList<>();
        NewMenuDataModel menuDataModel = MenuDataManager.getInstance().getMenuData();
        if (menuDataModel != null && menuDataModel.menus != null) {
            String key;
            ArrayList<NewMenuModel> values;
            Set<Map.Entry<String, ArrayList<NewMenuModel>>> entrySet = menuDataModel.menus.entrySet();
            for (Map.Entry<String, ArrayList<NewMenuModel>> entry : entrySet) {
                key = entry.getKey();
                values = entry.getValue();
                res.add(new MenuGroup(key, values));
            }
            // Sorts with MenuGroup.compareTo, which is case-sensitive String order: "Banner" comes
            // before "about" because uppercase letters have lower code points.
            Collections.sort(res);
        }
        return res;
    }

    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        searchInput = (EditText) findViewById(R.id.et_search);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuListActivity.this.finish();
            }
        });
        // Must run before the adapter and the text watcher are set up, because both read menuList.
        menuList = buildMenuGroups();
        adapter = new MenuListAdapter(menuList);
        adapter.setListener(new ClickableAdapter.OnItemClickListener<MenuGroup>() {
            public void onItemClick(RecyclerView.ViewHolder holder, MenuGroup item, View view) {
                // Null models give an empty detail body. Otherwise the whole model list is
                // serialized with the shared Gson, so the detail screen shows raw JSON under the
                // group key as title.
                ArrayList<NewMenuModel> models = item.models;
                StringBuilder sb = new StringBuilder();
                if (models != null) {
                    String jsonStr = JsonUtil.getGson().toJson(models);
                    sb.append(jsonStr);
                }
                startActivity(DebugDetailActivity.createTitledIntent(MenuListActivity.this,
                        item.key, sb.toString()));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        KeyboardUtils.prepare(searchInput);
        searchInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!searchInput.isFocusable()) {
                    KeyboardUtils.showKeyboard(searchInput);
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Empty text skips filtering and hands back the full snapshot, so every group
                // reappears.
                if (TextUtils.isEmpty(searchInput.getText())) {
                    adapter.setItems(menuList);
                    return;
                }
                // With an empty snapshot nothing is filtered and the adapter keeps the items it
                // already has.
                if (CollectionUtils.isNotEmpty(menuList)) {
                    List<MenuGroup> res = new ArrayList<>();
                    for (MenuGroup pair : menuList) {
                        // Case-insensitive substring match on the key, and null or empty keys
                        // never match. For example, typing "HOME" keeps "homeTab" and drops
                        // "profile".
                        if (!TextUtils.isEmpty(pair.key)
                                && pair.key.toLowerCase().contains(
                                (searchInput.getText().toString().toLowerCase()))) {
                            res.add(pair);
                        }
                    }
                    adapter.setItems(res);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {

            }
        });
    }
    /**
     * Pairs a menu key with its models. Ordering goes through getSortKey on both sides, which
     * returns the key itself.
     */
    public static class MenuGroup implements Comparable<MenuGroup> {
        public String key;
        public ArrayList<NewMenuModel> models;

        public MenuGroup(String key, ArrayList<NewMenuModel> models) {
            this.key = key;
            this.models = models;
        }

        @Override
        public int compareTo(MenuGroup another) {
            return getSortKey().compareTo(another.getSortKey());
        }
        public String getSortKey() {
            return key;
        }
    }
}
