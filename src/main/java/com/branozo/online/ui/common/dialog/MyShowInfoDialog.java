/*
 * Shows a centred prompt dialog with a transparent background, whose message and description are
 * rendered as HTML. The vis value switches between a bottom button row and a close icon. Callers
 * set the content, button labels and listener through the constructor, then call showdialog or
 * showdialogWithoutClose. show() triggers onCreate, which inflates the layout and applies the
 * stored values in initUI. Each of the three buttons reports a fixed key (BTN_LEFT, BTN_RIGHT,
 * BTN_CANCEL) to the ShowInfoDialogListener before the dialog may be cancelled.
 */
package com.branozo.online.ui.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branozo.online.R;

/**
 * 提示框，可以自定义按钮
 */
public class MyShowInfoDialog extends Dialog implements
        android.view.View.OnClickListener {

    private Activity activity;
    private ShowInfoDialogListener listener;

    /**
     * Visibility applied to the button row. The default GONE leaves only the close icon;
     * View.VISIBLE shows the buttons and hides the close icon instead.
     */
    private int vis = View.GONE;
    private LinearLayout ll_dialog_btn;
    private TextView tv_line;
    private Button btn_dialog_left;
    private Button btn_dialog_right;
    private String strLeftBtn;
    private String strRightBtn;
    private String content = "";
    private String desc = "";
    private ImageButton imgbtn_guanbi;
    private TextView tv_desc;
    private TextView tv_dialog_content;
    private int contentGravity = Gravity.CENTER;
    /**
     * Read through isRightCancle when the right button is pressed. True lets that click cancel the
     * dialog after the listener runs; false keeps the dialog open.
     */
    private boolean rightCancle = true;

    private LinearLayout progressBarLayout;
    private TextView percentTV;
    private ProgressBar progressBar;
    private String type;

    public MyShowInfoDialog(Activity activity) {
        super(activity, R.style.ShowInfoDialog);
        this.activity = activity;
    }

    public MyShowInfoDialog(Activity activity,
                            ShowInfoDialogListener listener, int vis,
                            String content, String strLeftBtn, String strRightBtn) {
        // Delegating to the one-argument constructor applies the ShowInfoDialog style. The values
        // stored here are read only later, when onCreate runs initUI.
        this(activity);
        this.activity = activity;
        this.listener = listener;
        this.vis = vis;
        this.content = content;
        this.strLeftBtn = strLeftBtn;
        this.strRightBtn = strRightBtn;
    }

    public void showdialog() {
        // Window settings are applied before show() so the dialog appears centred, animated and
        // without the default opaque frame.
        this.getWindow().setWindowAnimations(R.style.ShowInfoDialogAnimation);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(wl);
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        show();
    }

    public void showdialogWithoutClose() {
        this.showdialog();
        // showdialog has already triggered onCreate on first display, so the close icon found by
        // initUI can be hidden after the layout's own setup.
        if (imgbtn_guanbi != null) {
            imgbtn_guanbi.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_show_info_dialog);
        initUI();
    }

    private void initUI() {
        tv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
        ll_dialog_btn = (LinearLayout) findViewById(R.id.ll_dialog_btn);
        tv_line = (TextView) findViewById(R.id.tv_line);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        btn_dialog_left = (Button) findViewById(R.id.btn_dialog_left);
        btn_dialog_right = (Button) findViewById(R.id.btn_dialog_right);
        progressBarLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        percentTV = (TextView) findViewById(R.id.percent_tv);
        btn_dialog_left.setOnClickListener(this);
        btn_dialog_right.setOnClickListener(this);
        imgbtn_guanbi = (ImageButton) findViewById(R.id.imgbtn_guanbi);
        imgbtn_guanbi.setOnClickListener(this);
        // Html.fromHtml ignores plain newlines, so each \n becomes <br> to keep the caller's line
        // breaks; "a\nb" shows on two lines.
        tv_dialog_content
                .setText(Html.fromHtml(content.replace("\n", "<br>")));
        // The description accepts ## as a line-break marker: "a##b" becomes "a\nb" and then
        // "a<br>b", giving two lines.
        String desc_b = desc.replaceAll("##", "\n")
                .replaceAll("\n", "<br>");
        tv_desc.setText(Html.fromHtml(desc_b));
        ll_dialog_btn.setVisibility(vis);
        if (vis == View.VISIBLE) {
            // An empty left label hides the left button, leaving only the right button in the row.
            if ("".equals(strLeftBtn)) {
                btn_dialog_left.setVisibility(View.GONE);
            } else {
                btn_dialog_left.setText(strLeftBtn);
            }

            btn_dialog_right.setText(strRightBtn);
            imgbtn_guanbi.setVisibility(View.GONE);
        }
        // A type of "2" forces a single right-hand button whatever the left label is.
        if (type != null && type.equals("2")) {
            btn_dialog_left.setVisibility(View.GONE);
            btn_dialog_right.setVisibility(View.VISIBLE);
        }
        // Applies the stored gravity (CENTER unless changed) now that tv_dialog_content exists.
        setContentGravity(contentGravity);
    }

    @Override
    public void onClick(View v) {
        if (btn_dialog_left == v) {//左面按钮
            if (listener != null) {
                listener.refreshUI("BTN_LEFT");
            }

        } else if (btn_dialog_right == v) {//右边的按钮
            if (listener != null) {
                listener.refreshUI("BTN_RIGHT");
            }
            // When right-button cancelling is off, the listener has already been told but the
            // dialog stays open.
            if (!isRightCancle()) {
                return;
            }
        } else if (imgbtn_guanbi == v) {//关闭按钮
            if (listener != null) {
                listener.refreshUI("BTN_CANCEL");
            }
        }
        // Every path that reaches here cancels the dialog, after the listener has seen the key for
        // the pressed button.
        cancel();
    }

    /**
     * Works only once initUI has found tv_dialog_content during onCreate; before that the field is
     * null.
     */
    public void setContentGravity(int gravity) {
        this.tv_dialog_content.setGravity(gravity);
    }

    public boolean isRightCancle() {
        return rightCancle;
    }

}
