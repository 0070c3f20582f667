/*
 * Draws a ring made of two coloured annular segments, with geometry fixed in the constructor from
 * a radius based on the scaled screen height. The first segment uses color and spans sweepAngle
 * degrees from startAngle. The second uses shade, starts totalAngle degrees further on and covers
 * the rest of the turn, 359.9999 - totalAngle degrees. The setters only store values, so callers
 * must trigger a redraw themselves.
 */
package com.albenia.carbuddy.Modules.quickGuide.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.albenia.carbuddy.AppAttributes;
import com.albenia.carbuddy.Modules.Utility.AppUtils;

/**
 * Circular View for QuickGuide
 */
public class QuickGuideCircleView extends View {

    float totalAngle;
    private float radius;
    private final Paint paint;
    Path myPath;
    RectF middleOval,outerOval,innerOval;
    Path shadowPath;
    int color,shade,colorGradient,shadeGradient;
    float startAngle;
    float sweepAngle;

    public QuickGuideCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Colours are read from the QuickGuideCircle styleable by index, with defaults when unset.
        // The TypedArray is recycled in finally even if reading fails.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, AppAttributes.Styleable.QuickGuideCircle,0,0);

        try {
            // The context is cast to Activity, so the view must be inflated with an Activity
            // context or the cast throws.
            radius = AppUtils.getScaledHeight((Activity)(context));
            color = attributes.getColor(0, 0xFF424450);
            shade = attributes.getColor(3, 0xFFA4E786);
            colorGradient = attributes.getColor(1, 0x424450);
            shadeGradient = attributes.getColor(4, 0xA4E786);
        }finally{
            attributes.recycle();
        }
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(radius /14);

        myPath = new Path();
        shadowPath = new Path();
        middleOval = new RectF();
        innerOval = new RectF();
        outerOval = new RectF();
        // The ovals are insets of the 2*radius square, all centred on (radius, radius). With
        // radius 200, middleOval spans 7.6 to 392.4 and innerOval 26 to 374, so the band drawn is
        // 0.092*radius = 18.4 px thick. They are set only here; setRadius does not recompute them.
        outerOval.set(0.019f*radius, 0.019f*radius, 2*radius - 0.019f*radius, 2*radius - 0.019f*radius);
        middleOval.set(0.038f*radius, 0.038f*radius, 2*radius - 0.038f*radius, 2*radius - 0.038f*radius);
        innerOval.set(0.13f*radius, 0.13f*radius, 2*radius - 0.13f*radius, 2*radius - 0.13f*radius);
        startAngle=0.000f;
        sweepAngle=0.0000f;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setGradientColors(color, color);
        drawArc(canvas, paint, startAngle, sweepAngle);
        // The second segment starts totalAngle past startAngle. With startAngle 0, sweepAngle 90
        // and totalAngle 90, it covers 90 to 359.9999 degrees and meets the first segment. When
        // sweepAngle and totalAngle differ, the segments leave a gap or overlap.
        float newStartAngle = startAngle+totalAngle;
        setGradientColors(shade, shade);
        drawArc(canvas,paint,newStartAngle,359.9999f-totalAngle);
    }

    public void drawArc(Canvas canvas, Paint paint, float startAngle, float sweepAngle) {
        // Builds an annular sector. The path runs along the middle oval from startAngle, then back
        // along the inner oval with a negative sweep, and close joins the ends. Angles are in
        // degrees, measured clockwise from the positive x axis as Canvas measures them.
        myPath.reset();
        myPath.arcTo(middleOval, startAngle, sweepAngle, false);
        myPath.arcTo(innerOval, startAngle + sweepAngle, -sweepAngle, false);
        myPath.close();
        canvas.drawPath(myPath, paint);
    }

    public void setGradientColors(int firstColor, int secondColor){
        // The gradient centre (radius, radius) matches the ovals' centre. onDraw passes the same
        // colour twice, so each segment comes out solid.
        paint.setShader(new RadialGradient(radius,radius,radius-5, new int[] {firstColor,secondColor}, new float[]{0.6f,0.95f}, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cast binds before the multiply, so radius 150.6 gives 150*2 = 300, not 301.
        // UNSPECIFIED uses this size, AT_MOST uses the smaller of this size and the limit, and
        // EXACTLY uses the parent's size.
        int width = (int)radius*2;
        int height = (int) radius*2;
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize;
        int heightSize;

        switch (measureWidthMode){
            case MeasureSpec.UNSPECIFIED:
                widthSize = width;
                break;
            case MeasureSpec.AT_MOST:
                widthSize = Math.min(width,measureWidth);
                break;
            case MeasureSpec.EXACTLY:
                widthSize = measureWidth;
                break;
            default:
                widthSize = width;
        }
        switch (measureHeightMode){
            case MeasureSpec.UNSPECIFIED:
                heightSize = height;
                break;
            case MeasureSpec.AT_MOST:
                heightSize = Math.min(height,measureHeight);
                break;
            case MeasureSpec.EXACTLY:
                heightSize = measureHeight;
                break;
            default:
                heightSize = height;

        }
        setMeasuredDimension(widthSize,heightSize);
    }

    public Paint getPaint() {
        return paint;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Path getMyPath() {
        return myPath;
    }

    public void setMyPath(Path myPath) {
        this.myPath = myPath;
    }

    public Path getShadowPath() {
        return shadowPath;
    }

    public void setShadowPath(Path shadowPath) {
        this.shadowPath = shadowPath;
    }

    public int getShade() {
        return shade;
    }

    public void setShade(int shade) {
        this.shade = shade;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor_gradient() {
        return colorGradient;
    }

    public void setColor_gradient(int colorGradient) {
        this.colorGradient = colorGradient;
    }

    public int getShade_gradient() {
        return shadeGradient;
    }

    public void setShade_gradient(int shadeGradient) {
        this.shadeGradient = shadeGradient;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public float getTotalAngle() {
        return totalAngle;
    }

    public void setTotalAngle(float totalAngle) {
        this.totalAngle = totalAngle;
    }
}
