/*
 * A ListView with a header at its top, inflated from the top_img layout, that holds a square
 * image, comment and follow counts, a content text and share and follow controls. Dragging down
 * while the header image is on screen stretches that image. setImageId and setImageBitmap remove
 * the current header and rebuild it through initHead, which carries the old texts and drawable
 * over to the new views. Touch moves scale the image through matrix and its layout params. On
 * release, mHandler shrinks it back in 20 ms steps until it reaches defaultMatrix and its base
 * size. The follow control posts onId to the server; on success it bumps the follow count and
 * posts an OnlookersData event on EventBus.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.pojo.model.OnlookersData;
import com.norrilix.tg.pojo.model.WatchAttentionAddResult;
import com.norrilix.tg.ui.ShareActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;

import de.greenrobot.event.EventBus;

/**
 * 头部图片放大效果
 *
 */
public class ImgListView extends ListView {

    /**
     * Reassigned on every initHead call, so setters must always go through this field rather than
     * an older reference.
     */
    private ImageView imageView;
    private ImageView careImage;
    private TextView comment;
    private TextView share;
    private TextView careId;
    private TextView content;
    private View headerView;
    /**
     * Read from styleable index 0 in initView, or set by setImageId; stays 0 when the attribute is
     * absent.
     */
    private int mImageId;
    private int displayWidth;
    private Context mContext;
    private AttributeSet attrs;
    /**
     * Sent as the follow request id, passed to ShareActivity as "newsId" and copied into the
     * OnlookersData event.
     */
    private String onId;
    private String imgUrl;
    /**
     * Kept for the share intent; updated only with non-null values.
     */
    private String content2;
    /**
     * True once initHead has added a header; it gates header removal in the setters and the
     * stretch handling in onTouchEvent.
     */
    private boolean isHaveHead = false;

    public String getOnId() {
        return onId;
    }

    public void setOnId(String onId) {
        this.onId = onId;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
    }

    /**
     * 设置头部图片资源id
     *
     * @param id
     */
    public void setImageId(int id) {
        this.mImageId = id;
        // Decoded into bmp before the rebuild so that initHead shows it in the new image view.
        bmp = BitmapFactory.decodeResource(getResources(), mImageId);
        // The old header must go first, or addHeaderView in initHead would leave two headers in
        // the list.
        if (isHaveHead) {
            this.removeHeaderView(headerView);
        }
        initHead();

    }

    /**
     * 设置头部图
     *
     * @param bit
     */
    public void setImageBitmap(Bitmap bit) {
        bmp = bit;
        if (isHaveHead) {
            this.removeHeaderView(headerView);
        }
        initHead();
    }

    /**
     * 设置图片url
     *
     * @param url
     */
    public void setImageURl(String url) {
        // Loads into the current imageView only. A later rebuild keeps this drawable only while
        // bmp is null, because initHead prefers bmp.
        App.getInstance().setImageViewUrl(imageView, url);
        imgUrl = url;
    }

    /**
     * 设置文字描述
     *
     * @param com
     */
    public void setTextView(String com, String care, String content2) {
        if (comment != null) {
            comment.setText(com);
        }
        if (careId != null) {
            careId.setText(care);
        }
        if (content != null) {
            content.setText(content2);
        }
        // The content view is set even to null, but the field for sharing keeps its last non-null
        // value.
        if (content2 != null) {
            this.content2 = content2;
        }
    }

    public void commentAdd1() {
        try {
            // Parses the shown count and writes back one more; non-numeric text such as an empty
            // string throws, is caught, and leaves the text unchanged.
            comment.setText((Integer.parseInt(comment.getText().toString()) + 1) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImgListView(Context context) {
        super(context);
        // mContext must be set before initView, which reads it for the window service and the
        // styled attributes.
        this.mContext = context;
        initView();
    }

    public ImgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Stored before initView because obtainStyledAttributes reads it; the one-argument
        // constructor leaves it null.
        this.attrs = attrs;
        initView();
    }

    public ImgListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.attrs = attrs;
        initView();
    }

    /**
     * 初始化初始数据
     *
     */
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWm = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        mWm.getDefaultDisplay().getMetrics(dm);
        // Width of the default display in pixels, taken from the window manager.
        displayWidth = dm.widthPixels;

        // 获取自定义属性 imageId 的值
        TypedArray typedArray = mContext
                .obtainStyledAttributes(attrs, R.styleable.ImgListView);
        mImageId = typedArray.getResourceId(0, 0);
        // The TypedArray is recycled right after reading the id, since nothing else here reads it.
        typedArray.recycle();
        initHead();
    }

    private void initHead() {
        // Old texts and drawable are captured before inflation replaces the fields; on the first
        // call from initView all of them are null.
        CharSequence oldComment = comment != null ? comment.getText() : null;
        CharSequence oldCare = careId != null ? careId.getText() : null;
        CharSequence oldContent = content != null ? content.getText() : null;
        Drawable oldImage = imageView != null ? imageView.getDrawable() : null;
        headerView = LayoutInflater.from(mContext).inflate(R.layout.top_img, null);
        imageView = (ImageView) headerView.findViewById(R.id.imageView);
        // bmp takes precedence over the previous drawable, so an image set by bitmap or resource
        // id replaces one loaded from a URL.
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
        } else if (oldImage != null) {
            imageView.setImageDrawable(oldImage);
        }
        comment = (TextView) headerView.findViewById(R.id.comment);
        if (oldComment != null) {
            comment.setText(oldComment);
        }
        comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the comment count toggles the soft keyboard.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        careId = (TextView) headerView.findViewById(R.id.careId);
        if (oldCare != null) {
            careId.setText(oldCare);
        }
        careImage = (ImageView) headerView.findViewById(R.id.careImage);
        careImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postAttention(getOnId(), true);
            }
        });
        share = (TextView) headerView.findViewById(R.id.share);
        // CommonUtils.isNull wraps the image URL, content and id before they go into the
        // ShareActivity extras, alongside type "watch".
        share.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShareActivity.class);
                intent.putExtra("type", "watch");
                intent.putExtra("img", CommonUtils.isNull(imgUrl));
                intent.putExtra("content", CommonUtils.isNull(content2));
                intent.putExtra("newsId", CommonUtils.isNull(onId));
                getContext().startActivity(intent);
            }
        });
        content = (TextView) headerView.findViewById(R.id.content);
        if (oldContent != null) {
            content.setText(oldContent);
        }
        // The content view is sized to a square of the screen width, matching the image below.
        content.getLayoutParams().width = App.getInstance().getScreenWidth();
        content.getLayoutParams().height = (int) (App.getInstance().getScreenWidth());
        // Scaling by 1 leaves matrix as it is; defaultMatrix then records that state as the rest
        // pose that snap-back restores.
        matrix.postScale(1, 1, 0, 0);
        imageView.setImageMatrix(matrix);
        defaultMatrix.set(matrix);
        // Base size for every stretch factor, equal to the screen width on both axes; for example
        // 1080 by 1080 px.
        imgHeight = App.getInstance().getScreenWidth() * 1;
        imgWidth = App.getInstance().getScreenWidth() * 1;
        imageView.getLayoutParams().width = App.getInstance().getScreenWidth();
        imageView.getLayoutParams().height = App.getInstance().getScreenWidth();
        // The header is added only after every view in it is wired, and isHaveHead then turns on
        // the stretch handling.
        this.addHeaderView(headerView);
        isHaveHead = true;
    }

    /**
     * Set by setImageId or setImageBitmap; it stays set, so every later rebuild shows it again.
     */
    private Bitmap bmp;
    private Matrix matrix = new Matrix();
    /**
     * The image matrix recorded at ACTION_DOWN; both drag frames and snap-back frames start from
     * it.
     */
    private Matrix currentMatrix = new Matrix();
    private Matrix defaultMatrix = new Matrix();
    /**
     * 0 means idle; it holds MODE_DRAG from a down press on a visible header until the pointer
     * lifts.
     */
    private int mode = 0;// 用于标记模式
    private final int MODE_DRAG = 1;
    private float imgHeight;
    private float imgWidth;
    private PointF startPoint = new PointF();
    /**
     * The last positive drag distance in pixels; the snap-back handler shrinks it step by step.
     */
    private float scaleY = 0;
    float preDy = 0;
    /**
     * True while snap-back runs; ACTION_DOWN then goes straight to default handling, so no new
     * drag can start mid-animation.
     */
    private boolean isBacking = false;
    private static final int BACK_SCALE = 0;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BACK_SCALE:
                    // Same formula as the drag: the image grows by half the remaining distance.
                    // For example, with imgHeight 1080 and scaleY 200, s = 1180 / 1080 ≈ 1.093.
                    float s = (scaleY / 2 + imgHeight) / imgHeight;
                    if (scaleY > 0) {
                        isBacking = true;
                        matrix.set(currentMatrix);
                        imageView.getLayoutParams().width = (int) (s * imgWidth);
                        imageView.getLayoutParams().height = (int) (s * imgHeight);
                        // Pivot at the top centre, so the image grows downward and evenly to both
                        // sides.
                        matrix.postScale(s, s, imgWidth / 2, 0);
                        imageView.setImageMatrix(matrix);
                        // Halving alone would never reach zero; the extra -1 ends it. From 200 the
                        // values run 99, 48.5, 23.25, 10.625, 4.3125, 1.156, then -0.42, giving
                        // seven scaled frames before the reset.
                        scaleY = scaleY / 2 - 1;
                        // Each frame schedules the next one 20 ms later until scaleY drops to zero
                        // or below.
                        mHandler.sendEmptyMessageDelayed(BACK_SCALE, 20);
                    } else {
                        // Final frame: base size and default matrix are restored exactly, dropping
                        // any rounding left by the int casts.
                        scaleY = 0;
                        imageView.getLayoutParams().width = (int) imgWidth;
                        imageView.getLayoutParams().height = (int) imgHeight;
                        matrix.set(defaultMatrix);
                        imageView.setImageMatrix(matrix);
                        isBacking = false;
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Current stretch factor: 0 when no drag is active, above 1 once a downward move has stretched
     * the image.
     */
    float scale = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 没有头部图片的时候直接使用默认的事件分发
        if (!isHaveHead) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 单点按下
            case MotionEvent.ACTION_DOWN:
                if (isBacking) {
                    return super.onTouchEvent(event);
                }
                int[] location = new int[2];
                imageView.getLocationInWindow(location);
                // A y position of at least 0 means the image's top sits at or below the window
                // top, i.e. the list is scrolled up to the header.
                if (location[1] >= 0) {
                    mode = MODE_DRAG;
                    // The matrix in effect at touch-down is recorded so each move scales from it
                    // rather than compounding earlier frames.
                    currentMatrix.set(imageView.getImageMatrix()); // 记录当前矩阵
                    startPoint.set(event.getX(), event.getY());
                }
                break;
            // 多点触摸
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
                    float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
                    System.out.println("dy = " + dy);
                    preDy = dy;
                    matrix.set(currentMatrix);
                    // Only downward movement stretches the image; upward movement keeps the last
                    // scale.
                    if (dy > 0 && scale >= 0) {
                        scaleY = dy;
                        // 当前比例
                        scale = (dy / 2 + imgHeight) / imgHeight;
                        imageView.getLayoutParams().width = (int) (scale * imgWidth);
                        imageView.getLayoutParams().height = (int) (scale * imgHeight);
                        matrix.postScale(scale, scale, imgWidth / 2, 0);
                        imageView.setImageMatrix(matrix);
                    }
                    System.out.println("scale = " + scale);
                    // Once stretched, the method returns without calling super, so the list does
                    // not scroll for the rest of the gesture, even on upward moves.
                    if (scale > 0) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Starts snap-back, then falls through to reset mode and scale. If no stretch
                // happened, scaleY is 0 and the handler goes straight to the reset branch.
                mHandler.sendEmptyMessage(BACK_SCALE);
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger lifting also ends drag mode, but it schedules no snap-back.
                mode = 0;
                scale = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void postAttention(final String id, final boolean flag) {
        MyAjaxParams ajaxParams = new MyAjaxParams();
        // The id goes out as the "id" request parameter.
        ajaxParams.put("id", id);
        try {
            FinalHttp
                    .getInstance()
                    .myPost(
                            "http://www.app.example//api/app_call.php?method=AddPlfollow",
                            ajaxParams, new AjaxCallBack<Object>(mContext) {

                        @Override
                        public void onSuccess(Object t) {
                            Gson gson = new Gson();
                            // Stays null if the response does not parse, and that case takes the
                            // failure branch below.
                            WatchAttentionAddResult wat = null;
                            try {
                                wat = gson.fromJson(t
                                                .toString(),
                                        WatchAttentionAddResult.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A missing or non-"1" success field shows the server's error message
                            // when one exists, and the follow count is left as it is.
                            if (wat == null || !"1".equals(wat.getSuccess())) {
                                if (wat != null) {
                                    NewToast.makeText(mContext, wat.getError_msg());
                                }
                                super.onSuccess(t);
                                return;
                            }
                            NewToast.makeText(
                                    mContext,
                                    getResources().getString(
                                            R.string.Class_attentioned));
                            try {
                                // Non-numeric count text throws; it is caught and the count stays
                                // unchanged.
                                int i = Integer.valueOf(careId.getText()
                                        .toString());
                                careId.setText((i + 1) + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            OnlookersData onlookersData = new OnlookersData();
                            // Concatenating with an empty string turns a null onId into the text
                            // "null".
                            onlookersData.setFollow(onId + "");
                            EventBus.getDefault().post(onlookersData);
                            super.onSuccess(t);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
