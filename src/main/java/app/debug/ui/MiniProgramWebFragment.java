/*
 * Adapts the shared web fragment to the mini program page: it builds the toolbar from its own
 * layout, ties the close-button toggles to the back button, and turns a close request into the
 * host activity's menu dialog.
 */
package app.debug.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.activitys.MinProgramWebActivity;
import com.dradera.app.fragments.WebFragment;

public class MiniProgramWebFragment extends WebFragment {

    /**
     * Only toolbar.backButton changes visibility; the other toolbar views keep theirs, and
     * showCloseButton below undoes it.
     */
    @Override
    public void hideCloseButton()
    {
        toolbar.backButton.setVisibility(View.GONE);
    }

    @Override
    public ToolbarHolder createToolbar(LayoutInflater inflater, ViewGroup parent)
    {
        View root = inflater.inflate(R.layout.toolbar_web_min_program, parent, false);
        ToolbarHolder holder = new ToolbarHolder();
        holder.root = root;
        holder.titleText = root.findViewById(R.id.tv_title);
        holder.backButton = root.findViewById(R.id.iv_back);
        holder.closeButton = root.findViewById(R.id.iv_close);
        holder.progressBar = root.findViewById(R.id.progressBar);
        holder.moreButton = root.findViewById(R.id.iv_more);
        return holder;
    }

    @Override
    public void showCloseButton()
    {
        toolbar.backButton.setVisibility(View.VISIBLE);
    }

    /**
     * The cast assumes a MinProgramWebActivity host and a non-null getActivity().
     */
    @Override
    public void closePage()
    {
        ((MinProgramWebActivity)getActivity()).showMenuDialog();
    }


}
