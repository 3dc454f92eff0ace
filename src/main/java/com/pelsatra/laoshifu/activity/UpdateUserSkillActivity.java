/*
 * Edits the user's skills, up to two. The current comma-separated skill ids are looked up in Data
 * and shown as removable item views. The picker dialog adds from Data's category list. Save joins
 * the ids with StringUtil.getCommaStr, sends them, and on success writes that string onto the
 * in-memory user. addSkill and each item's click handler keep skillIds and skillLayout's children
 * in step.
 */
package com.pelsatra.laoshifu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.WorkerCategory;
import com.pelsatra.laoshifu.http.UpdateUserSkillHttp;
import com.pelsatra.laoshifu.utils.StringUtil;
import com.pelsatra.laoshifu.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改技能,最多2个
 */
public class UpdateUserSkillActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout skillLayout;
    /**
     * Selected ids in the order they were added, never more than 2 and without duplicates.
     */
    private List<String> skillIds = new ArrayList<>();
    private UpdateUserSkillHttp http;
    /**
     * The string that was sent, kept until the reply so the local user gets exactly that value.
     */
    private String mSkill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_skill);
        skillLayout = (LinearLayout) findViewById(R.id.skillLayout);
        findViewById(R.id.tvUpdatePlus).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        http = new UpdateUserSkillHttp(this, this);
        String userSkill = AppHolder.getInstance().getUser().getUserSkill();
        if (!TextUtils.isEmpty(userSkill)) {
            // Example: "3,7" gives ids "3" and "7"; ids that Data does not know are skipped.
            for (String id : userSkill.split(",")) {
                WorkerCategory category = Data.getInstance().getWorkerCategoryById(id);
                if (category != null) {
                    addSkill(category);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("我的技能");
    }

    private void addSkill(final WorkerCategory category) {
        // A duplicate is ignored without a message.
        if (skillIds.contains(category.getId())) {
            return;
        }
        // A third skill is refused with a toast; removing an item frees a slot.
        if (skillIds.size() >= 2) {
            UiUtil.showLongToast(this, "技能最多可添加2个");
            return;
        }
        final View v = getLayoutInflater().inflate(R.layout.skill_item, skillLayout, false);
        ((TextView) v.findViewById(R.id.tvItem)).setText(category.getWorkerName());
        // Tapping an item removes both its view and its id, keeping the two in step.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skillLayout.removeView(v);
                skillIds.remove(category.getId());
            }
        });
        skillLayout.addView(v);
        skillIds.add(category.getId());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvUpdatePlus) {
            // which indexes this category list, so getWorkerNames must return names in the same
            // order.
            final List<WorkerCategory> categories = Data.getInstance().getWorkerCategories();
            new AlertDialog.Builder(this).setTitle("请选择技能")
                    .setItems(Data.getInstance().getWorkerNames(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            addSkill(categories.get(which));
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
        if (v.getId() == R.id.btnSave) {
            // An empty selection is refused and the layout is shaken instead of sending a request.
            if (skillIds.isEmpty()) {
                UiUtil.showLongToast(this, "请选择您的技能");
                UiUtil.shakeInputView(skillLayout);
                return;
            }
            // Joined into the one string that is both sent and later stored on the user.
            mSkill = StringUtil.getCommaStr(skillIds);
            http.requestUpdate(AppHolder.getInstance().getUser().getUserId(), mSkill);
            showProgress();
        }
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        hideProgress();
        UiUtil.showLongToast(this, http.getResponseMsg());
        // The server message is shown either way; the local user changes only on success.
        if (http.isSuccess()) {
            AppHolder.getInstance().getUser().setUserSkill(mSkill);
            finish();
        }
    }
}
