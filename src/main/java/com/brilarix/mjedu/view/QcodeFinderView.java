/*
 * Draws a fixed-size square scan frame: white tip text centred in the middle and a white L-shaped
 * bracket in each corner, each bracket with a rounded outer corner and a rounded inner corner.
 * onMeasure converts the dp sizes into the px fields and forces a square size. onDraw reads those
 * fields, so it relies on a measure pass having run first. Each bracket is one closed Path of
 * lines and two arcs, and the bottom two use the width as the height because the view is square.
 */
package com.brilarix.mjedu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brilarix.mjedu.utils.DensityUtils;

public class QcodeFinderView extends View {

    private String tipText = "将二维码放入框内";

    /*用dp表示的一些图形尺寸*/
    private int dpWidth = 240;
    /**
     * Length of each bracket arm along the edge, from the view's corner to the arm's end.
     */
    private int dpCornerWidth = 60;
    /**
     * Thickness of each arm, and also the size of the oval for the outer corner arc, so that
     * corner gets a radius of half the thickness.
     */
    private int dpCornerThick = 20;
    /**
     * Size of the oval for the inner corner arc, so the inner corner gets a radius of half this
     * value.
     */
    private int dpSmCornerRadis = 10;

    /*用px表示的一些图形尺寸,在onMeasure中计算*/
    private int pxWidth, pxCornerWidth, pxCornerThick, pxSmCornerRadis;

    public QcodeFinderView(Context context) {
        this(context, null);
    }

    public QcodeFinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QcodeFinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming measure specs are ignored: the view always asks for a pxWidth square,
        // whatever size the parent offers.
        pxWidth = DensityUtils.dp2px(getContext(), dpWidth);
        pxCornerWidth = DensityUtils.dp2px(getContext(), dpCornerWidth);
        pxCornerThick = DensityUtils.dp2px(getContext(), dpCornerThick);
        pxSmCornerRadis = DensityUtils.dp2px(getContext(), dpSmCornerRadis);
        setMeasuredDimension(pxWidth, pxWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Used for both axes below, which works only because onMeasure makes the view square.
        int _width = getWidth();
        /*提示文字,垂直居中*/
        Paint pWord = new Paint(Paint.ANTI_ALIAS_FLAG);
        pWord.setTextAlign(Paint.Align.CENTER);
        pWord.setColor(getContext().getResources().getColor(android.R.color.white));
        pWord.setTextSize(DensityUtils.sp2px(getContext(), 16));

        Paint.FontMetricsInt fontMetrics = pWord.getFontMetricsInt();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // Centres the box from top to bottom vertically; top is negative, so fontHeight is the
        // full box height. Example: height 480, top -40, bottom 10 gives fontHeight 50 and
        // baseline 480 - 215 - 10 = 255, so the text spans 215 to 265 around the centre 240.
        float fontBaseline = this.getHeight() - (this.getHeight() - fontHeight) / 2 - fontMetrics.bottom;
        canvas.drawText(tipText, _width / 2, fontBaseline, pWord);

        /*左上角*/
        Paint pLT = new Paint(Paint.ANTI_ALIAS_FLAG);
        pLT.setColor(getContext().getResources().getColor(android.R.color.white));
        Path ltCornerPath = new Path();
        ltCornerPath.setFillType(Path.FillType.WINDING);
        // Traced clockwise: up the outer left edge, round the outer corner, along the top to the
        // arm's end, down by the thickness, back left to the inner corner, round it, then down the
        // inner edge. With thickness 40 and small radius 20, the outer arc has radius 20 and the
        // inner arc sits in the oval from 40 to 60.
        ltCornerPath.moveTo(0, pxCornerWidth);
        ltCornerPath.lineTo(0, pxCornerThick);
        // arcTo without forceMoveTo first draws a straight line from the current point to the arc
        // start, here from (0, thick) to (0, thick/2).
        ltCornerPath.arcTo(new RectF(0, 0, pxCornerThick, pxCornerThick), 180, 90);
        ltCornerPath.lineTo(pxCornerWidth, 0);
        ltCornerPath.lineTo(pxCornerWidth, pxCornerThick);
        ltCornerPath.lineTo(pxCornerThick + pxSmCornerRadis, pxCornerThick);
        // Sweeps -90 degrees from the oval's top point to its left point, bending around the inner
        // corner at (thick, thick).
        ltCornerPath.arcTo(new RectF(pxCornerThick, pxCornerThick, pxCornerThick + pxSmCornerRadis, pxCornerThick + pxSmCornerRadis), 270, -90);
        ltCornerPath.lineTo(pxCornerThick, pxCornerWidth);
        ltCornerPath.lineTo(0, pxCornerWidth);
        ltCornerPath.close();
        canvas.drawPath(ltCornerPath, pLT);

        /*右上角*/
        Paint pRT = new Paint(Paint.ANTI_ALIAS_FLAG);
        pRT.setColor(getContext().getResources().getColor(android.R.color.white));
        Path rtCornerPath = new Path();
        rtCornerPath.setFillType(Path.FillType.WINDING);
        // The top-left bracket reflected across the vertical centre line, traced starting from the
        // end of the horizontal arm.
        rtCornerPath.moveTo(_width - pxCornerWidth, 0);
        rtCornerPath.lineTo(_width - pxCornerThick, 0);
        rtCornerPath.arcTo(new RectF(_width - pxCornerThick, 0, _width, pxCornerThick), 270, 90);
        rtCornerPath.lineTo(_width, pxCornerWidth);
        rtCornerPath.lineTo(_width - pxCornerThick, pxCornerWidth);
        rtCornerPath.lineTo(_width - pxCornerThick, pxCornerThick + pxSmCornerRadis);
        rtCornerPath.arcTo(new RectF(_width - pxCornerThick - pxSmCornerRadis, pxCornerThick, _width - pxCornerThick, pxCornerThick + pxSmCornerRadis), 0, -90);
        rtCornerPath.lineTo(_width - pxCornerWidth, pxCornerThick);
        rtCornerPath.lineTo(_width - pxCornerWidth, 0);
        rtCornerPath.close();
        canvas.drawPath(rtCornerPath, pRT);

        /*左下角*/
        Paint pLB = new Paint(Paint.ANTI_ALIAS_FLAG);
        pLB.setColor(getContext().getResources().getColor(android.R.color.white));
        Path lbCornerPath = new Path();
        lbCornerPath.setFillType(Path.FillType.WINDING);
        // The top-left bracket reflected across the horizontal centre line, using _width as the
        // height.
        lbCornerPath.moveTo(0, _width - pxCornerWidth);
        lbCornerPath.lineTo(0, _width - pxCornerThick);
        lbCornerPath.arcTo(new RectF(0, _width - pxCornerThick, pxCornerThick, _width), 180, -90);
        lbCornerPath.lineTo(pxCornerWidth, _width);
        lbCornerPath.lineTo(pxCornerWidth, _width - pxCornerThick);
        lbCornerPath.lineTo(pxCornerThick + pxSmCornerRadis, _width - pxCornerThick);
        lbCornerPath.arcTo(new RectF(pxCornerThick, _width - pxCornerThick - pxSmCornerRadis, pxCornerThick + pxSmCornerRadis, _width - pxCornerThick), 90, 90);
        lbCornerPath.lineTo(pxCornerThick, _width - pxCornerWidth);
        lbCornerPath.lineTo(0, _width - pxCornerWidth);
        lbCornerPath.close();
        canvas.drawPath(lbCornerPath, pLB);

        /*右下角*/
        Paint pRB = new Paint(Paint.ANTI_ALIAS_FLAG);
        pRB.setColor(getContext().getResources().getColor(android.R.color.white));
        Path rbCornerPath = new Path();
        rbCornerPath.setFillType(Path.FillType.WINDING);
        // Reflected across both centre lines, with the outer arc running from 0 to 90 degrees in
        // the bottom-right oval.
        rbCornerPath.moveTo(_width, _width - pxCornerWidth);
        rbCornerPath.lineTo(_width, _width - pxCornerThick);
        rbCornerPath.arcTo(new RectF(_width - pxCornerThick, _width - pxCornerThick, _width, _width), 0, 90);
        rbCornerPath.lineTo(_width - pxCornerWidth, _width);
        rbCornerPath.lineTo(_width - pxCornerWidth, _width - pxCornerThick);
        rbCornerPath.lineTo(_width - pxCornerThick - pxSmCornerRadis, _width - pxCornerThick);
        rbCornerPath.arcTo(new RectF(_width - pxCornerThick - pxSmCornerRadis, _width - pxCornerThick - pxSmCornerRadis, _width - pxCornerThick, _width - pxCornerThick), 90, -90);
        rbCornerPath.lineTo(_width - pxCornerThick, _width - pxCornerWidth);
        rbCornerPath.lineTo(_width, _width - pxCornerWidth);
        rbCornerPath.close();
        canvas.drawPath(rbCornerPath, pRB);


    }
}
