package com.pelsatra.laoshifu.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.pelsatra.laoshifu.AppHolder;
import com.pelsatra.laoshifu.R;
import com.pelsatra.laoshifu.base.BaseActivity;
import com.pelsatra.laoshifu.bean.Task;
import com.pelsatra.laoshifu.http.TaskHttp;
import com.pelsatra.laoshifu.manager.TaskManager;
import com.pelsatra.laoshifu.utils.DateUtil;
import com.pelsatra.laoshifu.utils.LoginUtil;
import com.pelsatra.laoshifu.utils.UiUtil;
import com.pelsatra.laoshifu.views.NoScrollGridView;
import com.squareup.picasso.Picasso;

/**
 * Shows one task offered for grabbing. The user can grab it, skip to the next task that has not
 * been ignored, or have its address and description read aloud.
 */
public class TaskDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout taskLayout;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvDate;
    private TextView tvTitle;
    private TextView tvIntro;
    private Button btnGrab;
    private Button btnIgnore;
    private NoScrollGridView UserPicsGridView;
    private ImageView btnTTS;
    private TaskHttp http;
    private Task currentTask;
    public static final int MAX_NUM = 9;
    /**
     * Replaced in onCreate by the task's own image list, so this initial size does not limit
     * anything.
     */
    private String[] ordersPicsStr = new String[MAX_NUM];
    private String from;
    public static final String FROM_NEW = "new";
    public static final String SAVEPATH = Environment
            .getExternalStorageDirectory().getPath()
            + "/picture";
    private String voicer = "xiaoyan";
    // 音效管理器
    private AudioManager mAudioManager;
    // 语音合成对象
    private SpeechSynthesizer mTts;
    private Ringtone ringtone;

    private YoYo.YoYoString rope;

    @Override
    public void onRequestSuccess(int code) {
        super.onRequestSuccess(code);
        // Only code 0 is handled here. The result goes to the tasking screen and closes this one
        // only when seckill data exists and is exposed; otherwise the user is told they were too
        // late.
        if (code == 0) {
            hideProgress();
            if (http.getSeckillData() != null
                    && http.getSeckillData().isExposed()) {
                Intent intent = new Intent(this, TaskingActivity.class);
                intent.putExtra("seckill", http.getSeckillData());
                intent.putExtra("task", currentTask);
                startActivity(intent);
                finish();
            } else {
                UiUtil.showLongToast(this, getString(R.string.seckill_late));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_work);
        currentTask = (Task) getIntent().getSerializableExtra("task");
        from = getIntent().getStringExtra("from");
        // String.split on an empty string returns one empty element, which would give the grid a
        // cell with an empty image path. An empty list is therefore turned into a zero-length
        // array.
        ordersPicsStr = currentTask.getSeckillImgList().isEmpty() ? new String[0] : currentTask.getSeckillImgList().split(",");

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
        mTts.setParameter(SpeechConstant.SPEED, "50");
        mTts.setParameter(SpeechConstant.VOLUME, "80");
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, SAVEPATH);
        // The views must exist before changeTask fills them, so initView has to run first.
        initView();
        changeTask(currentTask);
        http = new TaskHttp(this, this);

        // The ringtone plays only when the screen was opened with "from" set to FROM_NEW.
        if (from != null && FROM_NEW.equals(from)) {
            Uri notification = Uri.parse("android.resource://"
                    + getPackageName() + "/" + R.raw.laoshi);
            ringtone = RingtoneManager.getRingtone(getApplicationContext(),
                    notification);
            ringtone.play();
        }
    }

    private void initView() {
        taskLayout = (LinearLayout) findViewById(R.id.task_layout);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        tvName = (TextView) findViewById(R.id.tvName);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvIntro = (TextView) findViewById(R.id.tvIntro);
        btnGrab = (Button) findViewById(R.id.btnGrab);
        btnIgnore = (Button) findViewById(R.id.btnIgnore);

        UserPicsGridView = (NoScrollGridView) findViewById(R.id.gridview_user_pictures_grab);
        MyAdapter myAdapter = new MyAdapter(TaskDetailActivity.this,
                ordersPicsStr);
        UserPicsGridView.setAdapter(myAdapter);

        btnGrab.setOnClickListener(this);
        btnIgnore.setOnClickListener(this);
        btnTTS = (ImageView) findViewById(R.id.iv_TTS);
        btnTTS.setOnClickListener(this);
    }

    private void changeTask(Task task) {
        // The grab button is hidden only when a user is logged in and the task's employer id
        // equals that user's phone, so users cannot grab their own task.
        if (LoginUtil.checkLogin()
                && task.getEmployerUserId().equals(
                        AppHolder.getInstance().getUser().getUserPhone())) {
            btnGrab.setVisibility(View.GONE);
        } else {
            btnGrab.setVisibility(View.VISIBLE);
        }
        currentTask = task;
        ivHeader.setImageResource(R.drawable.touxiang_2);
        tvTitle.setText(task.getName());
        StringBuilder buff = new StringBuilder(task.getEmployerUserId());
        if (task.getEmployerUserId().length() > 8) {
            // Numbers longer than 8 characters have characters 3 to 6 masked. For example,
            // "13812345678" is shown as "138****5678". Eight characters or fewer are shown in
            // full.
            buff.replace(3, 7, "****");
        }
        tvName.setText(buff.toString());
        tvAddress.setText(task.getSeckillLocation());
        tvDate.setText(DateUtil.getDateToString(task.getCreateTime()));
        tvIntro.setText(task.getSeckillDesc());

        // Splits the same way as in onCreate, so a task with no images shows an empty grid.
        String[] photos = task.getSeckillImgList().isEmpty() ? new String[0] : task.getSeckillImgList().split(",");
        MyAdapter myAdapter = new MyAdapter(TaskDetailActivity.this, photos);
        UserPicsGridView.setAdapter(myAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeaderTitle("有新任务");

    }

    @Override
    public void onClick(View v) {
        if (v == btnGrab) {
            if (LoginUtil.checkLogin(this)) {
                // While the user is marked as working, no grab request is sent. The dialog offers
                // the settings screen so the status can be changed.
                if (AppHolder.getInstance().isWorking()) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(
                                    "您当前的工作状态为“工作中”，可能有未完成的任务。如果您确定当前没有未完成的任务，请在设置中更改您的工作状态，以便继续接受新任务")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent i = new Intent(TaskDetailActivity.this, UserSettingActivity.class);
                                    startActivity(i);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();

                } else {
                    // The reply arrives in onRequestSuccess, which hides this progress indicator.
                    http.getOrderUrl(currentTask.getSeckillId());
                    showProgress();
                }

            }
        }
        if (v == btnIgnore) {
            // The current task goes into the ignore list before the search, so the loop below can
            // never pick it again.
            TaskManager.getInstance().addToIgnoreTasks(currentTask);
            boolean isAllIgnore = true;
            // Shows the first task in TaskManager's list whose seckillId is not in the ignore
            // list. If every task is ignored, the current task stays on screen and only the toast
            // appears.
            for (int i = 0; i < TaskManager.getInstance().getTasks().size(); i++) {
                Task task = TaskManager.getInstance().getTasks().get(i);
                boolean isContain = false;
                for (int j = 0; j < TaskManager.getInstance().getIgnoreTasks()
                        .size(); j++) {
                    Task ignoreTask = TaskManager.getInstance()
                            .getIgnoreTasks().get(j);
                    if (task.getSeckillId().equals(ignoreTask.getSeckillId())) {
                        isContain = true;
                    }
                }
                if (!isContain) {
                    changeTask(task);
                    isAllIgnore = false;
                    break;
                }
            }
            if (isAllIgnore) {
                UiUtil.showLongToast(this, "没有新任务啦亲，请稍后再试吧！");
            }
        }
        if (v == btnTTS) {

            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.d("fucck", "max : " + max + " current : " + currentVolume);
            // Speech is refused when the music volume is at or below 30% of the maximum. For
            // example, with a maximum of 15, a volume of 4 or lower shows the toast and nothing is
            // spoken.
            if (currentVolume <= max * 0.3) {// 当音量过低时，提示用户调大音量
                UiUtil.showShortToast(this, "音量过小，请调大音量");
                Log.d("fucck", "max : " + max * 0.1 + " current : " + currentVolume);
                return;
            }
            // 朗读任务地址和内容，中间用停顿符隔开
            String msg1 = "任务地址、、" + currentTask.getSeckillLocation();
            String msg2 = "任务内容、、" + currentTask.getSeckillDesc();
            String msgStr = msg1 + "、、、、、" + msg2;
            mTts.startSpeaking(msgStr, mSynListener);

        }

    }

    @Override
    protected void onDestroy() {
        // Speech is stopped before the synthesizer is destroyed, so playback ends with the screen.
        mTts.stopSpeaking();
        // 退出时释放连接
        mTts.destroy();
        super.onDestroy();
    }

    /**
     * All callbacks are empty, so speech runs without any progress or error handling here.
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {

        public void onCompleted(SpeechError error) {

        }

        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

        }

        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {

        }

        @Override
        public void onSpeakResumed() {

        }
    };

    /**
     * Grid adapter over image URLs. Each cell loads its URL with Picasso and opens
     * PhotoViewActivity when tapped.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private String[] photoList;
        private Context context;

        public MyAdapter(Context context, String[] photoList) {
            super();
            this.context = context;
            this.photoList = photoList;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            // The grid shows at most MAX_NUM images. For example, 12 URLs show only the first 9.
            return photoList.length <= MAX_NUM ? photoList.length : MAX_NUM;
        }

        @Override
        public Object getItem(int position) {

            // Returns no item; the grid is driven only by getCount and getView.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Views are inflated only when none is recycled. The holder saves a findViewById on
            // reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(
                        R.layout.gridview_item_task_detail, null);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.image_gridview_task_detail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Picasso.with(TaskDetailActivity.this).load(photoList[position])
                    .into(viewHolder.imageView);

            // The listener is set again on every call because recycled views would otherwise open
            // the image of their earlier position.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(TaskDetailActivity.this,
                            PhotoViewActivity.class);
                    i.putExtra("image_url", photoList[position]);
                    startActivity(i);
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        private ImageView imageView;
    }
}
