/*
 * Base activity that installs a custom action bar: onCreate inflates the layout named by
 * actionbar_resource_id, hides the platform title and home views, and sets the inflated view as
 * the custom view. With the default layout it also looks up the home, tell, back, done, title,
 * subtitle and add views and wires home, tell and back to one click listener that opens the home
 * screen, shows a call dialog, or runs onBackPressed. The setter methods change title, subtitle
 * and icon state and do nothing when their view was never found, e.g. when no action bar is
 * available.
 */
package com.branozo.online.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.ui.MainHomeActivity;
import com.branozo.online.ui.common.dialog.MyShowInfoDialog;
import com.branozo.online.ui.common.dialog.ShowInfoDialogListener;

public class BaseActionBarActivity extends Activity {

    protected ActionBar mActionBar;
    protected ImageView backIcon, homeIcon, tellIcon, addIcon;
    protected TextView mActionBarTitle;
    protected TextView view_subtitle;
    protected View actionBarView;
    private String phoneNumber = "4000000000";

    protected TextView tv_done;
    private final int DEFAULT_ACTIONBAR_RESOURCE_ID = R.layout.dx_actionbar_default_layout;
    /**
     * Starts equal to the default id; child views are looked up only while the two stay equal.
     */
    private int actionbar_resource_id = DEFAULT_ACTIONBAR_RESOURCE_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initDefaultActionbar();

    }

    private void initDefaultActionbar() {
        try {
            // Inflated with no parent because the view is attached below with explicit layout
            // params; a failure here or in getActionBar is swallowed and leaves mActionBar null,
            // which skips all setup.
            actionBarView = this.getLayoutInflater().inflate(actionbar_resource_id, null);
            mActionBar = this.getActionBar();
        } catch (Exception e) {
        }
        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
            //set actionbar view
            if (actionbar_resource_id == DEFAULT_ACTIONBAR_RESOURCE_ID) {
                // These ids belong to the default layout, so they are looked up only when that
                // layout is in use.
                homeIcon = (ImageView) actionBarView.findViewById(R.id.icon_action_bar_home);
                tellIcon = (ImageView) actionBarView.findViewById(R.id.icon_action_bar_tell);
                backIcon = (ImageView) actionBarView.findViewById(R.id.icon_action_bar_back);
                tv_done = (TextView) actionBarView.findViewById(R.id.tv_done);
                mActionBarTitle = (TextView) actionBarView.findViewById(R.id.txt_action_bar_title);
                view_subtitle = (TextView) actionBarView.findViewById(R.id.view_subtitle);
                addIcon = (ImageView) actionBarView.findViewById(R.id.icon_action_bar_add);
                homeIcon.setOnClickListener(listener);
                tellIcon.setOnClickListener(listener);
                backIcon.setOnClickListener(listener);

            }
            // The custom view fills the bar's width and wraps its content height.
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            mActionBar.setCustomView(actionBarView, params);
        }
    }

    /**
     * 跳转到主页面
     */
    public void homePageShow() {
        Intent homeIntent = new Intent(BaseActionBarActivity.this, MainHomeActivity.class);
        this.startActivity(homeIntent);
    }

    public void setActionBarTitle(String title) {
        // A null or empty title leaves the current text unchanged.
        if (mActionBarTitle != null && !TextUtils.isEmpty(title)) {
            // Everything from the first "(" onward is dropped, e.g. "Shanghai(Pudong)" shows as
            // "Shanghai".
            if (title.contains("(")) {
                int index = title.indexOf("(");
                title = title.substring(0, index);
            }
            mActionBarTitle.setText(title);
        }
    }

    public void setActionbarSubTitle(String title, int isShow) {
        if (view_subtitle != null && !TextUtils.isEmpty(title)) {
            view_subtitle.setText(title);
            // isShow goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or
            // GONE, not a flag.
            view_subtitle.setVisibility(isShow);
        }
    }

    public void setActionBarHomeImageView(boolean isShow, int resource_id) {
        // The icon is shown only when isShow is true and the resource id is positive; every other
        // case hides it with GONE.
        if (homeIcon != null && resource_id > 0 && isShow) {
            homeIcon.setVisibility(View.VISIBLE);
            homeIcon.setImageResource(resource_id);
        } else if (homeIcon != null) {
            homeIcon.setVisibility(View.GONE);
        }
    }

    public void setActionBarTellImageView(boolean isShow, int resource_id) {
        // Same rule as the home icon: visible only with isShow true and a positive resource id,
        // otherwise GONE.
        if (tellIcon != null && resource_id > 0 && isShow) {
            tellIcon.setVisibility(View.VISIBLE);
            tellIcon.setImageResource(resource_id);
        } else if (tellIcon != null) {
            tellIcon.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all three icons and dispatches on the clicked view's id.
            if (v.getId() == R.id.icon_action_bar_home) {
                homePageShow();
            } else if (v.getId() == R.id.icon_action_bar_tell) {
                setCall();
            } else if (v.getId() == R.id.icon_action_bar_back) {
                BaseActionBarActivity.this.onBackPressed();
            }
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * 拨打客服电话
     */
    public void setCall() {
        // The dialog's left button fires ACTION_VIEW on a tel: URI, which opens the dialer with
        // the number rather than placing the call; the right button does nothing.
        MyShowInfoDialog dialog = new MyShowInfoDialog(this, new ShowInfoDialogListener() {
            @Override
            public void refreshUI(String sType) {
                if (sType.equals("BTN_LEFT")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000001"));
                    startActivity(intent);
                } else if (sType.equals("BTN_RIGHT")) {
                }
            }
        }, View.VISIBLE, getResources().getString(R.string.dx_company_tel) + "<br/>(4000000001)", getResources().getString(R.string.dx_call), getResources().getString(R.string.dx_cancel));
        dialog.showdialogWithoutClose();
    }
}
