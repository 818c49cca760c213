/*
 * Draws a pie-style progress indicator: a filled wedge that starts at the top and grows clockwise
 * with progress, inside a stroked ring. Logic is empty, so the inherited loop only keeps
 * requesting redraws. setProgress also invalidates directly.
 */
package com.garvebex.huishopping.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 显示进度的饼线程效果
 */

public class MyPicProgress extends MyDrawView {
    private int progress = 0;
    private Paint paint = new Paint();
    private Paint circlePanit = new Paint();


    public MyPicProgress(Context context) {
        super(context);

    }

    public MyPicProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    private RectF rectF;
    private RectF circleRectF;

    @Override
    public void DrowSomething(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x95B88BB8);
        // Ring thickness is a twentieth of the width, by integer division: width 200 gives 10, and
        // width 199 gives 9.
        circlePanit.setStrokeWidth(this.getWidth() / 20);
        circlePanit.setAntiAlias(true);
        circlePanit.setStyle(Paint.Style.STROKE);
        circlePanit.setColor(0x95B88BB8);
        // Wedge bounds are inset by width/10 on every side, and the bottom also uses the width; a
        // 200 by 200 view gives (20, 20, 180, 180).
        rectF = new RectF(this.getWidth() / 10, this.getWidth() / 10, this.getWidth() - this.getWidth() / 10, this.getHeight() - this.getWidth() / 10);
        // The ring's oval is inset by width/20, half the stroke. For width 200 that is (10, 10,
        // 190, 190), and the 10-pixel stroke spans 5 to 15 from the edge, so it stays inside the
        // view.
        circleRectF = new RectF(this.getWidth() / 20, this.getWidth() / 20, this.getWidth() - this.getWidth() / 20, this.getHeight() - this.getWidth() / 20);
        // Progress is a percentage. 25 gives 25/100.0*360 = 90 degrees, and values of 100 or more
        // draw a full circle.
        int sweep = ((int) ((progress / 100.0)*360));
        // Angle -90 starts at twelve o'clock, and the positive sweep runs clockwise; useCenter
        // true closes the arc into a pie slice.
        canvas.drawArc(rectF, -90, sweep, true, paint);
        canvas.drawArc(circleRectF, -90, 360, false, circlePanit);
    }

    @Override
    public void Logic() {

    }


}
