/*
 * Lets a user enter a live room's title, cover image and start time, then either creates a new
 * room or updates an existing one and, if asked, goes straight on to camera pushing. onCreate
 * reads the mode, the room bean, uid and anchor details from the launching Intent, fills the form
 * from the bean, and wires every click handler. The cover picker returns a path into cover_path
 * through onActivityResult, and the date and time pickers write a checked start time into mTvDate.
 * Each submit handler shows loadingDialog and then calls a multipart request when cover_path is
 * set, or a plain one when it is not. Every request runs on the io scheduler, is observed on the
 * main thread and treats status 2000 as success; create then finishes, while edit goes through
 * startlive.
 */
package com.beldaria.ymylive.lvb.myliveroom;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.liteav.demo.lvb.R;
import com.beldaria.httplib.Bean.LiveRoomEntity;
import com.beldaria.httplib.RequestApi;
import com.beldaria.httplib.RequestService;
import com.beldaria.httplib.utils.StringUtils;
import com.beldaria.ymylive.lvb.camerapush.CameraPusherActivity;
import com.beldaria.ymylive.lvb.myliveroom.bean.LiveRoomBean;
import com.beldaria.ymylive.lvb.utils.DateUtils;
import com.beldaria.ymylive.lvb.utils.Glideloader;
import com.beldaria.ymylive.lvb.widget.LoadingDialog;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageLoader;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One screen serves two modes, chosen by the "livemode" extra. EDIT_MODE shows the edit and start
 * buttons plus the goods row. Any other value, including the default 0, shows the create button.
 */
public class PublishLiveRoomActivity extends BaseActivity {
    /**
     * Holds 0x00000101, which is 257. onActivityResult tests for a cover result with the literal
     * 1002 and never compares against this field.
     */
    private int REQUEST_SELECT_IMAGES_CODE = 0x00000101;
    private Context mContext;
    /**
     * Set once from the "livemode" extra. Only EDIT_MODE gets special handling; every other value
     * is treated as create mode.
     */
    private int mMode;
    public static final int CREATE_MODE = 0x00000001;
    public static final int EDIT_MODE = 0x00000002;
    private RelativeLayout rl_create_live; //创建直播间
    private RelativeLayout mRlBack;//返回
    private EditText mLiveRoomTitle;//直播间名称
    private ImageView mIvLiveCover;//直播间封面
    private ImageView mIvDate;//直播开始日期
    private TextView mTvDate;//直播开始日期
    private RelativeLayout mRltolive;
    /**
     * Read from the "live_id" extra near the end of onCreate. The request methods take the room id
     * from mLiveRoombean instead.
     */
    private int live_id;
    /**
     * Comes from the "uid" extra, defaulting to 0. It is sent as the user id in every create and
     * edit request and passed on to the goods and pusher screens.
     */
    private int uid;
    private ImageConfig imageConfig;
    private LoadingDialog loadingDialog;

    private LiveRoomEntity mLiveRoomEntity;
    /**
     * Path of the chosen cover image, written only by onActivityResult. While it is null or empty,
     * submits use the request variants that send no file.
     */
    private String cover_path;
    private RelativeLayout mRlEditLive;//编辑直播间按钮。
    /**
     * Rebuilt on each date pick and then extended by the time pick, so it holds a half-built
     * "Y-M-D " prefix between the two dialogs.
     */
    private StringBuffer stringBuilder;
    private ImageView iv_select_goods;
    /**
     * Request code for LiveGoodsSelectActivity. Its result is only handled when the result code is
     * 1.
     */
    private int goodsSelectReq = 10001;
    private LinearLayout ll_edit_mode;
    /**
     * Existing room passed in as "liveroombean". It is null when creating, and the goods, edit and
     * start handlers all need it for the room id.
     */
    private LiveRoomBean mLiveRoombean;
    private String nick_name;
    private String icon_image;
    private TextView tv_brings_title;

    /**
     * Inflates the layout, reads the launch extras, fills the form and attaches all listeners. No
     * network call happens until the user presses a button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_publishlive_room_layout);
        // Fits content below the status bar, paints the bar white and switches the status icons to
        // dark at the given 0.2 alpha threshold.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .init();
        mRlBack = findViewById(R.id.rl_back);
        mLiveRoomTitle = findViewById(R.id.et_liveroom_title);
        mIvLiveCover = findViewById(R.id.iv_room_desc);
        mIvDate = findViewById(R.id.iv_date);
        mTvDate = findViewById(R.id.tv_date);
        mRltolive = findViewById(R.id.rl_start_live);



        // Asks for storage, camera, audio and phone-state permissions up front. The boolean it
        // returns is ignored here, so setup carries on whether or not the request dialog appears.
        checkPublishPermission();

        // Mode, bean, icon and nick name are read here. icon_image and nick_name are only used
        // later in startlive as extras for the pusher screen.
        Intent mIntent = getIntent();
        mMode = mIntent.getIntExtra("livemode", 0);
        mLiveRoombean = (LiveRoomBean) mIntent.getSerializableExtra("liveroombean");
        icon_image = mIntent.getStringExtra("icon_image");
        nick_name = mIntent.getStringExtra("nick_name");
        uid = getIntent().getIntExtra("uid", 0);

        rl_create_live = findViewById(R.id.rl_create_live);
        ll_edit_mode = findViewById(R.id.ll_edit_mode);
        tv_brings_title = findViewById(R.id.tv_brings_title);
        // Create mode also hides the goods row and its divider, because goods can only be attached
        // to a room that already has an id.
        if (mMode == EDIT_MODE) {
            rl_create_live.setVisibility(View.GONE);
            ll_edit_mode.setVisibility(View.VISIBLE);
        } else {
            rl_create_live.setVisibility(View.VISIBLE);
            ll_edit_mode.setVisibility(View.GONE);
            findViewById(R.id.rl_bring_goods).setVisibility(View.GONE);
            findViewById(R.id.tv_line_bring_goods).setVisibility(View.GONE);
        }
        // Pre-fills title, cover and start time from an existing room. cover_path stays empty, so
        // the cover shown here is not re-uploaded unless the user picks a new one.
        if (mLiveRoombean != null) {
            mLiveRoomTitle.setText(mLiveRoombean.getTitle());
            Glideloader.loadimage(mLiveRoombean.getCover_path(), mContext, mIvLiveCover);
            // The bean's start time is formatted through DateUtils.getStrTime. The result becomes
            // the date text that later submits send back unchanged.
            mTvDate.setText(DateUtils.getStrTime(mLiveRoombean.getStarttime()));
            int goods_count = mLiveRoombean.getGoods_count();
            // The label is only overwritten for a positive count. With zero goods it keeps the
            // layout's default text.
            if (goods_count > 0) {
                tv_brings_title.setText("直播间带货商品" + goods_count + "件");
            }
        }
        // A single dialog is created once and reused by every request. Each handler checks
        // isShowing before calling show, so a second tap does not show it twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }


        iv_select_goods = findViewById(R.id.iv_select_goods);
        iv_select_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title and start time must both be non-empty before the goods picker opens. The
                // room id comes from mLiveRoombean, so without a bean only a toast is shown.
                String startDate = mTvDate.getText().toString();
                String title = mLiveRoomTitle.getText().toString();
                if (StringUtils.isEmpty(title)) {
                    Toast.makeText(PublishLiveRoomActivity.this, "请输入直播间名", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.isEmpty(startDate)) {
                    Toast.makeText(PublishLiveRoomActivity.this, "请选择开播时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mLiveRoombean != null) {
                    Intent intent = new Intent(mContext, LiveGoodsSelectActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("liveid", mLiveRoombean.getId());
                    startActivityForResult(intent, goodsSelectReq);
                } else {
                    Toast.makeText(mContext, "直播未创建,请先开始直播", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Create path: validates title and date, shows the loading dialog, then chooses the
        // multipart or plain request depending on cover_path. The last argument is false because
        // create never starts pushing.
        rl_create_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startDate = mTvDate.getText().toString();
                String title = mLiveRoomTitle.getText().toString();
                if (StringUtils.isEmpty(title)) {
                    Toast.makeText(PublishLiveRoomActivity.this, "请输入直播间名", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.isEmpty(startDate)) {
                    Toast.makeText(PublishLiveRoomActivity.this, "请选择开播时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                // For example, cover_path "/sdcard/a.jpg" goes to createLiveRoom with a file part,
                // while a null path goes to createLiveRoomnofile with form fields only.
                if (StringUtils.isEmpty(cover_path)) {
                    createLiveRoomnofile(uid, title, startDate, false);
                } else {
                    createLiveRoom(uid, title, startDate, false);
                }
            }
        });
        mRlEditLive = findViewById(R.id.rl_edit_live);
        mRlEditLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike create, this handler sends the title and date without checking them for
                // emptiness. With a null bean the dialog is shown but no request is made.
                String startDate = mTvDate.getText().toString();
                String title = mLiveRoomTitle.getText().toString();
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                if (mLiveRoombean != null) {
                    if (StringUtils.isEmpty(cover_path)) {
                        notifyLiveRoomnofile(mLiveRoombean.getId(), uid, title, startDate, false);
                    } else {
                        notifyLiveRoom(mLiveRoombean.getId(), uid, title, startDate, false);
                    }
                }
            }
        });
        // Start-live path: the same update as the edit button, but with isgolive true, so a
        // successful reply opens CameraPusherActivity. Only the start time is checked here.
        mRltolive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startDate = mTvDate.getText().toString();
                String title = mLiveRoomTitle.getText().toString();


                // Without a bean there is no room id to update, so the user is told to pick
                // another room instead.
                if (mLiveRoombean != null) {
                    if (StringUtils.isEmpty(startDate)) {
                        Toast.makeText(PublishLiveRoomActivity.this, "请选择开播时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }

                    if (StringUtils.isEmpty(cover_path)) {
                        notifyLiveRoomnofile(mLiveRoombean.getId(), uid, title, startDate, true);
                    } else {
                        notifyLiveRoom(mLiveRoombean.getId(), uid, title, startDate, true);
                    }
                } else {
                    Toast.makeText(PublishLiveRoomActivity.this, "直播间参数错误,请更换其他直播间", Toast.LENGTH_SHORT).show();
                }

            }
        });

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishLiveRoomActivity.this.finish();
            }
        });

        // Reads uid again from the same extra, giving the same value as earlier in onCreate.
        live_id = getIntent().getIntExtra("live_id", 0);
        uid = getIntent().getIntExtra("uid", 0);


        // Picker config for a single image (max size 1), with a camera entry and thumbnails loaded
        // through the inner GlideLoader. The result comes back through onActivityResult.
        imageConfig = new ImageConfig.Builder(
                this,
                new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.blue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .mutiSelect()
                .mutiSelectMaxSize(1)
                .filePath("/ImageSelector/Pictures")
                .showCamera()
                .build();

        mIvLiveCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageSelector.open(imageConfig);
            }
        });


        // A date dialog opens first, and picking a date opens a time dialog. Both start at the
        // current date and the current hour and minute, in 24-hour format.
        mIvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(PublishLiveRoomActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, final int year, final int month, final int day) {
                        stringBuilder = new StringBuffer("");
                        // DatePicker months are 0-based, hence month + 1. Nothing is zero-padded,
                        // so month index 2, day 5 and time 9:07 give "Y-3-5 9:7".
                        stringBuilder.append(year + "-" + (month + 1) + "-" + day + " ");
                        //日期选择完之后继续选择时间
                        Calendar mCalendar = Calendar.getInstance();
                        TimePickerDialog timePickerDialog = new TimePickerDialog(PublishLiveRoomActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                                stringBuilder.append(i + ":" + i1);
                                //检测当前时间
                                DateUtils dateUtils = new DateUtils();
                                // Compares the current time with the chosen string. Only a
                                // positive difference is accepted into mTvDate; otherwise a toast
                                // appears and the field keeps its previous text.
                                float flotime = dateUtils.getTimeDifferenceMM(dateUtils.getNowTime(), stringBuilder.toString());
                                if (flotime > 0) {
                                    mTvDate.setText(stringBuilder.toString());
                                } else {
                                    Toast.makeText(PublishLiveRoomActivity.this, "开始时间不能早于当前时间", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
                        timePickerDialog.setTitle("请选择时间");
                        timePickerDialog.show();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle("请选择日期");
                datePickerDialog.show();
            }
        });
    }


    /**
     * 创建直播间
     *
     * @param user_id
     * @param title
     * @param starttime
     */
    public void createLiveRoom(int user_id, String title, final String starttime, final boolean isgolive) {

        // Builds a one-entry multipart map for the cover file. The key itself carries a filename
        // clause after the part name thumb; for a file named cover.jpg the key reads
        // thumb";filename= "cover.jpg.
        RequestService requestService = RequestApi.getInstance();

        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        File file = new File(cover_path);
        requestBodyMap.put("thumb\";filename= \"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));

        // Sends user id, title and start time as separate arguments alongside the file map. Work
        // runs on the io scheduler and callbacks run on the main thread, so the Toast and dialog
        // calls below are allowed.
        requestService.createLiveRoom(String.valueOf(user_id), title, starttime, requestBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LiveRoomEntity>() {
                    @Override
                    public void onCompleted() {
                        Log.e("xx", "");
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.e("xx", e.toString() + "");
                        // On any failure of this multipart call, the user is told to try a smaller
                        // cover before the dialog is closed.
                        Toast.makeText(PublishLiveRoomActivity.this, "试试上传小点的封面图", Toast.LENGTH_SHORT).show();
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(LiveRoomEntity liveRoomEntity) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Status 2000 is the only success value. The entity is stored and the
                        // screen closes; any other status shows the server's message and leaves
                        // the form open for another try.
                        if (liveRoomEntity.getStatus() == 2000) {
                            mLiveRoomEntity = liveRoomEntity;

                            Toast.makeText(PublishLiveRoomActivity.this, "直播间发布成功！", Toast.LENGTH_SHORT).show();
                            PublishLiveRoomActivity.this.finish();

                        } else {
                            Toast.makeText(PublishLiveRoomActivity.this, liveRoomEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * 创建直播间 无封面图
     *
     * @param user_id
     * @param title
     * @param starttime
     */
    public void createLiveRoomnofile(int user_id, String title, final String starttime, final boolean isgolive) {

        RequestService requestService = RequestApi.getInstance();

        // Without a cover, user_id, title and starttime go as a plain string map keyed by field
        // name, not as a multipart file.
        Map<String, String> requestBodyMap = new HashMap<>();
        requestBodyMap.put("user_id", String.valueOf(user_id));
        requestBodyMap.put("title", title);
        requestBodyMap.put("starttime", starttime);

        requestService.createLiveRoomnofile(requestBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LiveRoomEntity>() {
                    @Override
                    public void onCompleted() {
                        Log.e("xx", "");
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Failure only logs and closes the dialog, with no message shown to the
                        // user.
                        Log.e("xx", e.toString() + "");
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(LiveRoomEntity liveRoomEntity) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (liveRoomEntity.getStatus() == 2000) {
                            mLiveRoomEntity = liveRoomEntity;
                            Toast.makeText(PublishLiveRoomActivity.this, "直播间发布成功！", Toast.LENGTH_SHORT).show();
                            PublishLiveRoomActivity.this.finish();

                        } else {
                            Toast.makeText(PublishLiveRoomActivity.this, liveRoomEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * 编辑直播间
     *
     * @param live_id
     * @param user_id
     * @param title
     * @param starttime
     */
    public void notifyLiveRoom(int live_id, int user_id, String title, final String starttime, final boolean isgolive) {

        RequestService requestService = RequestApi.getInstance();
        // Same multipart cover map as createLiveRoom, keyed so the part is named thumb and carries
        // the file's name.
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        File file = new File(cover_path);
        requestBodyMap.put("thumb\";filename= \"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));

        // The leading 0 is passed unchanged to the service. The room id and user id are sent as
        // strings.
        requestService.notifyLiveRoom(0, String.valueOf(live_id), String.valueOf(user_id), title, starttime, requestBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LiveRoomEntity>() {
                    @Override
                    public void onCompleted() {
                        Log.e("xx", "");
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.e("xx", e.toString() + "");
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(LiveRoomEntity liveRoomEntity) {
                        // On success startlive runs before the dialog is dismissed below. With
                        // isgolive false it only finishes the activity.
                        if (liveRoomEntity.getStatus() == 2000) {
                            mLiveRoomEntity = liveRoomEntity;
                            startlive(isgolive);
                        } else {
                            Toast.makeText(PublishLiveRoomActivity.this, liveRoomEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                    }
                });
    }

    /**
     * Ends every successful edit by finishing this activity. When isgolive is true it first opens
     * the pusher screen, using the fresh reply for the room id, push URL, thumb and title.
     */
    private void startlive(boolean isgolive) {
        if (isgolive) {
            Intent mintent = new Intent(PublishLiveRoomActivity.this, CameraPusherActivity.class);
            mintent.putExtra("anchoricon", icon_image);
            mintent.putExtra("nickname", nick_name);
            mintent.putExtra("live_id", mLiveRoomEntity.getData().getId());
            mintent.putExtra("rtmp_url", mLiveRoomEntity.getData().getPush_url());
            mintent.putExtra("uid", uid);
            mintent.putExtra("cover_img", mLiveRoomEntity.getData().getThumb());
            mintent.putExtra("title", mLiveRoomEntity.getData().getTitle());
            // The stream extra is the room id turned into text, for example id 42 becomes "42".
            mintent.putExtra("stream", mLiveRoomEntity.getData().getId() + "");
            startActivity(mintent);
            PublishLiveRoomActivity.this.finish();
        } else {
            PublishLiveRoomActivity.this.finish();
        }
    }

    /**
     * 编辑直播间 无封面图
     *
     * @param live_id
     * @param user_id
     * @param title
     * @param starttime
     */
    public void notifyLiveRoomnofile(int live_id, int user_id, String title, final String starttime, final boolean isgolive) {

        RequestService requestService = RequestApi.getInstance();
        // Edit without a new cover sends only ids, title and start time, with the same leading 0
        // as notifyLiveRoom.
        requestService.notifyLiveRoomnofile(0, String.valueOf(live_id), String.valueOf(user_id), title, starttime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LiveRoomEntity>() {
                    @Override
                    public void onCompleted() {
                        Log.e("xx", "");
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.e("xx", e.toString() + "");
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(LiveRoomEntity liveRoomEntity) {
                        // Here the dialog is dismissed before acting on the status, so startlive
                        // runs with the dialog already closed.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (liveRoomEntity.getStatus() == 2000) {
                            mLiveRoomEntity = liveRoomEntity;
                            startlive(isgolive);
                        } else {
                            Toast.makeText(PublishLiveRoomActivity.this, liveRoomEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Handles two results: the cover picked from the image selector and the goods count returned
     * by the goods picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is read from the "select_result" extra. Only the first path is used, because
        // the loop breaks after one pass and the picker allows a single image anyway.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            List<String> mImagePathList = data.getStringArrayListExtra("select_result");
            for (String imagePath : mImagePathList) {
                Log.i("ImagePathList", imagePath);
                // Storing the path here is what later switches the submit handlers over to the
                // multipart request variants.
                cover_path = imagePath;


                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_beauty_bigeye);

                Glide.with(this)
                        .load(imagePath)
                        .apply(options)
                        .into(mIvLiveCover);
                break;
            }


        } else if (requestCode == goodsSelectReq && resultCode == 1) {
            // The goods picker reports success with result code 1. A count of 0 leaves the label
            // as it was.
            int goodsnum = data.getIntExtra("goodsnum", 0);
            if (goodsnum > 0) {
                tv_brings_title.setText("直播间带货商品" + goodsnum + "件");
            }
        }

    }

    //检查应用权限
    private boolean checkPublishPermission() {
        // Runtime checks only apply from API 23 (M) on. Below that it returns true without
        // checking anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            // All missing permissions are requested together with request code 100. There is no
            // override here to receive the outcome, so the return value is the only signal.
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }
        return true;
    }

    /**
     * 图片选择器使用的 Glide 图片加载器
     */
    public class GlideLoader implements ImageLoader {
        /**
         * Loads a picker thumbnail with Glide, showing ic_beauty_bigeye as the placeholder until
         * the image is ready, the same placeholder used for the cover preview.
         */
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_beauty_bigeye);

            Glide.with(context)
                    .load(path)
                    .apply(options)
                    .into(imageView);

        }
    }
}
