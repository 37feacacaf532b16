/*
 * Shows ConfigManager's Omc parameter map as a key-sorted, searchable list of key/value pairs,
 * reusing the menu list layout. initViews builds pairList once with buildPairs and gives it to
 * OmcParamsAdapter. A text watcher then swaps in filtered sublists of that snapshot. Tapping a row
 * opens the detail screen with the key as title and the value as body.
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
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.album.xuancai.R;

import app.base.BaseActivity;
import app.gallery.ClickableAdapter;
import app.core.main.gallery.OmcParamsAdapter;
import app.manager.ConfigManager;
import app.core.shared.common.KeyboardUtils;
import common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OmcParamsListActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public ImageView backButton;
    public OmcParamsAdapter adapter;
    public EditText searchInput;
    /**
     * Sorted snapshot built once. Filtering reads it, and clearing the search hands it back to the
     * adapter.
     */
    public List<Pair<String, String>> pairList;
    public static void start(Context context) {
        Intent intent = new Intent(context, OmcParamsListActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the menu list layout, so it relies on the same iv_back, recyclerView and
        // et_search ids.
        setContentView(R.layout.activity_menu_list);
        initViews();
    }
    /**
     * Copies each map entry into a Pair and sorts by key. A null or empty map yields an empty
     * list, not null.
     */
    public final List<Pair<String, String>> buildPairs() {
        List<Pair<String, String>> res = new ArrayList<>();
        Map<String, String> omcParams = ConfigManager.getOmcParams();
        if (omcParams != null && !omcParams.isEmpty()) {
            String key;
            String value;
            Set<Map.Entry<String, String>> entrySet = omcParams.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                key = entry.getKey();
                value = entry.getValue();
                res.add(new Pair<>(key, value));
            }
            // Key order comes from String.compareTo, which is case-sensitive: "Zeta" sorts before
            // "alpha".
            Collections.sort(res, new Comparator<Pair<String, String>>() {
                public int compare(Pair<String, String> lhs, Pair<String, String> rhs) {
                    return lhs.first.compareTo(rhs.first);
                }
            });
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
                OmcParamsListActivity.this.finish();
            }
        });
        // Must run before the adapter and the text watcher are set up, because both read pairList.
        pairList = buildPairs();
        adapter = new OmcParamsAdapter(pairList);
        adapter.setListener(new ClickableAdapter.OnItemClickListener<Pair<String, String>>() {
            public void onItemClick(RecyclerView.ViewHolder holder, Pair<String, String> item, View view) {
                // The raw value string becomes the detail body without any formatting.
                startActivity(DebugDetailActivity.createTitledIntent(OmcParamsListActivity.this, item.first, item.second));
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
                // Empty text skips filtering and hands back the full snapshot.
                if (TextUtils.isEmpty(searchInput.getText())) {
                    adapter.setItems(pairList);
                    return;
                }
                // With an empty snapshot nothing is filtered and the adapter keeps the items it
                // already has.
                if (CollectionUtils.isNotEmpty(pairList)) {
                    List<Pair<String, String>> res = new ArrayList<>();
                    for (Pair<String, String> pair : pairList) {
                        // Case-insensitive substring match on the key, and null or empty keys
                        // never match. For example, "url" keeps "ApiUrl" and "url_base" but drops
                        // "timeout".
                        if (!TextUtils.isEmpty(pair.first) && pair.first.toLowerCase().contains(
                                (searchInput.getText().toString().toLowerCase()))) {
                            res.add(pair);
                        }
                    }
                    adapter.setItems(res);
                }
            }

            // Filtering happens only in afterTextChanged, once the edit is applied. These two
            // callbacks are left empty.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
}
