/*
 * Shows a draggable floating ball in its own WindowManager overlay window, plus a full-width strip
 * at the top of the screen that appears while dragging and acts as a drop zone for hiding the
 * ball. Touch events drive everything. A tap opens the float menu dialog and shrinks the ball
 * away. A drag moves the window by rewriting mWmParams.x and y. Release either opens the hide
 * confirmation (drop in the top zone) or starts an RxJava chain that slides the ball to the
 * nearest side and bounces it. mIsRight, set on release, picks the edge for the slide, bounce and
 * tuck code. After each release or re-show, mTimerHandler waits 3 seconds and tucks the ball half
 * off-screen as a narrow edge tab; any touch cancels that.
 */
package com.EldaLio.module.point;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.utils.DialogUtil;
import com.EldaLio.utils.LLog;
import com.EldaLio.utils.MResources;
import com.EldaLio.wight.BadgeView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 悬浮图层
 */

public class FloatView extends FrameLayout implements View.OnTouchListener {

    /**
     * Container inside the inflated layout. Its size switches between 50x50dp for the full ball
     * and content width by 50dp for the tucked edge tab.
     */
    private FrameLayout mFlFloatLogo;                             // 悬浮球父容器
    /**
     * Icon whose image, size and gravity change between the full-ball, dragging and tucked-tab
     * states.
     */
    private ImageView mIvFloatLogo;                               // 悬浮球图标
    /**
     * Image inside mHideLayout. It swaps between the selected and normal drawables as the ball
     * enters or leaves the top zone.
     */
    private ImageView mIvHide;                                    // 消失按钮

    /**
     * Every menu action sets this before dismissing the dialog, so onDismiss can tell an action
     * from a plain dismissal and leave the ball hidden. onDismiss resets it.
     */
    private boolean isMenuItemClicked = false;

    private WindowManager mWindowManager;
    /**
     * Window params of the ball. Because gravity is LEFT|TOP, x and y are the live top-left
     * position of the window on screen.
     */
    private WindowManager.LayoutParams mWmParams;                 // 浮窗一般属性
    private WindowManager.LayoutParams mWmParamsForHide;          // 浮窗删除按钮的属性
    private Context mContext;

    /**
     * Tuck-away animation objects. The HIDE_LOGO message creates them and its end listener sets
     * them back to null.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator rotationAnimator;
    private ObjectAnimator translationXAnimator;
    /**
     * The FloatView's own translationX, captured before the tuck animation so the icon can be
     * snapped back to it afterwards.
     */
    private float translationX;

    private BadgeView badgeView;
    /**
     * Badge attached to the icon at creation and hidden again on each state change.
     */
    private BadgeView badgeView1;

    private boolean redPointSH;

    /**
     * Set on ACTION_UP from which half of the screen the window's x lies in. The slide, bounce,
     * tuck and rotation code all read it.
     */
    private boolean mIsRight;                                      // 是否离右边近了(根据这个来设置浮窗显示状态)
    private boolean mDragging;                                    // 浮窗此时是否再被拖拽

    /**
     * Offset of the finger inside the view at ACTION_DOWN. Subtracting it from the raw coordinates
     * keeps the same point of the ball under the finger while dragging.
     */
    private float mTouchStartX;                                   // 手指按下的XY坐标
    private float mTouchStartY;

    /**
     * Refreshed on configuration change; the slide and bounce targets are computed from it.
     */
    private int mScreenWidth;                                     // 保存屏幕的宽度
    private int mScreenHeight;                                    // 保存屏幕的高度

    /**
     * Set to 80dp in setParamForHideLayout, for example 240px at density 3. A window y at or below
     * this counts as inside the drop zone.
     */
    private int mHideLayoutHeight;                                // 提示框的一般高度(拖拽进这块范围，悬浮球消失，如 注销)

    /**
     * Posted with a 3 s delay by slideFloatViewToSide. It only acts while mCanHide is still true.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;                      // 隐藏悬浮球标识

    private final int HANDLER_TYPE_CANCEL_ANIM = 101;                      // 取消动画

    /**
     * Gate for the delayed tuck. It is set true when the message is scheduled, and cleared by
     * removeMsgOfSlideFloatView, showDialog and the handler itself, so a stale message does
     * nothing.
     */
    private boolean mCanHide;                                     // 是否需要隐藏
    /**
     * True until the first show() that finds the ball hidden; that call restores full size and
     * opacity once. The CANCEL_ANIM message also clears it.
     */
    private boolean mShowLoader = true;                                 // 是否需要显示loader

    @SuppressLint("HandlerLeak")
    final Handler mTimerHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {

            // Tuck-away: spins the icon once while sliding it minusRightWidth toward its side over
            // 250 ms, then turns the ball into a narrow half-image tab.
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide) {
                    mCanHide = false;
                    animatorSet = new AnimatorSet();
                    rotationAnimator = ObjectAnimator.ofFloat(mIvFloatLogo, "rotation", 0f, 360f);
                    // getTranslationX here reads the FloatView's own translation, not the icon's,
                    // and the end listener snaps the icon back to that value.
                    translationX = getTranslationX();
                    if (mIsRight) {
                        // minusRightWidth is already in pixels by now: init converts it right
                        // after scheduling, and this message runs 3 s later.
                        translationXAnimator = ObjectAnimator.ofFloat(mIvFloatLogo, "translationX", translationX, minusRightWidth);
                    } else {
                        translationXAnimator = ObjectAnimator.ofFloat(mIvFloatLogo, "translationX", translationX, -minusRightWidth);
                    }
                    animatorSet.playTogether(rotationAnimator, translationXAnimator);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Right side: the container shrinks to its content width and the icon
                            // becomes a 14dp strip pinned right (42px at density 3), showing the
                            // right-facing tab image.
                            if (mIsRight) {
                                ObjectAnimator.ofFloat(mIvFloatLogo, "translationX", minusRightWidth, translationX).start();

                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlFloatLogo
                                        .getLayoutParams();
                                params.height = dp2px(mContext, 50);
                                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                mFlFloatLogo.setLayoutParams(params);

                                FrameLayout.LayoutParams paramsFloatImage = (FrameLayout.LayoutParams) mIvFloatLogo
                                        .getLayoutParams();
                                paramsFloatImage.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                paramsFloatImage.width = dp2px(mContext, 14);
                                paramsFloatImage.gravity = Gravity.RIGHT;
                                mIvFloatLogo.setLayoutParams(paramsFloatImage);
                                mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "l_float_right"));
                                badgeView1.hide();
                            } else {
                                // Left side mirrors the right branch, with LEFT gravity and the
                                // left-facing image.
                                ObjectAnimator.ofFloat(mIvFloatLogo, "translationX", -minusRightWidth, translationX).start();

                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlFloatLogo
                                        .getLayoutParams();
                                params.height = dp2px(mContext, 50);
                                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                mFlFloatLogo.setLayoutParams(params);

                                FrameLayout.LayoutParams paramsFloatImage = (FrameLayout.LayoutParams) mIvFloatLogo
                                        .getLayoutParams();
                                paramsFloatImage.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                paramsFloatImage.width = dp2px(mContext, 14);
                                paramsFloatImage.gravity = Gravity.LEFT;
                                mIvFloatLogo.setLayoutParams(paramsFloatImage);
                                mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "l_float_left"));
                                badgeView1.hide();
                            }
                            animatorSet = null;
                            rotationAnimator = null;
                            translationXAnimator = null;
                            // Tells the next drag that the ball is a tab and must be restored to
                            // full size first.
                            isShowHalfFloatImg = true;
                        }
                    });
                    animatorSet.setDuration(250).start();
                }
            } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
                // Clears mShowLoader so show() skips its one-time size and opacity restore.
                mShowLoader = false;
            }
            super.handleMessage(msg);
        }
    };

    //是否时半球显示
    private boolean isShowHalfFloatImg = false;

    //是否时移动
    private boolean isMove = false;

    //悬浮球是否已隐藏
    private boolean isFloatViewHidden = false;

    //悬浮球移动向右留出的距离(初始为dp，init中换算为px)
    private float minusRightWidth = 55.0F;

    //悬浮球一般动画时间
    private int floatViewAnimTime = 200;

    //进入区域后，是否改变图片状态
    private boolean hideImgChange = false;

    //悬浮球窗口是否添加成功(未添加时hide和show不更新窗口)
    private boolean isFloatViewAdded = false;

    //松手后贴边动画当前一步的订阅，新的拖拽开始时取消
    private Subscription mSlideSubscription;

    //删除提示框是否以及添加了
    private boolean isHideLayoutAdded = false;

    //是否允许删除提示框添加或移除
    private boolean canAddOrRemoveHideLayout = true;

    //滑动一半时 动画间隔时间
    private int animIntervalTime = 3;

    //移动弹跳时 动画间隔时间
    private int animBounceIntervalTime = 4;

    //移动一半时 单次动画增量
    private int incrementDistance = 8;

    //提示删除的指示器
    private View mHideLayout;

    /**
     * 移动弹跳时 单次动画距离//弹开的距离
     */
    private int bounceDistance = 20;

    /**
     * 执行弹跳时 单次移动的距离
     */
    private int moveBounce = 3;

    /**
     * Restores full size and opacity, then shrinks the ball away and cancels the pending tuck.
     * Removing the drop-zone strip also clears canAddOrRemoveHideLayout, so drags cannot add it
     * back until show() sets the flag again.
     */
    public void hide() {
        reChangeViewSize();
        mWmParams.alpha = 1.0f;
        if (isFloatViewAdded) {
            mWindowManager.updateViewLayout(this, mWmParams);
        }
        setFloatViewGone();
        removeMsgOfSlideFloatView();
        if (isHideLayoutAdded && mHideLayout != null) {
            mWindowManager.removeView(mHideLayout);
            isHideLayoutAdded = false;
            canAddOrRemoveHideLayout = false;
        }
    }

    /**
     * init must run first, because setParamForHideLayout reads mContext, which init assigns.
     */
    public FloatView(Context context) {
        super(context);
        init(context);
        setParamForHideLayout();
    }

    /**
     * 添加放到屏幕顶部区域的提示消失框的一些参数
     */
    private void setParamForHideLayout() {
        // The same 80dp value sizes the top strip and sets the drop-zone threshold for the ball's
        // y.
        mHideLayoutHeight = dp2px(mContext, 80);

        // 删除按钮的一些浮窗相关属性
        mWmParamsForHide = new WindowManager.LayoutParams();
        mWmParamsForHide.height = mHideLayoutHeight;
        mWmParamsForHide.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWmParamsForHide.format = PixelFormat.TRANSLUCENT;
        // Window type depends on the SDK: TYPE_TOAST from KITKAT through N, TYPE_PHONE otherwise.
        // The ball window in init makes the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                mWmParamsForHide.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                mWmParamsForHide.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            mWmParamsForHide.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWmParamsForHide.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mWmParamsForHide.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Inflated once and reused; showHideLayout and detachAndDismissHideLayout add and remove
        // this same view.
        if (mHideLayout == null) {
            mHideLayout = LayoutInflater.from(mContext).inflate(MResources.getLayoutId(mContext,"l_hide_float_layout"), null);
            mIvHide = mHideLayout.findViewById(MResources.getId(mContext,"l_hide_float_img"));
        }
    }

    /**
     * 初始化一些参数
     *
     * @param context 上下文
     */
    private void init(Context context) {
        mContext = context;
        // Screen size is read here and again on configuration change; the slide targets use
        // mScreenWidth.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;


        mWmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                mWmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWmParams.format = PixelFormat.RGBA_8888; // 背景透明
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角，便于调整坐标
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // 设置悬浮窗口长宽数据
        mWmParams.x = 0;
        // Starts at the left edge, vertically centred: y is half the screen height.
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 将悬浮窗控件添加到WindowManager窗口中
        addView(createView(context));
        // A failed addView is only logged. The object stays constructed but has no window, and
        // isFloatViewAdded stays false so hide and show leave the window alone.
        try {
            mWindowManager.addView(this, mWmParams);
            isFloatViewAdded = true;
        } catch (Exception e) {
            FloatUtil.ShowLog("7.1.1版本，权限不足 " + e);
        }

        // Schedules the first tuck. minusRightWidth is converted on the next line, well before the
        // 3 s message runs.
        slideFloatViewToSide(); // 3秒后悬浮球慢慢滑过一半
        // Converts 55dp to pixels, for example 55*3+0.5 = 165 at density 3. From here on it is a
        // pixel distance.
        minusRightWidth = dp2px(mContext, minusRightWidth);
    }

    // 停留3秒后滑动到过半状态
    private void slideFloatViewToSide() {
        // Clearing first keeps at most one pending tuck, so repeated calls restart the 3 s
        // countdown instead of stacking messages.
        removeMsgOfSlideFloatView(); // 先移除前面的消息栈
        mCanHide = true;
        mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HIDE_LOGO, 3 * 1000);
    }

    // 移除将要要求悬浮球隐藏一半的消息
    private void removeMsgOfSlideFloatView() {
        mCanHide = false;
        // A null token removes every message and callback on this handler, including any pending
        // CANCEL_ANIM.
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 屏幕旋转的时候重新计算悬浮窗坐标
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // Both orientations are handled the same way. A right-side ball moves to the new screen
        // width so it stays on the right edge, and a left-side ball keeps its x; y is kept in both
        // cases.
        int oldX = mWmParams.x;
        int oldY = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }
                break;
            default:
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * 创建悬浮球
     *
     * @param context 上下文
     * @return 悬浮球根视图
     */
    private View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // mFlFloatLogo and mIvFloatLogo must sit inside FrameLayouts in this layout, because their
        // layout params are cast to FrameLayout.LayoutParams throughout.
        View rootFloatView = inflater.inflate(MResources.getLayoutId(context,"l_float_view"), null);
        mFlFloatLogo = rootFloatView.findViewById(MResources.getId(context,"l_fl_view"));
        mIvFloatLogo = rootFloatView.findViewById(MResources.getId(context,"l_float_view_icon_imageView"));
        badgeView1 = new BadgeView(context, mIvFloatLogo);
        badgeView1.setBadgePosition(2);
        badgeView1.setTextSize(7);
        badgeView1.hide();

        // mIsRight is still false here, so the ball starts pinned left.
        refreshFloatMenu(mIsRight);
        rootFloatView.setOnTouchListener(this);
        rootFloatView.setOnClickListener(null);
        // Measures with UNSPECIFIED specs so the view has its natural size before the window is
        // added.
        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }

    private void showDialog() {
        // Stops a pending tuck from acting while the menu is open, since the handler checks this
        // flag.
        mCanHide = false;// 不需要隐藏至侧边
        DialogUtil.showFloatMenuDialog(mContext, new DialogUtil.OnMenuClickListener() {
            @Override
            public void accountClick() {
                // 账户中心
                clickMenuFirst();
                DialogUtil.dismissFloatMenuDialog();
                isMenuItemClicked = true;
            }

            // Only closes the menu; marking isMenuItemClicked keeps the ball hidden afterwards.
            @Override
            public void realNameClick() {
                // 实名认证
                DialogUtil.dismissFloatMenuDialog();
                isMenuItemClicked = true;
            }

            // Starts BaseAccountActivity with showingType 3. FLAG_ACTIVITY_NEW_TASK lets the start
            // go through from a non-Activity context.
            @Override
            public void customServiceClick() {
                // 客服中心
                Intent intent = new Intent(mContext, BaseAccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("showingType", 3);
                mContext.startActivity(intent);
                DialogUtil.dismissFloatMenuDialog();
                isMenuItemClicked = true;
            }

            // Runs the logout call and the dismissal on the UI thread via runOnUiThread. This
            // requires mContext to be an Activity, or the cast throws ClassCastException.
            @Override
            public void exitClick() {
                // 切换账户
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clickMenuThird();
                        DialogUtil.dismissFloatMenuDialog();
                        isMenuItemClicked = true;
                    }
                });
            }

            // Called however the menu closes. A plain dismissal brings the ball back. After a menu
            // action isMenuItemClicked is true, so the ball stays hidden and the flag is reset for
            // the next opening.
            @Override
            public void onDismiss() {
                badgeView1.hide();
                if (!isMenuItemClicked) {
                    setFloatViewVisible();
                } else {
                    isMenuItemClicked = false;
                }
            }
        });
    }

    // dp转px
    private int dp2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 50dp at density 2.75 gives 137.5+0.5 = 138 after
        // truncation.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

    /**
     * 监听悬浮球的touch事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Raw coordinates are screen-based, so subtracting the down offset gives the window
        // position directly.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeMsgOfSlideFloatView(); // 按下时取消3秒后自动贴边
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();

                // Restores the full 50dp ball in case it was tucked as a tab.
                reChangeViewSize();
                mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "l_float_img"));
                mDragging = false;
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // 若手指移动过少，就算是移动的事件的话，也不生效
                if (Math.abs(mTouchStartX - moveX) > 2 || Math.abs(mTouchStartY - moveY) > 2) {
                    // A tucked tab is expanded on the first real move.
                    if (isShowHalfFloatImg) {
                        isShowHalfFloatImg = false;
                        reChangeViewSize();
                    }
                    mDragging = true;
                    // A drag takes the window from the slide the last release started.
                    if (mSlideSubscription != null) {
                        mSlideSubscription.unsubscribe();
                    }
                    // Example: a finger at raw (600, 900) with down offset (40, 35) puts the
                    // window at (560, 865).
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    isMove = true;

                    // The strip is added once per drag; detachHideLayoutRange then highlights it
                    // while y is within the zone.
                    showHideLayout();
                    detachHideLayoutRange(mWmParams.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The side comes from the window's left x, not its centre. With a width of 1080,
                // any x of 540 or more counts as right.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                }

                // Restarts the 3 s tuck countdown. For a tap, showDialog and setFloatViewGone
                // below cancel it again.
                slideFloatViewToSide();
                // No move since ACTION_DOWN means a tap. It opens the menu unless one is already
                // showing, and shrinks the ball away while the menu is open.
                if (!isMove && !DialogUtil.isFloatMenuDialogShowing()) {
                    showDialog();

                    setFloatViewGone();
                }
                // Checked on every release, taps included. If the window's y is within the top
                // zone, the hide confirmation takes over and dismisses any open menu.
                detachAndDismissHideLayout(mWmParams.y);
                if (isMove) {
                    // Only a drag starts the slide-to-edge and bounce chain.
                    toAnimationStart();
                }

                isMove = false;

                mTouchStartY = mTouchStartX = 0;
                break;
        }
        // Returning false leaves the event unconsumed by this listener.
        return false;
    }

    /**
     * 缩放旋转动画后隐藏悬浮球
     */
    private void setFloatViewGone() {
        // The flag guards against running either animation twice.
        if (!isFloatViewHidden) {
            removeMsgOfSlideFloatView();
            isFloatViewHidden = true;
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.0f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.0f);
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator, rotationAnimator);
            // Scales to 0 and makes a full turn over floatViewAnimTime (200 ms).
            animatorSet.setDuration(floatViewAnimTime).start();

            // A new thread waits the same 200 ms, then the completion runs on the main thread and
            // sets GONE. The view therefore leaves layout only after the shrink has played.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    try {
                        Thread.sleep(floatViewAnimTime);
                    } catch (InterruptedException e) {
                    }
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            // 设置所有view隐藏
                            setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });

        }
    }

    /**
     * 取消隐藏，从隐藏变到显示
     */
    private void setFloatViewVisible() {
        // Does nothing unless the ball is currently hidden.
        if (isFloatViewHidden) {
            isFloatViewHidden = false;
            reChangeViewSize();
            mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext,
                    "l_float_img"));
            setVisibility(View.VISIBLE);
            // Re-showing restarts the 3 s tuck countdown.
            slideFloatViewToSide();

            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 360f, 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator, rotationAnimator);
            animatorSet.setDuration(floatViewAnimTime);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.VISIBLE);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * 根据悬浮球是否进入隐藏区域切换提示图片
     *
     * @param moveY 悬浮球当前Y坐标
     */
    private void detachHideLayoutRange(float moveY) {
        // The image is swapped only when the threshold is crossed, tracked by hideImgChange, so
        // repeated moves on one side do not reset the drawable on every event.
        if (moveY <= mHideLayoutHeight) {
            if (!hideImgChange) {
                mIvHide.setImageResource(MResources.getDrawableId(mContext,
                        "l_hide_float_selected"));
                hideImgChange = true;
            }
        } else {
            if (hideImgChange) {
                mIvHide.setImageResource(MResources.getDrawableId(mContext,
                        "l_hide_float_normal"));
                hideImgChange = false;
            }
        }
    }

    /**
     * 显示消失的提示框
     */
    private void showHideLayout() {
        // Added once per drag. hide() clears canAddOrRemoveHideLayout to keep the strip off until
        // show().
        if (!isHideLayoutAdded && canAddOrRemoveHideLayout) {
            mWindowManager.addView(mHideLayout, mWmParamsForHide);
            isHideLayoutAdded = true;
        }
    }

    /**
     * 松手时若处于隐藏区域内则弹出隐藏确认框，并移除提示框
     */
    public void detachAndDismissHideLayout(int upY) {

        // Drop zone example: with an 80dp zone of 240px at density 3, a release at y 200 counts as
        // inside.
        if (upY <= mHideLayoutHeight) {

            removeMsgOfSlideFloatView();

            if (DialogUtil.isFloatMenuDialogShowing()) {
                DialogUtil.dismissFloatMenuDialog();
            }

            setFloatViewGone();

            // The slower 8 ms step applies while the confirmation is open; both answers set it
            // back to 3 ms.
            animIntervalTime = 8;
            DialogUtil.showHideFloatDialog(mContext,
                    new DialogUtil.ConditionListener() {
                        @Override
                        public void cancel() {
                            // Cancel moves the ball to 5px below the zone so it is not left inside
                            // it, then shows it again.
                            mWmParams.y = mHideLayoutHeight + 5;
                            mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                            setFloatViewVisible();
                            animIntervalTime = 3;
                        }

                        @Override
                        public void ensure() {
                            // Confirm moves the ball out of the zone the same way but keeps it
                            // hidden. setFloatViewGone does nothing here because it already ran
                            // above.
                            mWmParams.y = mHideLayoutHeight + 5;
                            mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                            setFloatViewGone();
                            animIntervalTime = 3;
                        }
                    });
        }
        // The strip is removed on every release, whether or not the ball landed in it.
        if (isHideLayoutAdded && canAddOrRemoveHideLayout) {
            mWindowManager.removeView(mHideLayout);
            isHideLayoutAdded = false;
        }
    }

    /**
     * 松手后悬浮球滑向屏幕边缘并回弹
     */
    private void toAnimationStart() {
        // Three chained steps, each on a fresh worker thread: slide to the edge, bounce back, then
        // settle. Each step's onCompleted runs on the main thread and starts the next, and every
        // onNext pushes the updated mWmParams to the window.
        mSlideSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                {// 动画之第一步
                    changeParamXValue(subscriber);
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() { // 动画之第二步
                        bounceAnimStartOne();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LLog.e("浮点执行动画出错，错误：" + throwable.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    }
                });
    }

    /**
     * 动画之第一步 改变参数X之值慢慢滚到屏幕边缘
     */
    private void changeParamXValue(Subscriber<? super Object> subscriber) {
        // Moves in 8px steps every animIntervalTime ms until x reaches screenWidth minus
        // minusRightWidth. Example: with width 1080, minusRightWidth 165 and start x 600, 40 steps
        // end at 920 after about 120 ms.
        if (mIsRight) {
            while (!subscriber.isUnsubscribed() && mWmParams.x < mScreenWidth - minusRightWidth) {
                mWmParams.x += incrementDistance;
                try {
                    Thread.sleep(animIntervalTime);
                } catch (InterruptedException e) {
                }
                // Signals one step. The position is written to mWmParams here on the worker thread
                // and applied on the main thread in onNext.
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        } else {
            // The left side steps down to 0 or just past it: from x 100, 13 steps reach -4.
            while (!subscriber.isUnsubscribed() && mWmParams.x > 0) {
                mWmParams.x -= incrementDistance;
                try {
                    Thread.sleep(animIntervalTime);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        }
    }

    /**
     * 动画之第二步 回弹第一步动画显示效果
     */
    private void bounceAnimStartOne() {
        mSlideSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                changeBounceXOne(subscriber);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() { // 动画之第三步
                        bounceAnimStartTwo();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LLog.e("浮点执行动画出错，错误：" + throwable.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    }
                });
    }

    /**
     * 动画之第二步 具体细节
     */
    private void changeBounceXOne(Subscriber<? super Object> subscriber) {
        if (mIsRight) {
            // Bounces out in 3px steps every 4 ms. Continuing the example, the target is
            // 1080-20-165 = 895, so x goes from 920 to 893 in 9 steps.
            while (!subscriber.isUnsubscribed() && mWmParams.x > mScreenWidth - bounceDistance - minusRightWidth) {
                mWmParams.x -= moveBounce;
                try {
                    Thread.sleep(animBounceIntervalTime);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        } else {
            // The left side moves right until x reaches bounceDistance: from -4, 8 steps reach 20.
            while (!subscriber.isUnsubscribed() && mWmParams.x < bounceDistance) {
                mWmParams.x += moveBounce;
                try {
                    Thread.sleep(animBounceIntervalTime);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        }
    }

    /**
     * 动画之第三步(执行第二步回弹效果)
     */
    private void bounceAnimStartTwo() {
        mSlideSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                changeBounceXTwo(subscriber);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Final snap to the exact edge, screen width on the right and 0 on the
                        // left, whatever position the bounce left behind.
                        if (mIsRight) {
                            mWmParams.x = mScreenWidth;
                        } else {
                            mWmParams.x = 0;
                        }
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LLog.e("浮点执行动画出错，错误：" + throwable.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    }
                });
    }

    private void changeBounceXTwo(Subscriber<? super Object> subscriber) {
        if (mIsRight) {
            // Steps back toward the edge by 3px until the same 895 threshold: from 893, one step
            // gives 896.
            while (!subscriber.isUnsubscribed() && mWmParams.x < mScreenWidth - bounceDistance - minusRightWidth) {
                mWmParams.x += moveBounce;
                try {
                    Thread.sleep(animBounceIntervalTime);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        } else {
            // On the left, starting from 20 the loop does not run, since x is not greater than
            // bounceDistance.
            while (!subscriber.isUnsubscribed() && mWmParams.x > bounceDistance) {
                mWmParams.x -= moveBounce;
                try {
                    Thread.sleep(animBounceIntervalTime);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        }
    }

    /**
     * Exceptions from removeView, such as when the window was never added, are ignored.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
        }
    }

    /**
     * 显示悬浮球
     */
    public void show() {
        // Acts only when the ball is hidden. The first such call also restores full size and
        // opacity and clears mShowLoader.
        if (isFloatViewHidden) {
            setFloatViewVisible();
            if (mShowLoader) {
                mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "l_float_img"));
                reChangeViewSize();
                mWmParams.alpha = 1.0f;
                if (isFloatViewAdded) {
                    mWindowManager.updateViewLayout(this, mWmParams);
                }
                mShowLoader = false;
            }
            badgeView1.hide();
            // Re-enables the drop-zone strip that hide() switched off.
            canAddOrRemoveHideLayout = true;
        }
    }

    /**
     * 当点击时悬浮球先变大
     */
    public void reChangeViewSize() {
        // Full-ball state: a 50x50dp container with the icon filling it. Used on press, on the
        // first drag after a tuck, and in hide and show.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlFloatLogo
                .getLayoutParams();
        params.height = dp2px(mContext, 50);
        params.width = dp2px(mContext, 50);
        mFlFloatLogo.setLayoutParams(params);
        mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "l_float_img"));
        FrameLayout.LayoutParams paramsFloat = (FrameLayout.LayoutParams) mIvFloatLogo
                .getLayoutParams();
        paramsFloat.height = FrameLayout.LayoutParams.MATCH_PARENT;
        paramsFloat.width = FrameLayout.LayoutParams.MATCH_PARENT;
        mIvFloatLogo.setLayoutParams(paramsFloat);
    }

    /**
     * 刷新悬浮球的菜单显示
     *
     * @param right 悬浮球方向
     */
    private void refreshFloatMenu(boolean right) {
        // Pins the container to the chosen side with no margins.
        FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo
                .getLayoutParams();
        paramsFlFloat.setMargins(0, 0, 0, 0);
        paramsFlFloat.gravity = right ? Gravity.RIGHT : Gravity.LEFT;
        mFlFloatLogo.setLayoutParams(paramsFlFloat);
    }

    /**
     * Opens BaseAccountActivity with showingType 1; the account menu item calls this.
     */
    private void clickMenuFirst() {
        Intent intent = new Intent(mContext, BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 1);
        mContext.startActivity(intent);
    }

    private void clickMenuThird() {

        // Passes 6 and "logout" to LSDK.send. The menu's exitClick calls this on the UI thread.
        LSDK.getInstance().send(6, "logout");
    }

    /**
     * Order matters: hide() removes the drop-zone strip and stops the timer while the ball window
     * still exists. Then the ball window is removed, and finally any message left on mTimerHandler
     * is cleared.
     */
    public void destroy() {
        hide();
        removeFloatView();
        try {
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }
}
