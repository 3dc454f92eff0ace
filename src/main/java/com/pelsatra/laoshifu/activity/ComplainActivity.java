/*
 * Collects a complaint about a user: the screen shows that user's id and photo, lets the user tick
 * complaint labels and type free text, and sends both through CommentHttp. Checkbox events keep
 * commentList, the ticked label names, up to date, and each event then rebuilds commentIds from
 * the label catalogue loaded from Data. The submit click joins those ids with commas and calls
 * submitComplain. The reply is handled in onRequestSuccess, which closes the screen on success or
 * shows the server message.
 */
package com.pelsatra.laoshifu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelsatra.laoshifu.Data;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.CommentItem;
import com.pelsatra.laoshifu.http.CommentHttp;
import com.pelsatra.laoshifu.utils.UiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ComplainActivity extends BaseActivity implements CheckBox.OnCheckedChangeListener, View.OnClickListener {
    private CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7, cb8, cb9;
    private RatingBar mRatingBar;
    private ImageView civHeader;
    private Button commentBtn;
    private TextView workmanName;
    private EditText etContent;

    private CommentHttp mCommentHttp;

    private int starNum;
    private String seckillId, uploadCommentUserId, employUserPhoto;

    /**
     * Label catalogue, replaced in initView by the negative comment data; its order decides the
     * order of ids in commentIds.
     */
    private List<CommentItem> commentItems = new ArrayList<>();
    /**
     * Reused buffer for the comma-joined ids; it is emptied at the start of each submit so earlier
     * submits leave nothing behind.
     */
    private StringBuilder commentIndex = new StringBuilder();
    /**
     * Names of ticked labels, in the order they were ticked; they are matched by name against
     * commentItems.
     */
    private List<String> commentList = new ArrayList<>();
    /**
     * Ids of the ticked labels, rebuilt at the end of every checkbox event.
     */
    private List<String> commentIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);

        // The extras are read before initView because initView shows uploadCommentUserId and loads
        // employUserPhoto.
        seckillId = getIntent().getStringExtra("SeckillId");
        uploadCommentUserId = getIntent().getStringExtra("uploadCommentUserId");
        employUserPhoto = getIntent().getStringExtra("EmployUserPhoto");

        // Created before any click can reach submitComplain; onRequestSuccess later reads
        // isSuccess and getResponseMsg from this same object.
        mCommentHttp = new CommentHttp(this, this);

        initView();

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates the rating, so 3.5 stars becomes 3 and 0.5 becomes 0.
                starNum = (int) rating;
            }
        });

        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("fuck", "--------onchange------->" + commentList.toString());

                // rebuild the id list on every submit
                commentIndex.setLength(0);
                // Each id is followed by a comma, so ids 3 and 7 give "3,7,".
                for (String s : commentIds) {
                    commentIndex.append(s);
                    commentIndex.append(",");
                }

                // The choice depends on commentList, not commentIds. With nothing ticked the value
                // is the "noIndex" marker. Otherwise the trailing comma is cut, so "3,7," becomes
                // "3,7".
                String commentStr = commentList.isEmpty() ? "noIndex" : commentIndex.toString().substring(0, commentIndex.toString().length() - 1);
                String content = etContent.getText().toString();

                // With no label ticked and no typed text, the method returns before any request is
                // sent or progress is shown.
                if( commentStr.equals("noIndex") && TextUtils.isEmpty(content) ){
                    return;
                }

                mCommentHttp.submitComplain(uploadCommentUserId, commentStr, content);
                // Progress is shown after the request is issued and is hidden again in
                // onRequestSuccess, but only for request code 1.
                showProgress();
            }
        });
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        // Only code 1 hides progress and reports a result; other codes reach only the base class
        // handler.
        if( requestCode == 1 ) {
            hideProgress();
            if (mCommentHttp.isSuccess()) {
                UiUtil.showLongToast(this, "提交成功");
                finish();
            } else {
                UiUtil.showLongToast(this, mCommentHttp.getResponseMsg());
            }
        }
    }

    private void initView() {
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        // The rating bar is hidden on this screen, and the complaint request carries only the
        // label ids and the text.
        mRatingBar.setVisibility(View.GONE);
        civHeader = (ImageView) findViewById(R.id.civHeader_comment);
        commentBtn = (Button) findViewById(R.id.commentBtn);
        workmanName = (TextView) findViewById(R.id.workmanName_comment);
        // The header name shows the raw user id passed in the intent.
        workmanName.setText(uploadCommentUserId);
        etContent = (EditText) findViewById(R.id.etContent);

        // Picasso shows the placeholder until the photo loads into the header image.
        Picasso.with(getApplicationContext())
                .load(employUserPhoto)
                .placeholder(R.drawable.touxiang)
                .into(civHeader);

        cb1 = (CheckBox) findViewById(R.id.cb1_comment);
        cb2 = (CheckBox) findViewById(R.id.cb2_comment);
        cb3 = (CheckBox) findViewById(R.id.cb3_comment);
        cb4 = (CheckBox) findViewById(R.id.cb4_comment);
        cb5 = (CheckBox) findViewById(R.id.cb5_comment);
        cb6 = (CheckBox) findViewById(R.id.cb6_comment);
        cb7 = (CheckBox) findViewById(R.id.cb7_comment);
        cb8 = (CheckBox) findViewById(R.id.cb8_comment);
        cb9 = (CheckBox) findViewById(R.id.cb9_comment);

        // The catalogue must hold at least five items, because get(0) through get(4) would throw
        // IndexOutOfBoundsException otherwise. Only cb1 to cb5 get their labels here; cb6 to cb9
        // are not relabelled in this class.
        commentItems = Data.getInstance().getCommentNegativeData();
        cb1.setText(commentItems.get(0).getName());
        cb2.setText(commentItems.get(1).getName());
        cb3.setText(commentItems.get(2).getName());
        cb4.setText(commentItems.get(3).getName());
        cb5.setText(commentItems.get(4).getName());

        // All nine boxes share one listener, which tells the sender apart by reference comparison.
        cb1.setOnCheckedChangeListener(this);
        cb2.setOnCheckedChangeListener(this);
        cb3.setOnCheckedChangeListener(this);
        cb4.setOnCheckedChangeListener(this);
        cb5.setOnCheckedChangeListener(this);
        cb6.setOnCheckedChangeListener(this);
        cb7.setOnCheckedChangeListener(this);
        cb8.setOnCheckedChangeListener(this);
        cb9.setOnCheckedChangeListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("投诉");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rule for each box: unticking a box whose name is in commentList removes one occurrence
        // of that name, and any other event, including ticking, appends the name.
        if (buttonView == cb1) {
            if (!isChecked && commentList.contains(cb1.getText().toString())) {
                commentList.remove(cb1.getText().toString());
                Log.d("fuck", "-------cb1----remove---->" + commentList.toString());
            } else {
                for (CommentItem item : commentItems) {
                    if (item.getName().equals(cb1.getText().toString())) {
                        // Ids appended here are cleared by the rebuild after the last branch, so
                        // only that rebuild decides the final commentIds.
                        commentIds.add(item.getId());
                    }
                }
                commentList.add(cb1.getText().toString());
                Log.d("fuck", "-------cb1-----add--->" + commentList.toString());
            }
        }
        // The same rule repeats for cb2 to cb9. The branches are separate ifs, but only the one
        // whose box matches buttonView runs.
        if (buttonView == cb2) {
            if (!isChecked && commentList.contains(cb2.getText().toString())) {
                commentList.remove(cb2.getText().toString());
                Log.d("fuck", "-------cb2----remove---->" + commentList.toString());
            } else {
                for (CommentItem item : commentItems) {
                    if (item.getName().equals(cb2.getText().toString())) {
                        commentIds.add(item.getId());
                    }
                }
                commentList.add(cb2.getText().toString());
                Log.d("fuck", "-------cb2-----add--->" + commentList.toString());
            }
        }
        if (buttonView == cb3) {
            if (!isChecked && commentList.contains(cb3.getText().toString())) {
                commentList.remove(cb3.getText().toString());
                Log.d("fuck", "-------cb1----remove---->" + commentList.toString());
            } else {
                for (CommentItem item : commentItems) {
                    if (item.getName().equals(cb3.getText().toString())) {
                        commentIds.add(item.getId());
                    }
                }
                commentList.add(cb3.getText().toString());
                Log.d("fuck", "-------cb1-----add--->" + commentList.toString());
            }
        }
        if (buttonView == cb4) {
            if (!isChecked && commentList.contains(cb4.getText().toString())) {
                commentList.remove(cb4.getText().toString());
                Log.d("fuck", "-------cb1----remove---->" + commentList.toString());
            } else {
                for (CommentItem item : commentItems) {
                    if (item.getName().equals(cb4.getText().toString())) {
                        commentIds.add(item.getId());
                    }
                }
                commentList.add(cb4.getText().toString());
                Log.d("fuck", "-------cb1-----add--->" + commentList.toString());
            }
        }
        if (buttonView == cb5) {
            if (!isChecked && commentList.contains(cb5.getText().toString())) {
                commentList.remove(cb5.getText().toString());
                Log.d("fuck", "-------cb1----remove---->" + commentList.toString());
            } else {
                for (CommentItem item : commentItems) {
                    if (item.getName().equals(cb5.getText().toString())) {
                        commentIds.add(item.getId());
                    }
                }
                commentList.add(cb5.getText().toString());
                Log.d("fuck", "-------cb1-----add--->" + commentList.toString());
            }
        }
        if (buttonView == cb6) {
            if (!isChecked && commentList.contains(cb6.getText().toString())) {
                commentList.remove(cb6.getText().toString());
                Log.d("fuck", "-------cb1----remove---->" + commentList.toString());
            } else {
                for (CommentItem item : commentItems) {
                    if (item.getName().equals(cb6.getText().toString())) {
                        commentIds.add(item.getId());
                    }
                }
                commentList.add(cb6.getText().toString());
                Log.d("fuck", "-------cb1-----add--->" + commentList.toString());
            }
        }
        if (buttonView == cb7) {
            if (!isChecked && commentList.contains(cb7.getText().toString())) {
                commentList.remove(cb7.getText().toString());
                Log.d("fuck", "-------cb1----remove---->" + commentList.toString());
            } else {
                for (CommentItem item : commentItems) {
                    if (item.getName().equals(cb7.getText().toString())) {
                        commentIds.add(item.getId());
                    }
                }
                commentList.add(cb7.getText().toString());
                Log.d("fuck", "-------cb1-----add--->" + commentList.toString());
            }
        }
        if (buttonView == cb8) {
            if (!isChecked && commentList.contains(cb8.getText().toString())) {
                commentList.remove(cb8.getText().toString());
                Log.d("fuck", "-------cb1----remove---->" + commentList.toString());
            } else {
                for (CommentItem item : commentItems) {
                    if (item.getName().equals(cb8.getText().toString())) {
                        commentIds.add(item.getId());
                    }
                }
                commentList.add(cb8.getText().toString());
                Log.d("fuck", "-------cb1-----add--->" + commentList.toString());
            }
        }
        // Last per-box branch; after it, control falls through to the id rebuild shared by all
        // boxes.
        if (buttonView == cb9) {
            if (!isChecked && commentList.contains(cb9.getText().toString())) {
                commentList.remove(cb9.getText().toString());
                Log.d("fuck", "-------cb1----remove---->" + commentList.toString());
            } else {
                for (CommentItem item : commentItems) {
                    if (item.getName().equals(cb9.getText().toString())) {
                        commentIds.add(item.getId());
                    }
                }
                commentList.add(cb9.getText().toString());
                Log.d("fuck", "-------cb1-----add--->" + commentList.toString());
            }
        }
        // 取消勾选的标签也去掉其id
        commentIds.clear();
        // Ids follow catalogue order, not tick order, and each catalogue item adds its id at most
        // once. For example, items (3,A), (7,B) and (9,C) with commentList [C, A, A] give
        // commentIds [3, 9].
        for (CommentItem item : commentItems) {
            if (commentList.contains(item.getName())) {
                commentIds.add(item.getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
