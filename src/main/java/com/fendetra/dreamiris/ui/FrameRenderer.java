/*
 * Draws a looping frame sequence onto a SurfaceHolder. Each run() paints the bitmap that
 * ImageLoader2 returns for the static frameCount, reposts itself on the Handler, then advances
 * frameCount. The constructor sets up ScreenInfo and ImageLoader2 before any frame is drawn.
 * setRunning(false) stops further reposting. Because frameCount is static, all instances share it.
 */
package com.fendetra.dreamiris.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.fendetra.lansehupan.R;

public class FrameRenderer implements Runnable {

    public boolean running = true;
    private Context context;
    private SurfaceHolder holder;
    private Handler handler;//任务调度器
    public static int frameCount = 0;//初始帧为0

    /**
     * 渲染器构造方法
     */
    public FrameRenderer(Context context, SurfaceHolder holder, Handler handler) {
        this.context = context;
        this.holder = holder;
        this.handler = handler;

        // 屏幕尺寸未初始化时先初始化
        if (ScreenInfo.screenWidth == 0 || ScreenInfo.screenHeight == 0) {
            ScreenInfo.init(context);
        }
        ImageLoader2.getInstance().init(context);
    }

    /**
     * 绘制当前帧
     *
     * @param canvas
     */
    private void paintFrame(Canvas canvas) {
        // 获取当前帧图片，并绘制到画布
        Bitmap bitmap = ImageLoader2.getInstance().getBitmap(context, frameCount);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * 负责绘制和重复调度
     */
    public void drawAndReschedule() {
        Canvas canvas = holder.lockCanvas();
        // lockCanvas can return null while the surface is unavailable; drawing is then skipped but
        // rescheduling still happens.
        if (canvas != null) {
            paintFrame(canvas);
            holder.unlockCanvasAndPost(canvas);
        }

        if (running) {
            // The delay in milliseconds is parsed from R.string.ftps on each frame, so a
            // non-numeric value throws NumberFormatException.
            handler.postDelayed(this, Integer.parseInt(context.getResources().getString(R.string.ftps)));
        }
    }


    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        drawAndReschedule();//调用核心渲染方法
        // The increment runs after the next post is queued, so that post draws the following
        // frame.
        frameCount++;//帧序号递增
    }
}
