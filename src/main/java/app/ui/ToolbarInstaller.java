package app.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import it.belrerex.simpleraytracer.R;

public class ToolbarInstaller {

    public final AppCompatActivity activity;


    public ToolbarInstaller(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setContentWithToolbar(int layoutResId) {
        // Normale setContentView()
        activity.setContentView(layoutResId);

        // This lookup must come after setContentView, because the toolbar view exists only once
        // the layout is inflated.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Install the toolbar as the support action bar of the activity's delegate. An action bar
        // supplied by the window decor is refused with an IllegalStateException; a layout without
        // R.id.toolbar leaves no bar.
        activity.setSupportActionBar(toolbar);
    }
}
