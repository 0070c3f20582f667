package com.albenia.carbuddy.Modules.Expense.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.albenia.carbuddy.R;

/**
 * Donut chart in a square box of side 2 * radius, drawn as one coloured sector plus the rest of
 * the ring in the shade colour.
 */
public class ExpenseChart extends View {

    private int[] expenseAggData=new int[4];

    /**
     * The radius of the pie chart
     */
    private float radius;


    /**
     * The start angle
     */
    float startAngle;

    /**
     * The sweep angle
     */
    float sweepAngle;
    float totalAngle;

    int color;
    int altColor;
    int shade;
    int altShade;

    /**
     * Paint for drawing on the canvas
     */
    Paint paint;

    /**
     * Paths drawn with the paint
     */

    Path sectorPath;
    Path ringPath;

    /**
     * Bounds of the arcs on the canvas
     */
    RectF middleRect;

    RectF innerRect;

    RectF outerRect;

    /**
     * Constructor,
     * Set up our resources
     */
    public ExpenseChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.DonutChart, 0, 0);

        try {
            // Attribute indices within R.styleable.DonutChart
            radius = styledAttributes.getDimension(4, 100);
            color = styledAttributes.getColor(0, 0xff424450);
            shade = styledAttributes.getColor(2, 0xffa4e786);
            altColor = styledAttributes.getColor(1, 0x424450);
            altShade = styledAttributes.getColor(3, 0xa4e786);
            Log.i("CHART_DEBUG", "Color:" + color + "--Shade:" + shade);
        } finally {
            // In finally so the TypedArray is returned even if a read throws.
            styledAttributes.recycle();
        }

        //Set up the paint for use with our Canvas
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        // Width, join and cap only affect stroked drawing; with FILL style the sector paths are
        // filled.
        paint.setStrokeWidth(radius / 14);

        sectorPath = new Path();
        ringPath = new Path();

        //Apply the set up sizes to our Arc
        middleRect = new RectF();
        innerRect = new RectF();
        outerRect = new RectF();
        // The rects are built once from the radius here, and setRadius does not rebuild them.
        // Radius 100 gives insets 1.9, 3.8 and 13, so middleRect spans 3.8..196.2 and innerRect
        // 13..187.
        float outerInset = 0.019F * radius;
        outerRect.set(outerInset, outerInset, radius * 2.0F - outerInset, radius * 2.0F - outerInset);
        float middleInset = 0.038F * radius;
        middleRect.set(middleInset, middleInset, radius * 2.0F - middleInset, radius * 2.0F - middleInset);
        float innerInset = 0.13F * radius;
        innerRect.set(innerInset, innerInset, radius * 2.0F - innerInset, radius * 2.0F - innerInset);

        //Initial Angles
        startAngle = 0;
        sweepAngle = 0;

    }

    public float getTotalAngle() {
        return totalAngle;
    }

    public void setTotalAngle(float totalAngle) {
        this.totalAngle = totalAngle;
    }

    public float getStartAngle(){
        return this.startAngle;
    }

    /**
     * Setter for the start angle
     *
     */
    public void setStartAngle(float angle){
        this.startAngle=angle;
    }

    /**
     * Getter for the sweep angle
     *
     */
    public float getSweepAngle(){
        return this.sweepAngle;
    }

    /**
     * Setter for the sweep angle
     *
     */
    public void setSweepAngle(float angle){
        sweepAngle=angle;
    }

    /**
     * Getter for color
     *
     */
    public int getColor(){
        return color;
    }

    /**
     * Setter for the color
     *
     */
    public void setColor(int color) {
        this.color = color;
    }
    public int getShade(){
        return shade;
    }
    public void setShade(int shade){this.shade = shade;}
    /**
     * Getter for the radius
     *
     */
    public float getRadius(){
        return radius;
    }

    /**
     * Setter for the radius
     *
     */
    public void setRadius(float radius){
        this.radius=radius;
    }

    /**
     * The array is kept as given, not copied.
     */
    public void setExpenseAggData(int[] data){this.expenseAggData = data;}
    /**
     * Override of the ondraw method for the custom view,
     * Allows different paths to be added to the canvas and drawn each with it's own colour
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float currentRotationAngle = 0;

        setGradientColors(color, color);
        drawSector(canvas, paint, startAngle, sweepAngle);
        // The shade sector starts where the total angle ends. With startAngle 0 and totalAngle 90
        // it runs from 90 for 269.9999 degrees.
        currentRotationAngle+=startAngle+totalAngle;

        // Remainder of the circle in the shade colour
        setGradientColors(shade, shade);
        // Stops 0.0001 degrees short of a full turn after the coloured part.
        drawSector(canvas,paint,currentRotationAngle,(359.9999F-totalAngle));
    }

    /**
     * Method for drawing the sector for a canvas using the current size and colour to
     * produce a pie chart styled circle with donut chart characteristics
     */
    public void drawSector(Canvas canvas,Paint paint,float start,float sweep){
        sectorPath.reset();
        // Outer edge goes forward on middleRect and inner edge back on innerRect with a negative
        // sweep. close() joins them into one ring segment.
        sectorPath.arcTo(middleRect,start,sweep,false);
        sectorPath.arcTo(innerRect, start + sweep, -sweep, false);
        sectorPath.close();
        canvas.drawPath(sectorPath, paint);
    }

    /**
     * Method for creating a radial gradient for each section of the paint
     */
    public void setGradientColors(int color1,int color2){
            // Centred on (radius, radius), the middle of the 2 * radius box. With both colours
            // equal the fill is solid.
            paint.setShader(new RadialGradient(radius, radius, radius - 5F,
                    new int[]{color1, color2}, new float[]{0.60F, 0.95F}, Shader.TileMode.CLAMP));
    }

    /**
     * Method for adjusting the size of the pie chart to fit the page correctly
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //Process the measuring
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //Set the sizes
        int chosenWidth = (int) radius *2;
        int chosenHeight = (int) radius *2;

        //Set the modes for the pie chart
        int widthSize = 0;
        int heightSize = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSized = MeasureSpec.getSize(widthMeasureSpec);

        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSized = MeasureSpec.getSize(heightMeasureSpec);

        // Under EXACTLY the parent's size wins, but drawing still uses the rects built from radius
        // and is not scaled.
        if(widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            widthSize = widthSized;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            widthSize = Math.min(chosenWidth, widthSized);
        } else {
            //Be whatever you want
            widthSize = chosenWidth;
        }

        if (heightmode == MeasureSpec.EXACTLY) {
            //Must be this size
            heightSize = heightSized;
        } else if (heightmode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            heightSize = Math.min(chosenHeight, heightSized);
        } else {
            //Be whatever you want
            heightSize = chosenHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(widthSize, heightSize);
    }
}
