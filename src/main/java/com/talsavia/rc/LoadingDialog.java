/*
 * Wraps a fullscreen Dialog that shows a title and a content text and that neither the back key
 * nor an outside touch can close. The constructor builds the dialog and inflates its views
 * straight away, so setTexts, show and dismiss can be called right after construction. Show and
 * dismiss both check the dialog's state first, so calling either one twice does nothing extra.
 */
package com.talsavia.rc;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavia.rc.util.AppUtils;

public class LoadingDialog {
    private Activity activity;
    private Dialog dialog;
    private TextView contentText;
    private TextView titleText;

    public LoadingDialog(Activity activity, int themeResId) {
        this.activity = activity;
        this.dialog = new Dialog(activity, themeResId);
        // Setting FLAG_FULLSCREEN as both value and mask hides the status bar while the dialog shows.
        this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnKeyListener(new DialogKeyListener(this));
        initViews();
    }

    public void initViews() {
        View inflateView = AppUtils.inflateView(R.layout.open_game_dlg);
        // MATCH_PARENT for both width and height, so the layout fills the dialog window.
        this.dialog.setContentView(inflateView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Calling initViews again inflates a fresh layout and repoints both text fields to it, so
        // text set earlier by setTexts is lost.
        this.titleText = (TextView) inflateView.findViewById(R.id.tv_conn_text);
        this.contentText = (TextView) inflateView.findViewById(R.id.tv_conn_content);
    }

    public void setTexts(String title, String content) {
        this.contentText.setText(content);
        this.titleText.setText(title);
    }

    public Activity getActivity() {
        return activity;
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void show() {
        // Showing is skipped while the activity is finishing, so no window is added for an
        // activity that is going away, and it is also skipped when the dialog is already visible.
        if (this.dialog != null && this.activity != null && !this.activity.isFinishing() && !this.dialog.isShowing()) {
            this.dialog.show();
        }
    }
}
