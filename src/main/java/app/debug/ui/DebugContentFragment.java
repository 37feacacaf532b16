/*
 * Debug page that shows one string in a single TextView. The text travels in the fragment
 * arguments under the key "content". It is read back in onCreate and written to the view in
 * onViewCreated.
 */
package app.debug.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.album.xuancai.R;

public class DebugContentFragment extends BaseDialogFragment {
    public String contentText;

    public static DebugContentFragment newInstance(String text) {
        // Use this factory rather than the bare constructor: onCreate reads getArguments() without
        // a null check, so a fragment built without arguments fails there.
        DebugContentFragment fragment = new DebugContentFragment();

        Bundle bundle = new Bundle();
        // Putting the text in the arguments, not a field, lets it survive when the framework
        // recreates the fragment, since arguments are restored with it.
        bundle.putString("content", text);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null text is allowed; the TextView then shows empty.
        contentText = getArguments().getString("content");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_debug_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_content)).setText(contentText);
    }
}
