/*
 * A GridView whose items are reordered by long-press and drag. Each touch-down installs a
 * long-click listener holding that down event. A long press on an item whose Avatar has a
 * non-empty filepath snapshots the item into a translucent ImageView added through the
 * WindowManager and hides the real child. Move events reposition that image and, while no slide
 * animation runs, OnMove picks the target slot, slides each item in between by one cell and, when
 * the last slide ends, calls the DateAdapter's exchange. Release or cancel removes the image,
 * clears the scroll view's flag and refreshes the adapter.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.norrilix.tg.pojo.model.Avatar;
import com.norrilix.tg.selfwidget.DragGridScrollView;

import java.util.ArrayList;

/**
 * DragGrid是可以拖动排序的GridView
 */
public class DragGrid extends GridView {
    /** 点击时候对应的项 */
    private int dragPosition;
    /** 正在拖拽的position */
    private int dropPosition;
    /** 初始时候的position */
    private int startPosition;
    /** 拖动的时候 临时移动的项 */
    private int holdPosition;
    /** 总的项数目 */
    private int itemTotalCount;
    /** GridView的列数 */
    private int nColumns;
    /** GridView的行数 */
    private int nRows;
    /** X的偏移量 */
    private int xtox;
    /** Y的偏移量 */
    private int ytoy;
    /**
     * Horizontal distance from the touched item's left edge to the press point; subtracting it
     * keeps the floating image at the same offset under the finger.
     */
    private int dragPointX;
    /** 是否正在移动 */
    private boolean isMoving = false;
    /** 点击点相对于项的Y偏移 */
    private int dragPointY;
    /** 偏移量x */
    private int dragOffsetX;
    /** 偏移量y */
    private int dragOffsetY;
    /** 长按时的X坐标 */
    private int mLastX;
    /** 长按时的Y坐标 */
    private int mLastY;
    private ViewGroup dragItemView = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowParams = null;
    /** 是否XY标志 */
    private boolean isCountXY = false;
    /**
     * Half the dragged child's width, measured once; OnMove also uses it as a vertical distance
     * when deciding a drop past the grid's end.
     */
    private int halfItemWidth;
    private int itemHeight;
    /** 拖动的时候的放大镜的样子 */
    private ImageView dragImageView = null;
    private int height;
    /**
     * toString() of the final slide animation of the latest OnMove pass; only the animation that
     * matches it triggers the adapter exchange.
     */
    private String LastAnimationID;
    /**
     * Top Y of the child at specialPosition when the drag starts, or -1 when that item is itself
     * being dragged.
     */
    private int specialItemY;
    /**
     * Top Y of the child at leftBottomPosition when the drag starts, or -1 when that item is
     * itself being dragged.
     */
    private int leftBtmItemY;
    /** 特殊的View的position，必须是在最后一项Position */
    private int specialPosition = -1;
    /** 最后一行最左边的position */
    private int leftBottomPosition = -1;
    private int Remainder;
    private DragGridScrollView dragGridScrollView;
    ArrayList<Avatar> aList;

    public DragGridScrollView getDragGridScrollView() {
        return dragGridScrollView;
    }

    public void setDragGridScrollView(DragGridScrollView dragGridScrollView) {
        this.dragGridScrollView = dragGridScrollView;
    }

    /**
     * Every constructor fixes the column count at 3, and all row and slide arithmetic divides by
     * nColumns, so it has to match the columns the layout gives the grid.
     */
    public DragGrid(Context context) {
        super(context);
        nColumns = 3;
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        nColumns = 3;
    }

    public DragGrid(Context context, ArrayList<Avatar> list) {
        super(context);
        this.aList = list;
        nColumns = 3;
    }

    /**
     * long click flag
     */
    boolean flag = false;

    public void setLongFlag(boolean temp) {
        this.flag = temp;
    }

    /**
     * Returns the superclass's intercept result for the down event, so intercepting is unchanged;
     * the listener reads its coordinates from this down event rather than from the moment of the
     * long press.
     */
    public boolean setOnItemLongClickListener(final MotionEvent ev) {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {
                Avatar micro = (Avatar) parent
                        .getItemAtPosition(position);
                // Only Avatars with a non-empty filepath start a drag; other items fall through
                // and return false.
                if (micro.filepath != null
                        && !"".equals(micro.filepath)) {
                    // Sets the scroll view's flag to true for the drag; onTouchEvent sets it back
                    // to false on release or cancel.
                    dragGridScrollView.setScroll(true);
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    mLastX = x;
                    mLastY = y;
                    dropPosition = dragPosition = startPosition = position;
                    // Child indices count from the first visible item, so the adapter position is
                    // shifted by getFirstVisiblePosition() to reach the touched view.
                    ViewGroup itemView = (ViewGroup) getChildAt(dragPosition
                            - getFirstVisiblePosition());
                    /* 计算一次 */
                    if (isCountXY == false) {
                        halfItemWidth = itemView.getWidth() / 2;
                        // 获取子项的总数量
                        itemTotalCount = getCount();
                        // Worked example with 3 columns: 8 items give nRows 3, Remainder 2,
                        // specialPosition 5 and leftBottomPosition 6; 7 items give specialPosition
                        // 5 and leave leftBottomPosition at -1 because Remainder is 1; 9 items
                        // give specialPosition -1 and leftBottomPosition 6.
                        nRows = itemTotalCount / nColumns;
                        // 余数
                        Remainder = itemTotalCount % nColumns;
                        // 确定最大行
                        nRows = Remainder != 0 ? nRows + 1 : nRows;
                        // 确定特殊项的位置
                        specialPosition = itemTotalCount - 1 - Remainder;
                        // 确定最后一行的最左边的一项
                        if (Remainder != 1) {
                            leftBottomPosition = nColumns * (nRows - 1);
                        }
                        // 所有子项的数量是nColumns的倍数或者nRows==1,说明最后一行是满的
                        if (Remainder == 0 || nRows == 1) {
                            specialPosition = -1;
                        }
                        isCountXY = true;
                    }
                    // -1 tells OnMove to measure the dragged item's downward offset from the
                    // long-press Y instead; a null child leaves the previous value in place.
                    if (specialPosition == dragPosition
                            || dragPosition == -1) {
                        specialItemY = -1;
                    } else {
                        if (getChildAt(specialPosition) != null) {
                            specialItemY = getChildAt(specialPosition)
                                    .getTop();
                        }
                    }
                    if (leftBottomPosition == dragPosition
                            || dragPosition == -1) {
                        leftBtmItemY = -1;
                    } else {
                        if (getChildAt(leftBottomPosition) != null) {
                            leftBtmItemY = getChildAt(leftBottomPosition)
                                    .getTop();
                        }
                    }
                    itemHeight = itemView.getHeight();
                    dragPointX = x - itemView.getLeft();
                    // At the press this is the press Y minus the item's bottom edge; startDrag
                    // subtracts it, so the floating window is placed from that bottom edge.
                    dragPointY = y - itemView.getBottom();
                    // 移动的偏移量
                    dragOffsetX = (int) (ev.getRawX() - x);
                    // Raw minus view coordinates; adding these turns view coordinates into the
                    // screen coordinates the WindowManager window needs.
                    dragOffsetY = (int) (ev.getRawY() - y);
                    dragItemView = itemView;
                    // Rebuilding the drawing cache with a transparent background gives a fresh
                    // snapshot; it is taken before the item is hidden below, so the copy shows the
                    // visible item.
                    itemView.destroyDrawingCache();
                    itemView.setDrawingCacheEnabled(true);
                    itemView.setDrawingCacheBackgroundColor(0);
                    // 创建放大镜
                    Bitmap bm = Bitmap
                            .createBitmap(itemView.getDrawingCache(true));
                    if (bm != null) {
                        height = bm.getHeight();
                    }
                    startDrag(bm, x, y); // 开始移动
                    hideDropItem(); // 开始隐藏
                    itemView.setVisibility(View.INVISIBLE);
                    isMoving = false;
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        return super.onInterceptTouchEvent(ev);
    }

    public void GetItemShadow(int x, int y) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event installs the listener; later events use the normal intercept logic.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return setOnItemLongClickListener(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag handling runs only while a floating image exists, that is between an accepted long
        // press and release.
        if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragGridScrollView.setScroll(false);
                    stopDrag();
                    onDrop(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 第一次计算
                    if (isCountXY == false) {
                        xtox = x - mLastX;
                        ytoy = y - mLastY;
                        isCountXY = true;
                    }
                    onDrag(x, y);
                    // isMoving stays true while a slide runs, so meanwhile moves only reposition
                    // the floating image.
                    if (isMoving == false) {
                        OnMove(x, y);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /***
     * 准备拖动，初始化拖动项的图像
     *
     * @param bm
     * @param x
     * @param y
     */
    private void startDrag(Bitmap bm, int x, int y) {

        // Removes any image left from an earlier drag, so at most one floating window is attached.
        stopDrag();

        windowParams = new WindowManager.LayoutParams();

        windowParams.alpha = 0.8f;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;

        // Since dragOffsetX is rawX minus x, this is the finger's screen X minus dragPointX. Y
        // works the same way from the item's bottom edge plus half the snapshot: at the start, a
        // bottom edge at screen Y 500 and a 120-pixel snapshot put the window top at 560.
        windowParams.x = x - dragPointX + dragOffsetX;
        windowParams.y = (y - dragPointY + dragOffsetY) + height / 2;
        windowParams.height = LayoutParams.WRAP_CONTENT;
        windowParams.width = LayoutParams.WRAP_CONTENT;
        // Not focusable or touchable, so touches keep reaching the grid beneath the image.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        // 创建ImageView  即选中的item
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        windowManager.addView(iv, windowParams);
        dragImageView = iv;
    }

    /***
     * 拖动
     *
     * @param x
     * @param y
     */
    public void OnMove(int x, int y) {
        // 根据坐标获取所在项的位置
        int TempPosition = pointToPosition(x, y);

        // Off the items, dragging the special or left-bottom item to about one item width below
        // that item's top (halfItemWidth is counted twice) drops it on the last item; a stored top
        // of -1 measures from the long-press Y. If no case matches, dropPosition keeps its value.
        int sOffsetY;
        if (specialItemY == -1) {
            sOffsetY = y - mLastY;
        } else {
            // specialItemY不等于-1,说明specialItemY是特殊项的Y
            sOffsetY = y - specialItemY - halfItemWidth;

        }
        int lOffsetY;
        if (leftBtmItemY == -1) {
            lOffsetY = y - mLastY;
        } else {

            lOffsetY = y - leftBtmItemY - halfItemWidth;

        }
        if (TempPosition != INVALID_POSITION && TempPosition != dragPosition) {
            dropPosition = TempPosition;
        } else if (specialPosition != -1 && dragPosition == specialPosition
                && sOffsetY >= halfItemWidth) {
            // 如果TempPosition无效则说明移动到最后一项边边
            // 将dropPosition设置为最后一项
            dropPosition = itemTotalCount - 1;

        } else if (leftBottomPosition != -1 && dragPosition == leftBottomPosition
                && lOffsetY >= halfItemWidth) {
            dropPosition = itemTotalCount - 1;

        }
        // Each pass counts from startPosition, which the final animation's end callback moves to
        // the drop slot.
        if (dragPosition != startPosition) {
            dragPosition = startPosition;
        }
        // Signed number of cells: positive when dropping later in the grid, negative when earlier.
        int MoveNum = dropPosition - dragPosition;
        if (dragPosition != startPosition && dragPosition == dropPosition) {
            MoveNum = 0;
        }

        if (MoveNum != 0) {
            // 当前位置和起始位置不同时

            // 取绝对值
            int itemMoveNum = Math.abs(MoveNum);
            int i = 0;
            // Each step moves dragPosition one cell toward dropPosition and animates the item it
            // passes into the freed cell.
            while (i < itemMoveNum) {
                // 放置位置为最后一项且子项数量不为9时，不播放动画
                if (dropPosition != getCount() - 1 || getCount() == 9) {
                    float Xoffset;
                    float Yoffset;
                    // 判断移动的项应该是dragPosition+1还是dragPosition-1(item项是向前还是向后移动)
                    if (MoveNum > 0) {
                        // item项是向前移动
                        holdPosition = dragPosition + 1;

                        // Offsets are in the item's own width and height. With 3 columns, dragging
                        // forward from 2 holds item 3; rows 0 and 1 differ, so it slides 2 cells
                        // right and one row up into slot 2, while from 0, item 1 slides one cell
                        // left.
                        Xoffset = dragPosition / nColumns == holdPosition
                                / nColumns ? -1 : nColumns - 1;
                        // 判断是否在同一行,如果在同一行Yoffset=0否则Yoffset = -1;
                        Yoffset = dragPosition / nColumns == holdPosition
                                / nColumns ? 0 : -1;
                    } else {
                        // item项是向后移动
                        holdPosition = dragPosition - 1;

                        // Mirror case: an item in the same row slides one cell right, one across a
                        // row break slides nColumns-1 cells left and one row down.
                        Xoffset = dragPosition / nColumns == holdPosition
                                / nColumns ? 1 : -(nColumns - 1);
                        // 判断是否在同一行,如果在同一行Yoffset=0否则Yoffset = 1;
                        Yoffset = dragPosition / nColumns == holdPosition
                                / nColumns ? 0 : 1;

                    }

                    ViewGroup moveView = (ViewGroup) getChildAt(holdPosition);
                    // 获得item1(0,0)移到item2(1,0)的动画
                    Animation moveAnimation = getMoveAnimation(Xoffset,
                            Yoffset);
                    moveView.startAnimation(moveAnimation);
                    dragPosition = holdPosition;
                    // 记录最后一个动画的ID
                    if (dragPosition == dropPosition) {
                        LastAnimationID = moveAnimation.toString();
                    }

                    final DateAdapter adapter = (DateAdapter) getAdapter();
                    moveAnimation
                            .setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // Set as each slide starts, so onTouchEvent stops calling
                                    // OnMove until the final slide ends.
                                    isMoving = true;
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    String animaionID = animation.toString();

                                    // toString() identifies the animation instance, so earlier
                                    // slides end without effect.
                                    if (animaionID
                                            .equalsIgnoreCase(LastAnimationID)) {

                                        adapter.exchange(
                                                startPosition,
                                                dropPosition);
                                        // The next OnMove pass then counts from the slot the item
                                        // now occupies.
                                        startPosition = dropPosition;
                                        isMoving = false;
                                    }
                                }
                            });
                }
                i++;
            }
        } else {
            return;
        }
    }

    /***
     * 当手指抬起时，才将dragItem显示出来
     *
     * @param x
     * @param y
     */
    private void onDrop(int x, int y) {
        // 结束拖拽时 刷新数据
        DateAdapter adapter = (DateAdapter) getAdapter();
        // Shows the dragged item again and rebinds the rows to the updated data; x and y are not
        // read.
        adapter.showDropItem(true);
        adapter.notifyDataSetChanged();
    }

    /***
     * 拖动的过程中
     *
     * @param x
     * @param y
     */
    private void onDrag(int x, int y) {

        if (dragImageView != null) {
            windowParams.alpha = 0.8f;
            windowParams.x = x - dragPointX + dragOffsetX;
            windowParams.y = (y - dragPointY + dragOffsetY) + height / 2;
            windowManager.updateViewLayout(dragImageView, windowParams); // 更新view的布局
        }
    }

    /***
     * 停止拖动
     */
    private void stopDrag() {
        // Does nothing when no image is attached, so startDrag and release can both call it.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /***
     * 隐藏dragItem
     */
    private void hideDropItem() {
        DateAdapter adapter = (DateAdapter) getAdapter();
        adapter.showDropItem(false);
    }

    /***
     * from my position to dest position TranslateAnimation
     *
     * @param Xoffset
     * @param Yoffset
     * @return
     */
    public Animation getMoveAnimation(float Xoffset, float Yoffset) {

        // Moves from the view's own place by Xoffset widths and Yoffset heights over 300 ms;
        // fill-after keeps it drawn at the end point until the adapter rebinds it.
        TranslateAnimation go = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                Xoffset, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, Yoffset);

        go.setFillAfter(true);
        go.setDuration(300);
        return go;
    }

    /**
     * 撑开高度以显示全部项
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits; with AT_MOST the grid measures the height of all rows rather
        // than scrolling itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
