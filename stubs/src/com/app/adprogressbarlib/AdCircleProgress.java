// Stand-in for the AdCircleProgress view (not served): com.app.adprogressbarlib.AdCircleProgress, a circular progress ring with text, styled by the adpgb_* attributes.
package com.app.adprogressbarlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import in.quavovel.zalbevex.R;

/**
 * Draws a filled background circle, the unfinished ring, the finished arc (progress of max,
 * clockwise from the starting degree, in one color or a two-color sweep gradient) and, inside,
 * either the inner drawable or the text: the fixed text when set, else prefix + progress + suffix,
 * with an optional smaller line below it.
 */
public class AdCircleProgress extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    private float progress;
    private float max = 100f;
    private int startingDegree;
    private int finishedColor;
    private int unfinishedColor;
    private int backgroundColor;
    private int gradientColorOne;
    private int gradientColorTwo;
    private float finishedStrokeWidth;
    private float unfinishedStrokeWidth;
    private boolean showText;
    private String text;
    private String prefixText;
    private String suffixText;
    private String innerBottomText;
    private Drawable innerDrawable;

    public AdCircleProgress(Context context) {
        this(context, null);
    }

    public AdCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdCircleProgress, defStyleAttr, 0);
        try {
            backgroundColor = a.getColor(R.styleable.AdCircleProgress_adpgb_background_color, Color.TRANSPARENT);
            startingDegree = a.getInt(R.styleable.AdCircleProgress_adpgb_circle_starting_degree, 270);
            finishedColor = a.getColor(R.styleable.AdCircleProgress_adpgb_finished_color, Color.rgb(66, 145, 241));
            unfinishedColor = a.getColor(R.styleable.AdCircleProgress_adpgb_unfinished_color, Color.rgb(204, 204, 204));
            gradientColorOne = a.getColor(R.styleable.AdCircleProgress_adpgb_gradient_color_one, Color.TRANSPARENT);
            gradientColorTwo = a.getColor(R.styleable.AdCircleProgress_adpgb_gradient_color_two, Color.TRANSPARENT);
            finishedStrokeWidth = a.getDimension(R.styleable.AdCircleProgress_adpgb_finished_stroke_width, 10 * density);
            unfinishedStrokeWidth = a.getDimension(R.styleable.AdCircleProgress_adpgb_unfinished_stroke_width, 10 * density);
            max = a.getFloat(R.styleable.AdCircleProgress_adpgb_max, 100f);
            progress = a.getFloat(R.styleable.AdCircleProgress_adpgb_progress, 0f);
            showText = a.getBoolean(R.styleable.AdCircleProgress_adpgb_show_text, true);
            text = a.getString(R.styleable.AdCircleProgress_adpgb_text);
            prefixText = a.getString(R.styleable.AdCircleProgress_adpgb_prefix_text);
            suffixText = a.getString(R.styleable.AdCircleProgress_adpgb_suffix_text);
            textPaint.setColor(a.getColor(R.styleable.AdCircleProgress_adpgb_text_color, Color.rgb(66, 145, 241)));
            textPaint.setTextSize(a.getDimension(R.styleable.AdCircleProgress_adpgb_text_size, 18 * scaledDensity));
            innerBottomText = a.getString(R.styleable.AdCircleProgress_adpgb_inner_bottom_text);
            bottomTextPaint.setColor(a.getColor(R.styleable.AdCircleProgress_adpgb_inner_bottom_text_color, Color.rgb(66, 145, 241)));
            bottomTextPaint.setTextSize(a.getDimension(R.styleable.AdCircleProgress_adpgb_inner_bottom_text_size, 12 * scaledDensity));
            if (a.hasValue(R.styleable.AdCircleProgress_adpgb_inner_drawable)) {
                innerDrawable = a.getDrawable(R.styleable.AdCircleProgress_adpgb_inner_drawable);
            }
        } finally {
            a.recycle();
        }
        if (max <= 0) {
            max = 100f;
        }
        progress = clamp(progress);
        backgroundPaint.setStyle(Paint.Style.FILL);
        finishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the progress, kept within 0..max, and redraws. */
    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    private float clamp(float value) {
        if (value < 0) {
            return 0;
        }
        return Math.min(value, max);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (100 * getResources().getDisplayMetrics().density);
        int width = resolveSize(fallback, widthMeasureSpec);
        int height = resolveSize(fallback, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float stroke = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
        float radius = (Math.min(width, height) - stroke) / 2f;
        if (radius <= 0) {
            return;
        }
        ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        backgroundPaint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, radius - stroke / 2f, backgroundPaint);

        unfinishedPaint.setColor(unfinishedColor);
        unfinishedPaint.setStrokeWidth(unfinishedStrokeWidth);
        canvas.drawArc(ringBounds, 0, 360, false, unfinishedPaint);

        finishedPaint.setStrokeWidth(finishedStrokeWidth);
        if (gradientColorOne != Color.TRANSPARENT && gradientColorTwo != Color.TRANSPARENT) {
            Shader shader = new SweepGradient(cx, cy, gradientColorOne, gradientColorTwo);
            Matrix rotation = new Matrix();
            rotation.setRotate(startingDegree, cx, cy);
            shader.setLocalMatrix(rotation);
            finishedPaint.setShader(shader);
        } else {
            finishedPaint.setShader(null);
            finishedPaint.setColor(finishedColor);
        }
        canvas.drawArc(ringBounds, startingDegree, progress / max * 360f, false, finishedPaint);

        if (innerDrawable != null) {
            int size = (int) (radius * 0.9f);
            innerDrawable.setBounds((int) cx - size / 2, (int) cy - size / 2, (int) cx + size / 2, (int) cy + size / 2);
            innerDrawable.draw(canvas);
        } else if (showText) {
            String shown = text != null ? text
                    : (prefixText != null ? prefixText : "") + (int) progress + (suffixText != null ? suffixText : "");
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(shown, cx, baseline, textPaint);
            if (!TextUtils.isEmpty(innerBottomText)) {
                canvas.drawText(innerBottomText, cx, baseline + textPaint.getTextSize() / 2f + bottomTextPaint.getTextSize(), bottomTextPaint);
            }
        }
    }
}
