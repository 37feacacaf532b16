/*
 * WebFragment subclass that supplies its own toolbar, inflated from toolbar_web_tab with a title
 * text and a progress bar, and that sets openExternal to true once the base onCreate has run.
 */
package app.debug.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.fragments.WebFragment;

public class WebTabFragment extends WebFragment {

    @Override
    public ToolbarHolder createToolbar(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the view is not added to container here.
        View root = inflater.inflate(R.layout.toolbar_web_tab, container, false);
        ToolbarHolder holder = new ToolbarHolder();
        holder.root = root;
        holder.titleText = root.findViewById(R.id.tv_title);
        holder.progressBar = root.findViewById(R.id.progressBar);
        return holder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openExternal = true;
    }
}
